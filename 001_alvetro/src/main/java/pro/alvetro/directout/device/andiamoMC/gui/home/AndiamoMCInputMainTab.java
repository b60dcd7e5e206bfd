/*
 * Builds the device's input page as a stack of two layers. The bottom layer is a vertical
 * container that holds a tab selector with an analog tab and a formats tab. The top layer is an
 * analog-in labels selector placed at the top right. The callback passed with each TabInfo sets
 * whether that overlay shows: the analog tab shows it and the formats tab hides it. The
 * constructor stores home before it calls initialize, because initialize reads the virtual device
 * from it.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.selectors.labels.LabelsVisibleSelector;
import pro.alvetro.directout.device.andiamoMC.gui.home.input.AndiamoMCAnalogInPane;
import pro.alvetro.directout.device.andiamoMC.gui.home.input.AndiamoMCInputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.labels.AnalogInLabelsSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCInputMainTab extends TabStackPane {

    private final AndiamoMCHome home;

    public AndiamoMCInputMainTab(AndiamoMCHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {

        final VBox container = new VBox();

        setPadding(new Insets(0.0, 0.0, 15.0, 0.0));
        container.setAlignment(Pos.CENTER);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        // Created before the tabs so both tab callbacks can capture it. With
        // setPickOnBounds(false), clicks on its empty area pass through to the tab content below.
        LabelsVisibleSelector analogInLabelsSelector = new AnalogInLabelsSelector(virtualDeviceFX);
        analogInLabelsSelector.setAlignment(Pos.TOP_RIGHT);
        analogInLabelsSelector.setPickOnBounds(false);
        // Translate offsets shift the overlay from its laid-out corner: 120 to the left and 10
        // down.
        analogInLabelsSelector.setTranslateX(-120);
        analogInLabelsSelector.setTranslateY(10);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.ANALOG, AndiamoMCAnalogInPane.class, (tabInfo, andiamo2ADAnalogInPane) -> {
            analogInLabelsSelector.setVisible(true);
        }));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, AndiamoMCInputFormatsPane.class, (tabInfo, andiamo2ADInputFormatsPane) -> {
            analogInLabelsSelector.setVisible(false);
        }));
        // Opens the page on the analog tab, the first one added.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 puts the tab selector first in the container's children.
        container.getChildren().add(0, bottomOutputPane);

        // The container goes in before the overlay, so the labels selector draws above the tabs in
        // this StackPane.
        getChildren().addAll(container, analogInLabelsSelector);
        setAlignment(Pos.CENTER);

    }

}
