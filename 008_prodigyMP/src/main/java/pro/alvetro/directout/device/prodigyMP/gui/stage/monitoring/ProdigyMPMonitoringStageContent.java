/*
 * Shows a pinnable child window for a ProdigyMP monitoring element, with a monitoring selector
 * built from the element's virtual device as its centre content. When the window's element is set,
 * a right-click on the title bar opens a context menu from which the element can be added to any
 * of twelve custom panels. Disposing the window deletes the selector.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring;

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
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.monitoring.ProdigyMPMonitoringSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMonitoringStageContent
    extends PinnableStageContent<ProdigyMPMonitoringBuildingElement> {

    // Main components
    private ProdigyMPMonitoringSelector content;
    private ContextMenu contextMenu;

    public ProdigyMPMonitoringStageContent(final ProdigyMPMonitoringBuildingElement monitoringBuildingElement) {
        super(monitoringBuildingElement);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        this.content = new ProdigyMPMonitoringSelector(virtualDeviceFX);
        this.setContent(content, ChildStageContent.ContentPos.CENTER);

        // Preferred size is 823 by 581.
        GUIHelper.setPrefSize(this, 823, 581);
    }

    @Override
    protected void onChildWindowComponentChanged(final ProdigyMPMonitoringBuildingElement oldValue, final ProdigyMPMonitoringBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        final Menu customPanelsMenu = new Menu("Custom Panels");
        // Builds one menu entry for each of the custom panels with index 0 to 11.
        for (int idx = 0; idx < 12; idx++) {
            final MenuItem menuItem = new MenuItem();

            final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);

            // The loop index is copied into an effectively final local so the binding lambda below
            // can use it.
            final int panelNumber = idx;
            // The binding depends on labelProperty, so renaming a panel updates the entry; for
            // index 0 the text reads "Add to <label> (#1)".
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (panelNumber + 1) + ")", customPanelFX.labelProperty()));
            menuItem.setOnAction(actionEvent -> {
                // Uses newValue from this call, so each entry adds the element that was current
                // when the menu was built.
                final CustomPanelChildFX child = CustomPanelChildFX.create(newValue);

                customPanelFX.addTo(Collections.singletonList(child));
            });

            customPanelsMenu.getItems().add(menuItem);
        }

        this.contextMenu = new ContextMenu();
        this.contextMenu.getItems().add(customPanelsMenu);

        getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
            // Only the secondary (usually right) mouse button opens the menu.
            if (!Objects.equals(mouseEvent.getButton(), MouseButton.SECONDARY))
                return;

            final Scene scene = getScene();
            // The menu needs an owner window, so nothing is shown while this content is not
            // attached to a scene with a window.
            if (scene == null)
                return;

            final Window window = scene.getWindow();
            if (window == null)
                return;

            contextMenu.show(window, mouseEvent.getScreenX(), mouseEvent.getScreenY());

            // Consuming the event keeps other title-bar handlers from also reacting to this click.
            mouseEvent.consume();
        });


    }

    @Override
    public void dispose() {
        super.dispose();
        if(this.content != null)
            this.content.delete();
    }
}
