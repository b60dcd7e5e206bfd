/*
 * Home for the RAV variant of the ExBox, built on BasicExBoxHome. Its firmware test includes the
 * build string and also accepts some 1.7 versions as old. It creates a RAV-specific snapshot tab
 * and a tab selector whose sync and snapshot pages are RAV versions. An EARS page is added only
 * for newer firmware. Beside the selector it places a Browser button that opens a separate window
 * for the same device.
 */
package pro.alvetro.directout.device.exbox.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.exbox.gui.home.browser.ExBoxRavBrowserBuildingElement;
import pro.alvetro.directout.device.exbox.gui.home.input.ExBoxInputMainTab;
import pro.alvetro.directout.device.exbox.gui.home.output.ExBoxOutputMainTab;
import pro.alvetro.directout.device.exbox.gui.home.routing.ExBoxRoutingMainTab;
import pro.alvetro.directout.device.exbox.gui.home.settings.ExBoxSettingsMainTab;
import pro.alvetro.directout.device.exbox.gui.home.sync.ExBoxRavClockMainTab;
import pro.alvetro.directout.device.exbox.redundancy.panes.rav.ExBoxRAVEARSMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxRAVHome extends BasicExBoxHome {
    
    public ExBoxRAVHome (VirtualDeviceFX virtualDeviceFX) {
        super (virtualDeviceFX);
    }

    @Override
    protected void initializeTabs() {
        // Uses ExBoxRAVSnapshotMainTab, which attaches the RAV scope-set pane, rather than the
        // shared ExBox snapshot tab.
        snapshotMainTab = new ExBoxRAVSnapshotMainTab (this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector (this);
        tabSelector.addTab (TabInfo.create (DeviceTabNames.HOME, ExBoxHomeMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.INPUT, ExBoxInputMainTab.class));
        // With old firmware the RAV EARS page is left out and the remaining seven tabs keep their
        // order.
        if (!oldFWVersion) {
        	// EARS tab only for newer firmware
            tabSelector.addTab (TabInfo.create (ExBoxTabNames.EARS, ExBoxRAVEARSMainTab.class));
        }
        tabSelector.addTab (TabInfo.create (DeviceTabNames.ROUTING, ExBoxRoutingMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.OUTPUT, ExBoxOutputMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SYNC, ExBoxRavClockMainTab.class));
        // The snapshot entry names the same RAV snapshot class that initializeTabs instantiates.
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SNAPSHOT, ExBoxRAVSnapshotMainTab.class));
        tabSelector.addTab (TabInfo.create (DeviceTabNames.SETTINGS, ExBoxSettingsMainTab.class));
        
        tabSelector.selectFirstTab ();
        final StackPane topPane = new StackPane (tabSelector);
        topPane.setPadding (new Insets (0d, 0d, 0d, 0d));
        
        // The action looks up this.getScene() only when clicked, so the opened window gets as its
        // owner the window this home is showing in at that moment.
        final Button browser = new Button ("Browser");
        browser.setOnAction (e -> LayoutManager.openWindow (
                new ExBoxRavBrowserBuildingElement (virtualDeviceFX), this.getScene ().getWindow ()));
        
        // The selector and the Browser button share a centred row with a 5-pixel gap, and that row
        // is added to the tab menu pane.
        final HBox hBox = new HBox (5, topPane, browser);
        hBox.setAlignment (Pos.CENTER);
        tabMenuStackPane.getChildren ().add (hBox);
    }
}
