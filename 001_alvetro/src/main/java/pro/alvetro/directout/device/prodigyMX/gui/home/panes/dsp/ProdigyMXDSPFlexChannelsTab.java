/*
 * Groups the flex channel level panes under a tab selector with two tabs, one for channels
 * starting at 1 and one for channels starting at 33. The selector sits in a padded row above the
 * container it was built with. The tab is then handed to a version check, which disables it when
 * the device's system build matches v0.x.x, v1.x.x or v2.0 to v2.7.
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
import pro.alvetro.directout.gui.prodigy.disable.DisablePaneLicenseCored;

public class ProdigyMXDSPFlexChannelsTab extends TabStackPane {

    /**
     * Supplies the tab selector's host and the device model used for the version check.
     */
    private final ProdigyMXHome home;

    //***********************************************
    //
    //  Construction
    //
    //***********************************************
    public ProdigyMXDSPFlexChannelsTab(ProdigyMXHome home) {
        this.home = home;
        this.initialize();
    }

    //***********************************************
    //
    //  Initialization
    //
    //***********************************************
    public void initialize() {

        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // The selector gets the container it works with, so the container must exist before any
        // tab is added or selected.
        this.tabSelector = new DeviceTabSelector( home, container );

        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.DspFlex.FLEX_CHANNELS_1, ProdigyMXDspFlexLevelsPane1.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.DspFlex.FLEX_CHANNELS_33, ProdigyMXDspFlexLevelsPane33.class));

        // Runs after both tabs are added, so there is a first tab to select.
        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding( new Insets(10) );
        // Inserted at index 0 so the selector row sits above anything already placed in the
        // container.
        container.getChildren().add( 0, buttonOutputPane);

        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);

        //Disable GUI on system builds older than v2.8
        new DisablePaneLicenseCored(home.getVirtualDeviceFX(), "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)", this, "DSP feature requires a newer system build.\nUpdates available at www.vendor.example", false);
    }
}
