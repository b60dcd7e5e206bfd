/*
 * Builds the top-level assignment tab pane with three tabs: channels, functions and encoders, each
 * given as a panel class. Unlike the layer tabs inside the channel and encoder panels, these tabs
 * have no callback. The channels tab is selected first.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;

public class RemoteControllerAssignPanel extends RefsTabStackPane {

    public RemoteControllerAssignPanel() {

        VBox tabContainer = new VBox(new Region());
        this.getChildren().setAll(tabContainer);

        this.tabSelector = new UtilityTabSelector(tabContainer);

        // This uses the two-argument TabInfo.create, since this panel needs no per-tab setup such
        // as choosing a layer offset.
        TabInfo assignTabInfo = TabInfo.create(RemoteControllerTabNames.Assign.CHANNELS, RemoteControllerAssignChannelsPanel.class);
        tabSelector.addTab(assignTabInfo);

        TabInfo triggersTabInfo = TabInfo.create(RemoteControllerTabNames.Assign.FUNCTIONS, RemoteControllerAssignFunctionsPanel.class);
        tabSelector.addTab(triggersTabInfo);

        TabInfo encoderTabInfo = TabInfo.create(RemoteControllerTabNames.Assign.ENCODERS, RemoteControllerAssignEncodersPanel.class);
        tabSelector.addTab(encoderTabInfo);

        // Runs after all three tabs are added, so the channels tab is shown initially.
        this.tabSelector.selectFirstTab();

    }
}
