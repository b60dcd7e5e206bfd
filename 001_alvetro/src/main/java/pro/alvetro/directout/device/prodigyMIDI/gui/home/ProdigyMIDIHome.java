/*
 * Device home page that registers a single Input tab and pins its details pane to a fixed width of
 * 1215.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.home;

import javafx.geometry.Insets;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMIDI.gui.home.tabs.ProdigyMIDIInputMainTab;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMIDIHome extends DeviceHome {

    public ProdigyMIDIHome(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        init();

        // Both min and max are Double.NEGATIVE_INFINITY, which JavaFX reads as use-pref-size, so
        // the pane always stays at the pref width set below.
        rack_details_borderpane.setMinWidth(Double.NEGATIVE_INFINITY);
        rack_details_borderpane.setMaxWidth(Double.NEGATIVE_INFINITY);
        rack_details_borderpane.setPrefWidth(1215);
    }

    @Override
    protected void initializeTabs() {
    }

    @Override
    protected void setToggleMenu() {
        // Only one tab is registered, so selectFirstTab opens the Input tab, which is mapped to
        // ProdigyMIDIInputMainTab.
        tabSelector= new DeviceTabSelector(this);
        tabSelector.addTab(TabInfo.create(DeviceTabNames.INPUT, ProdigyMIDIInputMainTab.class));
        tabSelector.selectFirstTab();
        StackPane topPane=new StackPane(tabSelector);
        topPane.setPadding(new Insets(0,0,0,0));
        tabMenuStackPane.getChildren().add(topPane);
    }

}
