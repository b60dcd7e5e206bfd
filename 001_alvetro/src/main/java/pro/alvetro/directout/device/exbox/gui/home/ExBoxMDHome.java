/*
 * Home for the MD variant of the ExBox, built on BasicExBoxHome so that oldFWVersion is already
 * set when the tab menu is built. It creates the standard ExBox snapshot tab and a tab selector of
 * device pages, ending with snapshot and settings. An EARS page appears after Input only for newer
 * firmware. The selector opens on its first tab and is placed in the inherited tab menu pane.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.exbox.gui.home.input.ExBoxInputMainTab;
import pro.alvetro.directout.device.exbox.gui.home.output.ExBoxOutputMainTab;
import pro.alvetro.directout.device.exbox.gui.home.routing.ExBoxRoutingMainTab;
import pro.alvetro.directout.device.exbox.gui.home.settings.ExBoxSettingsMainTab;
import pro.alvetro.directout.device.exbox.gui.home.snapshot.ExBoxSnapshotMainTab;
import pro.alvetro.directout.device.exbox.gui.home.sync.ExBoxClockMainTab;
import pro.alvetro.directout.device.exbox.redundancy.panes.md.ExBoxMDEARSMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDHome extends BasicExBoxHome {

    public ExBoxMDHome (VirtualDeviceFX virtualDeviceFX) {
        super (virtualDeviceFX);
    }

    @Override
    protected void initializeTabs() {
        // Stores the snapshot tab in the inherited snapshotMainTab field. This home's own
        // reference is passed in, so the tab can reach its device.
        snapshotMainTab = new ExBoxSnapshotMainTab (this);
    }
    
    @Override
	protected void setToggleMenu() {
		// A new selector is created on each call, so the tab order follows the addTab calls below.
		tabSelector = new DeviceTabSelector (this);
        tabSelector.addTab (TabInfo.create (DeviceTabNames.HOME, ExBoxHomeMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.INPUT, ExBoxInputMainTab.class));
        // The condition reads the flag set in BasicExBoxHome.init(). With old firmware the menu
        // has seven tabs; with newer firmware it has eight.
        if (!oldFWVersion) {
        	// EARS tab only for newer firmware
            tabSelector.addTab (TabInfo.create (ExBoxTabNames.EARS, ExBoxMDEARSMainTab.class));
        }
        tabSelector.addTab (TabInfo.create (DeviceTabNames.ROUTING, ExBoxRoutingMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.OUTPUT, ExBoxOutputMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SYNC, ExBoxClockMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SNAPSHOT, ExBoxSnapshotMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SETTINGS, ExBoxSettingsMainTab.class));
        
        // Selects the first tab added, which is HOME.
        tabSelector.selectFirstTab ();
        final StackPane topPane = new StackPane (tabSelector);
        topPane.setPadding (new Insets (0d, 0d, 0d, 0d));
        // The selector is added to the inherited tabMenuStackPane wrapped in a StackPane with zero
        // padding.
        tabMenuStackPane.getChildren ().add (topPane);
	}

}
