/*
 * Device home pane for this device type. It builds the inherited layout, fixes its width, creates
 * the snapshot tab, and fills the tab menu with a five-tab selector and a Browser button. The
 * button opens a separate window with a browser element for the same device.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.m1k2.gui.home.browser.M1k2BrowserBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2Home extends DeviceHome {

    public M1k2Home( VirtualDeviceFX virtualDeviceFX) {
        super( virtualDeviceFX );
        init();
        // Runs after init(). Setting min, max and preferred width to the same 1220 keeps the
        // border pane from growing or shrinking.
        rack_details_borderpane.setMinWidth(1220);
        rack_details_borderpane.setMaxWidth(1220);
        rack_details_borderpane.setPrefWidth(1220);

    }

    @Override
    protected void initializeTabs(){
        // Only the snapshot tab is created as an instance here; the selector below registers every
        // tab, including this one, by class.
        snapshotMainTab = new M1k2SnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector( this );

        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, M1k2HomeMainTab.class));
        tabSelector.addTab( TabInfo.create(DeviceTabNames.INPUT, M1k2InputMainTab.class ) );
        tabSelector.addTab( TabInfo.create(DeviceTabNames.ROUTING, M1k2RoutingMainTab.class ) );
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, M1k2ClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT,M1k2SnapshotMainTab.class));
        // The first-tab selection runs only after all five tabs are registered.
        tabSelector.selectFirstTab();
        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0,0,0,0));
        Button browser = new Button("Browser");
        // Each click builds a new browser element and window for this device. getScene() is
        // dereferenced at click time, so the pane must already be in a shown scene.
        browser.setOnAction( event -> LayoutManager.openWindow(new M1k2BrowserBuildingElement(virtualDeviceFX),this.getScene().getWindow()) );
        // Places the selector and the Browser button side by side with 5-pixel spacing, centered
        // in the tab menu.
        HBox hBox = new HBox(5,topPane,browser);
        hBox.setAlignment(Pos.CENTER);
        tabMenuStackPane.getChildren().add( hBox );
    }


}
