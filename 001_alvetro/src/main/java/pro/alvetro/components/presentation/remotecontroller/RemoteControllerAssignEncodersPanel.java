/*
 * Builds the encoder-assignment tab pane, which has three tabs that each show a
 * RemoteControllerAssignEncodersLayersPanel. Each tab's callback calls changeBindings with a
 * starting layer index of 0, 4 or 8. The tabs reuse the channel tab names, so both panels label
 * their layer groups the same way. The tab selector lives in a VBox that replaces the pane's
 * children.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;

public class RemoteControllerAssignEncodersPanel extends RefsTabStackPane {

    public RemoteControllerAssignEncodersPanel() {

        VBox tabContainer = new VBox(new Region());
        this.getChildren().setAll(tabContainer);

        this.tabSelector = new UtilityTabSelector(tabContainer);

        // Offsets 0, 4 and 8 are the first layer indices of the three four-layer groups named by
        // the tabs.
        this.tabSelector.addTab(
            TabInfo.create(RemoteControllerTabNames.Assign.Channels.LAYER_1_4,
                RemoteControllerAssignEncodersLayersPanel.class,
                (tabInfo, pane) -> pane.changeBindings(0)));

        this.tabSelector.addTab(
            TabInfo.create(RemoteControllerTabNames.Assign.Channels.LAYER_5_8,
                RemoteControllerAssignEncodersLayersPanel.class,
                (tabInfo, pane) -> pane.changeBindings(4)));

        this.tabSelector.addTab(
            TabInfo.create(RemoteControllerTabNames.Assign.Channels.LAYER_9_12,
                RemoteControllerAssignEncodersLayersPanel.class,
                (tabInfo, pane) -> pane.changeBindings(8)));

        // Selecting after all tabs are added makes the layers 1 to 4 group the initial view.
        this.tabSelector.selectFirstTab();

    }
}
