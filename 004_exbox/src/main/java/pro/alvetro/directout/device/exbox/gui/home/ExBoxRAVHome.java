/*
 * Builds the device home screen for the RAV variant of the ExBox. It fills the tab selector and
 * puts a Browser button next to it. initializeTabs creates the snapshot tab eagerly. setToggleMenu
 * registers the remaining tabs by class, in a fixed order. It then places the selector and the
 * button into the base class's tabMenuStackPane.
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
import pro.alvetro.directout.device.exbox.gui.home.output.ExBoxRAVOutputMainTab;
import pro.alvetro.directout.device.exbox.gui.home.routing.ExBoxRoutingMainTab;
import pro.alvetro.directout.device.exbox.gui.home.settings.ExBoxSettingsMainTab;
import pro.alvetro.directout.device.exbox.gui.home.sync.ExBoxRavClockMainTab;
import pro.alvetro.directout.device.exbox.redundancy.panes.rav.ExBoxRAVEARSMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Both methods override hooks of BasicExBoxHome and fill fields inherited from it.
 */
public class ExBoxRAVHome extends BasicExBoxHome {

    public ExBoxRAVHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void initializeTabs() {
        // Only the snapshot tab is built as an instance here, and it receives this home. Every
        // other tab is registered by its class in setToggleMenu.
        snapshotMainTab = new ExBoxRAVSnapshotMainTab(this);
    }

    @Override
    protected void setToggleMenu() {
        tabSelector = new DeviceTabSelector(this);

        tabSelector.addTab(TabInfo.create(DeviceTabNames.HOME, ExBoxHomeMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, ExBoxInputMainTab.class));
        // The EARS tab is added only when oldFWVersion is false, and it sits between Input and
        // Routing. This gives the selector eight tabs, or seven with the old-firmware flag set.
        if (!oldFWVersion)
            tabSelector.addTab(TabInfo.create(ExBoxTabNames.EARS, ExBoxRAVEARSMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.ROUTING, ExBoxRoutingMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.OUTPUT, ExBoxRAVOutputMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SYNC, ExBoxRavClockMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SNAPSHOT, ExBoxRAVSnapshotMainTab.class));
        tabSelector.addTab(TabInfo.create(DeviceTabNames.SETTINGS, ExBoxSettingsMainTab.class));

        // This runs after every addTab, so the selection is made against the complete list, whose
        // first entry is Home.
        tabSelector.selectFirstTab();

        StackPane topPane = new StackPane(tabSelector);
        topPane.setPadding(new Insets(0., 0., 0., 0.));

        Button browser = new Button("Browser");
        // The owner window is looked up when the button is clicked. Each click builds a new
        // browser element for the same device.
        browser.setOnAction(event -> LayoutManager.openWindow(new ExBoxRavBrowserBuildingElement(virtualDeviceFX),
                getScene().getWindow()));

        // A 5-pixel gap separates the tab selector from the Browser button, and the row is
        // centred.
        HBox hBox = new HBox(5, topPane, browser);
        hBox.setAlignment(Pos.CENTER);

        tabMenuStackPane.getChildren().add(hBox);
    }
}
