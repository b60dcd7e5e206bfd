/*
 * Home for the SG variant of the ExBox. It extends DeviceHome directly, so it runs no firmware
 * check. Its constructor runs init() and then pins the detail area at 900 pixels wide. The tab
 * menu always includes the EARS page, and it uses SG-specific home, routing, sync and settings
 * pages alongside the shared input, output and snapshot pages. The selector opens on the HOME tab
 * and sits alone in the inherited tab menu pane.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.exbox.gui.home.input.ExBoxInputMainTab;
import pro.alvetro.directout.device.exbox.gui.home.output.ExBoxOutputMainTab;
import pro.alvetro.directout.device.exbox.gui.home.routing.ExBoxSGRoutingMainTab;
import pro.alvetro.directout.device.exbox.gui.home.settings.ExBoxSGSettingsMainTab;
import pro.alvetro.directout.device.exbox.gui.home.snapshot.ExBoxSnapshotMainTab;
import pro.alvetro.directout.device.exbox.gui.home.sync.ExBoxSGClockMainTab;
import pro.alvetro.directout.device.exbox.redundancy.panes.sg.ExBoxSGEARSMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGHome extends DeviceHome {

    public ExBoxSGHome (VirtualDeviceFX virtualDeviceFX) {
        super (virtualDeviceFX);
        // init() runs before the width is set, matching the order used in BasicExBoxHome.
        init ();
        rack_details_borderpane.setMinWidth (900d);
        rack_details_borderpane.setMaxWidth (900d);
        rack_details_borderpane.setPrefWidth (900d);
    }
    
    @Override
    protected void initializeTabs () {
        // Shares the ExBox snapshot tab class used by the MD home.
        snapshotMainTab = new ExBoxSnapshotMainTab (this);
    }
    
    @Override
    protected void setToggleMenu () {
        tabSelector = new DeviceTabSelector (this);
        
        tabSelector.addTab (TabInfo.create (DeviceTabNames.HOME, ExBoxSGHomeMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.INPUT, ExBoxInputMainTab.class));
        // No firmware flag exists here, so the EARS tab is always present and the menu always has
        // eight entries.
        tabSelector.addTab (TabInfo.create (ExBoxTabNames.EARS, ExBoxSGEARSMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.ROUTING, ExBoxSGRoutingMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.OUTPUT, ExBoxOutputMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SYNC, ExBoxSGClockMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SNAPSHOT, ExBoxSnapshotMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SETTINGS, ExBoxSGSettingsMainTab.class));
        
        // Opens on the first tab added, the SG home page.
        tabSelector.selectFirstTab ();
        final StackPane topPane = new StackPane (tabSelector);
        topPane.setPadding (new Insets (0d, 0d, 0d, 0d));
        tabMenuStackPane.getChildren ().add (topPane);
    }
    
}
