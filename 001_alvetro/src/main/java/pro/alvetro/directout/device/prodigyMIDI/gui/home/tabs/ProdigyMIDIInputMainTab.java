/*
 * Builds the input tab for the device home: a centred vertical container whose top row is a tab
 * selector offering two slot panes. The selector is created with the home and the container, gets
 * its two tabs registered, and has its first tab selected, all from the constructor.
 */
package pro.alvetro.directout.device.prodigyMIDI.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMIDI.gui.home.ProdigyMIDIHome;
import pro.alvetro.directout.device.prodigyMIDI.gui.home.panes.slots.ProdigyMIDISlots1InPane;
import pro.alvetro.directout.device.prodigyMIDI.gui.home.panes.slots.ProdigyMIDISlots2InPane;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;

public class ProdigyMIDIInputMainTab extends TabStackPane {
    private final ProdigyMIDIHome home;

    public ProdigyMIDIInputMainTab(ProdigyMIDIHome home) {
        this.home = home;
        // Runs after the home field is set, because building the selector reads it.
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.InputOutput.Slots.SLOTS_4, ProdigyMIDISlots1InPane.class));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.InputOutput.Slots.SLOTS_8, ProdigyMIDISlots2InPane.class));
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10d));
        // Inserting at index 0 after selectFirstTab has run keeps the selector row above any
        // children the container already holds.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().addAll(container);

        setAlignment(Pos.CENTER);
    }
}
