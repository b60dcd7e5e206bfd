/*
 * Pinnable window content that hosts a MavenMonitoringSelector for the element's virtual device,
 * plus a right-click menu that adds the element to one of twelve custom panels. init creates the
 * selector and sets a preferred size of 843 by 581. Each element change rebuilds the context menu
 * for the new element, and dispose deletes the selector.
 */
package pro.alvetro.directout.device.maven.gui.stage;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelContextMenu;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.maven.gui.monitoring.MavenMonitoringSelector;
import pro.alvetro.directout.gui.maven.stage.monitoring.MavenMonitoringBuildingElement;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoringStageContent extends PinnableStageContent<MavenMonitoringBuildingElement> {

    private MavenMonitoringSelector content;
    @CustomPanelContextMenu
	private ContextMenu contextMenu;

    public MavenMonitoringStageContent(MavenMonitoringBuildingElement buildingElement) {
        super(buildingElement);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The selector is created here rather than in the constructor, so content is null until
        // init runs.
        content = new MavenMonitoringSelector(virtualDeviceFX);
        setContent(content, ChildStageContent.ContentPos.CENTER);
        GUIHelper.setPrefSize(this, 843, 581);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenMonitoringBuildingElement oldValue, MavenMonitoringBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        Menu customPanelsMenu = new Menu("Custom Panels");
        // Builds items for panel indices 0 to 11; the label shows the index plus one, so index 0
        // reads "(#1)". The text is bound to labelProperty, so renaming a panel updates its item.
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            // The lambdas need an effectively final copy of the loop counter.
            int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) +")", customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                // Each click creates a fresh child from newValue, the element current when this
                // menu was built.
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        } contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);
        // The handler reads the contextMenu field at click time, so it shows the most recently
        // built menu.
        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)) return;
            Scene scene = getScene();
            // ContextMenu.show needs an owner window, so clicks before the content is in a shown
            // scene are ignored.
            if (scene == null) return;
            Window window = scene.getWindow();
            if (window == null) return;
            contextMenu.show(window, event.getScreenX(), event.getScreenY());
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null check covers dispose being called before init has created the selector.
        if(content != null)
            content.delete();
    }
}
