/*
 * Builds the slots output tab: a tab selector for one slots output pane, centred at the top of a
 * vertical container that fills this stack pane. All setup runs in initialize, which the
 * constructor calls once home is stored.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.output;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.output.slots.ProdigyMPSlotsOutPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class ProdigyMPSlotsOutTab extends TabStackPane {

    private final ProdigyMPHome home;

    public ProdigyMPSlotsOutTab(ProdigyMPHome home) {
        // Must be assigned before initialize, because the tab selector is created from home.
        this.home = home;
        initialize();
    }

    private void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0,0,0,0));

        container.setAlignment(Pos.CENTER);

        // tabSelector is not declared here; it is assigned through the inherited TabStackPane,
        // with the container it is given.
        tabSelector = new DeviceTabSelector(home, container);

        // Registers a single tab, named SLOTS_4, that shows the slots output pane, and selects it
        // at once.
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.InputOutput.Slots.SLOTS_4, ProdigyMPSlotsOutPane.class));

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserted at index 0 so the selector sits above anything already in the container.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().addAll(container);

        setAlignment(Pos.CENTER);
    }

}
