/*
 * Builds the ProdigyMC device home view on top of ProdigyHome. The superclass constructor runs in
 * FORCE_LAZY initialization mode, then init() is called, and only after that is the rack details
 * pane sized and the snapshot helper registered. initializeTabs eagerly builds only the snapshot
 * tab. setToggleMenu registers ten tabs with the selector by class, selects the first one and
 * mounts the selector in tabMenuStackPane. The order of the addTab calls is the order in which the
 * tabs appear.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.mode.DeviceInitializationMode;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCBusMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCGroupsMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCHomeMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCInputMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCLoudnessMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCOutputMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCRoutingMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCSettingsMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCSnapshotMainTab;
import pro.alvetro.directout.device.prodigyMC.gui.home.tabs.ProdigyMCSyncMainTab;
import pro.alvetro.directout.device.prodigyMC.snapshot.ProdigyMCSnapshotFixer;
import pro.alvetro.directout.gui.generic.snapshot.ASMCompliantSnapshotHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCHome  extends ProdigyHome {

    public ProdigyMCHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, DeviceInitializationMode.FORCE_LAZY);
        init();

        // Setting both min and max to USE_PREF_SIZE pins the width to the preferred 1215 px, so
        // the pane neither grows nor shrinks with the window. These calls come after init(),
        // because rack_details_borderpane is used here and must already exist.
        this.rack_details_borderpane.setMinWidth(Region.USE_PREF_SIZE);
        this.rack_details_borderpane.setMaxWidth(Region.USE_PREF_SIZE);
        this.rack_details_borderpane.setPrefWidth(1215);

        // Registers the snapshot helper for this device, passing ProdigyMCSnapshotFixer as the
        // class to apply to snapshots.
        ASMCompliantSnapshotHelper.createInstance(virtualDeviceFX, ProdigyMCSnapshotFixer.class);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab gets a concrete instance here, bound to this home. The selector
        // receives every other tab as a class in setToggleMenu.
        snapshotMainTab = new ProdigyMCSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, ProdigyMCHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, ProdigyMCInputMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyMCBusMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, ProdigyMCRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, ProdigyMCOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, ProdigyMCSyncMainTab.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.GROUPS, ProdigyMCGroupsMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, ProdigyMCSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.LOUDNESS, ProdigyMCLoudnessMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, ProdigyMCSettingsMainTab.class));
        // Selects HOME, because it was the first tab added.
        tabSelector.selectFirstTab();
        // The selector is wrapped in a zero-padding StackPane before it is added, so it sits flush
        // inside tabMenuStackPane.
        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0, 0, 0, 0));
        tabMenuStackPane.getChildren().add(topPane);
    }
}
