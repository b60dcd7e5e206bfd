/*
 * Builds the summing-bus page of the DSP section as a tab stack with three tabs: bus levels 1 to
 * 32, bus levels 33 to 64, and bus assignment. A DeviceTabSelector owns the tabs and receives the
 * same VBox that the selector strip is then placed into. After the layout is built, a
 * DisablePaneLicenseCored helper is attached to this pane with a version pattern and a message, so
 * the whole page can be blocked on older systems.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus.ProdigyMXDspBusAssignPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus.ProdigyMXDspBusLevelsPane1;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.sumbus.ProdigyMXDspBusLevelsPane33;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;

public class ProdigyMXDspBusPane extends TabStackPane {

    private final ProdigyMXHome home;

    /**
     * The home is stored before initialize runs because initialize uses it for the tab selector
     * and for the device passed to the disable helper.
     */
    public ProdigyMXDspBusPane(ProdigyMXHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {

        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // Tabs
        tabSelector = new DeviceTabSelector(home, container);
        // Tabs appear in the order they are added, so the levels pages come before the assign
        // page.
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_1_32, ProdigyMXDspBusLevelsPane1.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.SummingBusses.SUM_BUS_LEVEL_33_64, ProdigyMXDspBusLevelsPane33.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SummingBusses.ASSIGN, ProdigyMXDspBusAssignPane.class));
        // Selection happens only after all three tabs exist, so the level 1 to 32 page is the one
        // shown first.
        tabSelector.selectFirstTab();

        //Container
        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10.0));

        // Index 0 puts the selector strip ahead of any children the container already holds, such
        // as those placed by the tab selector it was given.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);

        // Disables this pane on system versions older than v2.8
        new DisablePaneLicenseCored(home.getVirtualDeviceFX(),
                "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)",
                this,
                "DSP feature requires a newer system build.\nUpdates available at www.vendor-updates.example",
                false
        );

    }
}
