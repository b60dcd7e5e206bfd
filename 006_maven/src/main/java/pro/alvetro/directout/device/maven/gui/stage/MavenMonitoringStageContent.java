/*
 * Hosts the Maven monitoring selector inside a pinnable child stage and gives its title bar a
 * right-click menu for adding the shown element to one of twelve custom panels. init creates the
 * selector and dispose releases it through delete. The menu is rebuilt each time the stage's
 * building element changes, so its items add the current element.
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
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.maven.gui.monitoring.MavenMonitoringSelector;
import pro.alvetro.directout.gui.maven.stage.monitoring.MavenMonitoringBuildingElement;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoringStageContent extends PinnableStageContent<MavenMonitoringBuildingElement> {

    private MavenMonitoringSelector content;
    private ContextMenu contextMenu;

    public MavenMonitoringStageContent(MavenMonitoringBuildingElement buildingElement) {
        super(buildingElement);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Created here rather than in the constructor, so content stays null until init runs;
        // dispose checks for that.
        content = new MavenMonitoringSelector(virtualDeviceFX);

        setContent(content, ChildStageContent.ContentPos.CENTER);
        GUIHelper.setPrefSize(this, 843, 581);
    }

    @Override
    protected void onChildWindowComponentChanged(MavenMonitoringBuildingElement oldValue, MavenMonitoringBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue,newValue);

        Menu customPanelsMenu = new Menu("Custom Panels");
        // One item per custom panel index 0 to 11. The text binding follows the panel's label,
        // e.g. index 0 reads "Add to <label> (#1)".
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            int finalIdx = idx;
            menuItem.textProperty().bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() +" (#" + (finalIdx +1) + ")",customPanelFX.labelProperty()));
            menuItem.setOnAction(event -> {
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);

        // The menu is shown only on a secondary-button click, and only once this node sits in a
        // scene attached to a window, because the menu needs an owner window. The field is read at
        // click time, so the most recently built menu appears. Consuming the event stops the click
        // from propagating further.
        getTitleBar().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!Objects.equals(event.getButton(), MouseButton.SECONDARY)){
                return;
            }

            Scene scene = getScene();
            if ( scene == null){
                return;
            }

            Window window = scene.getWindow();
            if ( window == null){
                return;
            }

            contextMenu.show(window, event.getScreenX(), event.getScreenY());
            event.consume();
        });
    }

    @Override
    public void dispose() {
        super.dispose();

        if (content != null) {
            content.delete();
        }
    }
}
