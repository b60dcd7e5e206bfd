/*
 * Builds the channel-assignment tab pane, which has three tabs that each show a
 * RemoteControllerAssignChannelsLayersPanel. Each tab's callback receives that panel and calls
 * changeBindings with a starting layer index of 0, 4 or 8, so one panel class serves every layer
 * group. The tab selector lives in a VBox that replaces the pane's children.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;

public class RemoteControllerAssignChannelsPanel extends RefsTabStackPane {

    public RemoteControllerAssignChannelsPanel() {

        VBox tabContainer = new VBox(new Region());
        this.getChildren().setAll(tabContainer);

        this.tabSelector = new UtilityTabSelector(tabContainer);

        // The offsets step by four, matching the four layers each tab name covers, so this tab
        // starts at index 0 and the next ones at 4 and 8.
        this.tabSelector.addTab(
            TabInfo.create(RemoteControllerTabNames.Assign.Channels.LAYER_1_4,
                RemoteControllerAssignChannelsLayersPanel.class,
                (tabInfo, pane) -> pane.changeBindings(0)));

        this.tabSelector.addTab(
            TabInfo.create(RemoteControllerTabNames.Assign.Channels.LAYER_5_8,
                RemoteControllerAssignChannelsLayersPanel.class,
                (tabInfo, pane) -> pane.changeBindings(4)));

        this.tabSelector.addTab(
            TabInfo.create(RemoteControllerTabNames.Assign.Channels.LAYER_9_12,
                RemoteControllerAssignChannelsLayersPanel.class,
                (tabInfo, pane) -> pane.changeBindings(8)));

        // This runs after all three tabs are added, so the first tab added (layers 1 to 4) is the
        // one shown initially.
        this.tabSelector.selectFirstTab();

    }
}
