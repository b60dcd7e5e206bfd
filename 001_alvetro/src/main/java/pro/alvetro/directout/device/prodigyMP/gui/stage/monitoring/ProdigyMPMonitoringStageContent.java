/*
 * Fills a pinnable monitoring window with the device's monitoring selector and adds a right-click
 * menu that places this window on a custom panel. init builds the selector from the window's
 * device and sizes the pane to 823 by 581. Whenever the window's element changes, the context menu
 * is rebuilt with one entry per custom panel, and each entry adds the new element as a child of
 * that panel. dispose runs the base cleanup first and then deletes the selector.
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
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelContextMenu;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.gui.controls.monitoring.ProdigyMPMonitoringSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMonitoringStageContent extends PinnableStageContent<ProdigyMPMonitoringBuildingElement> {

    /**
     * Kept so that dispose can delete it; it stays null if init never ran, which is why dispose
     * checks for null.
     */
    private ProdigyMPMonitoringSelector content;

    @CustomPanelContextMenu
    private ContextMenu contextMenu;

    public ProdigyMPMonitoringStageContent(ProdigyMPMonitoringBuildingElement monitoringBuildingElement) {
        super(monitoringBuildingElement);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        content = new ProdigyMPMonitoringSelector(virtualDeviceFX);
        setContent(content, ChildStageContent.ContentPos.CENTER);

        GUIHelper.setPrefSize(this, 823, 581);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyMPMonitoringBuildingElement oldValue, ProdigyMPMonitoringBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        Menu customPanelsMenu = new Menu("Custom Panels");

        // Twelve entries, for panels 0 to 11, and the text shows the number one-based: idx 0 reads
        // "Add to <label> (#1)". The binding re-renders the text whenever that panel's label
        // changes.
        for (int idx = 0; idx < 12; idx++) {
            MenuItem menuItem = new MenuItem();
            CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(idx);
            // A copy of the loop counter, because the lambda can only capture an effectively final
            // variable.
            int finalIdx = idx;
            menuItem.textProperty()
                    .bind(Bindings.createStringBinding(() -> "Add to " + customPanelFX.getLabel() + " (#" + (finalIdx + 1) + ")", customPanelFX.labelProperty()));

            menuItem.setOnAction(evt -> {
                // Captures newValue, so the item adds the element that was current when this menu
                // was built.
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });

            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu = new ContextMenu();
        contextMenu.getItems().add(customPanelsMenu);

        // Only secondary-button clicks open the menu, and only once the pane is in a scene that
        // has a window, because show needs an owner window along with the click's screen
        // coordinates.
        addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvt -> {
            if (!Objects.equals(mouseEvt.getButton(), MouseButton.SECONDARY)) {
                return;
            }
            Scene scene = getScene();
            if (scene == null) {
                return;
            }
            Window window = scene.getWindow();
            if (window == null) {
                return;
            }

            contextMenu.show(window, mouseEvt.getScreenX(), mouseEvt.getScreenY());
        });
    }

    public void dispose() {
        super.dispose();
        if (content != null) {
            content.delete();
        }
    }
}
