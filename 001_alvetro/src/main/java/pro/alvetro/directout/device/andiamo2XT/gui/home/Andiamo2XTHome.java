/*
 * Home screen of the 2.XT, built on the SRC variant's home and changing only which tabs exist. It
 * swaps in the 2.XT snapshot tab and builds its own tab selector. That selector mixes 2.XT tabs
 * for home, input and snapshot with SRC tabs for routing, output and sync, plus the shared Andiamo
 * settings tab. The superclass owns the tabSelector, snapshotMainTab and tabMenuStackPane fields
 * that these overrides fill.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home;

import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.HOME;
import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.INPUT;
import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.OUTPUT;
import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.ROUTING;
import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.SETTINGS;
import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.SNAPSHOT;
import static pro.alvetro.components.presentation.tabselector.key.DeviceTabNames.SYNC;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCClockMainTab;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCOutputMainTab;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCRoutingMainTab;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTHome extends Andiamo2XTSRCHome {

    public Andiamo2XTHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab is created here; setToggleMenu hands every other tab to the
        // selector by class.
        snapshotMainTab = new Andiamo2XTSnapshotHomeMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);

        // The order of these calls decides which tab selectFirstTab opens; HOME is added first.
        tabSelector.addTab(TabInfo.create(HOME, Andiamo2XTHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(INPUT, Andiamo2XTInputMainTab.class));
        tabSelector.addTab(TabInfo.create(ROUTING, Andiamo2XTSRCRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(OUTPUT, Andiamo2XTSRCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(SYNC, Andiamo2XTSRCClockMainTab.class));
        tabSelector.addTab(TabInfo.create(SNAPSHOT, Andiamo2XTSnapshotHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(SETTINGS, AndiamoSettingsMainTab.class));
        tabSelector.selectFirstTab();

        StackPane topPane = new StackPane(tabSelector);
        // Zero padding keeps the selector flush with the edges of the menu pane.
        topPane.setPadding(new Insets(0, 0, 0, 0));
        tabMenuStackPane.getChildren().add(topPane);
    }
}
