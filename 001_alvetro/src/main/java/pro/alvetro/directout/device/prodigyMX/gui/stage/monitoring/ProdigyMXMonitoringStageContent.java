/*
 * Fills the monitoring window when its element changes: hardware IO and DSP tabs, each built with
 * the device model, share a container below an unmanaged selector overlay. A right click on the
 * title bar opens a menu that adds the element to one of twelve custom panels. The selector is
 * kept in a field so dispose can release it, so dispose expects an element change to have happened
 * first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.monitoring;

import java.util.Collections;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring.ProdigyMXMonitoringSelectorDsp;
import pro.alvetro.directout.device.prodigyMX.gui.controls.monitoring.ProdigyMXMonitoringSelectorHwIO;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.CustomPanelChildFX;
import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMonitoringStageContent extends PinnableStageContent<ProdigyMXMonitoringBuildingElement> {
    private UtilityTabSelector tabSelector;
    private ContextMenu contextMenu;

    public ProdigyMXMonitoringStageContent(ProdigyMXMonitoringBuildingElement childWindowComponent) {
        super(childWindowComponent);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(
        ProdigyMXMonitoringBuildingElement oldValue,
        ProdigyMXMonitoringBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        final VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();

        // The selector gets this container, which starts with only an empty Region; each tab is
        // described by its class and the parameter types it is given, here a single
        // VirtualDeviceFX.
        final VBox tabContainer = new VBox(new Region());
        tabSelector = new UtilityTabSelector(tabContainer);
        tabSelector.addTab(TabInfo.create(
            ProdigyMXTabNames.Monitoring.HW_IO,
            ProdigyMXMonitoringSelectorHwIO.class,
            new Class<?>[]{VirtualDeviceFX.class}
        ), virtualDeviceFX);
        tabSelector.addTab(TabInfo.create(
            ProdigyMXTabNames.Monitoring.DSP,
            ProdigyMXMonitoringSelectorDsp.class,
            new Class<?>[]{VirtualDeviceFX.class}
        ), virtualDeviceFX);
        // Selects the first tab added, hardware IO.
        tabSelector.selectFirstTab(true);

        final Group selectorGroup = new Group(tabSelector);
        // Because it is unmanaged, the group takes no space in the VBox and sits at x 37, y 0 over
        // the top of the tab container; the negative view order draws it in front of its siblings.
        selectorGroup.setManaged(false);
        selectorGroup.setLayoutX(37);
        selectorGroup.setLayoutY(0);
        final double ON_TOP = -1000;
        selectorGroup.setViewOrder(ON_TOP);
        VBox content = new VBox(
            selectorGroup,
            tabContainer
            );
        setContent(
            content,
            ChildStageContent.ContentPos.CENTER
        );

        GUIHelper.setPrefSize(
            this,
            792,
            581
        );

        Menu customPanelsMenu = new Menu("Custom Panels");
        // One item per custom panel index 0 to 11; the item text follows the panel label, so for
        // index 0 it reads Add to, then the label, then (#1).
        for (int i = 0; i < 12; i++) {
            final MenuItem menuItem = new MenuItem();
            final CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(i);
            // Copied into a final local so the binding lambda can use it.
            final int finalI = i;
            menuItem.textProperty().bind(Bindings.createStringBinding(
                () -> "Add to " + customPanelFX.getLabel() + " (#" + (finalI + 1) + ")",
                customPanelFX.labelProperty()
            ));
            menuItem.setOnAction(event -> {
                // Each click wraps the current element in a new child and adds that single child
                // to the chosen panel.
                CustomPanelChildFX child = CustomPanelChildFX.create(newValue);
                customPanelFX.addTo(Collections.singletonList(child));
            });
            customPanelsMenu.getItems().add(menuItem);
        }

        contextMenu = new ContextMenu();

        contextMenu.getItems().add(customPanelsMenu);
        getTitleBar().addEventHandler(
            MouseEvent.MOUSE_CLICKED,
            event -> {
                // Only secondary-button clicks open the menu; it is skipped while the content is
                // not yet in a scene with a window, and the click is consumed once the menu is
                // shown.
                if (!Objects.equals(event.getButton(), MouseButton.SECONDARY))
                    return;
                final Scene scene = getScene();
                if (scene == null)
                    return;
                final Window window = scene.getWindow();
                if (window == null)
                    return;

                contextMenu.show(
                    window,
                    event.getScreenX(),
                    event.getScreenY()
                );
                event.consume();
            }
        );
    }

    @Override
    public void dispose() {
        super.dispose();
        tabSelector.dispose();
    }
}
