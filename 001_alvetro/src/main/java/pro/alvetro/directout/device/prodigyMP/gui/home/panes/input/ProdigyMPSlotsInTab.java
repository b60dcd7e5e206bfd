/*
 * Shows a device tab selector with one tab, which opens the slot input pane, above a centered
 * vertical box that forms the pane's only child. The constructor stores the home before building,
 * because the selector is created from it.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.input;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.input.slots.ProdigyMPSlotsInPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class ProdigyMPSlotsInTab extends TabStackPane {
    final private ProdigyMPHome home;
    public ProdigyMPSlotsInTab(ProdigyMPHome home) {
        this.home = home;
        initialize();
    }

    private void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 0, 0));

        container.setAlignment(Pos.CENTER);

        // tabSelector is an inherited field. The single tab is selected right after it is added,
        // so its content is shown when the pane first appears.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.InputOutput.Slots.SLOTS_4, ProdigyMPSlotsInPane.class));
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(new Node[]{tabSelector});
        buttonOutputPane.setPadding(new Insets(10.0));

        // Index 0 puts the selector's padded wrapper first in the box, above any children the
        // selector places in container.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().addAll(new Node[]{container});

        setAlignment(Pos.CENTER);
    }
}
