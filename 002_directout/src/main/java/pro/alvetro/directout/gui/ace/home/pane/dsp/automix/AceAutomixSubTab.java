/*
 * Shows a tab selector with two automix group panels, one for flex channels 0-31 and one for
 * 32-63. The sub tab holds the group ordinal, and the callback given with each tab binds that
 * panel's ordinal to it. Setting the ordinal here therefore drives whichever panel the selector
 * has created. The first tab is selected during construction.
 */
package pro.alvetro.directout.gui.ace.home.pane.dsp.automix;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;

/**
 * Automix Group Stack
 */
public class AceAutomixSubTab extends RefsTabStackPane {
    private final AceHome home;
    private IntegerProperty groupOrdinal;

    public AceAutomixSubTab(AceHome home) {
        this.home = home;

        initialize();
    }

    private void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // Starts at -1. The invalidated override only calls the superclass, so changes here reach
        // the panels through their bindings alone.
        this.groupOrdinal = new SimpleIntegerProperty(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };

        // The container is handed to the selector, which receives both tab definitions before the
        // first is selected.
        this.tabSelector = new DeviceTabSelector(this.home, container);
        this.tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32, AceAutomixGroupPanel32.class, (info, panel) -> {
            // Unbinding before binding lets the callback run repeatedly for the same panel without
            // error.
            panel.groupOrdinalProperty().unbind();
            panel.groupOrdinalProperty().bind(groupOrdinalProperty());
        }));
        this.tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.FlexChannels.FLEX_CHANNELS_64, AceAutomixGroupPanel64.class, (info, panel) -> {
            panel.groupOrdinalProperty().unbind();
            panel.groupOrdinalProperty().bind(groupOrdinalProperty());
        }));
        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(this.tabSelector);
        buttonOutputPane.setPadding(new Insets(10));

        // Inserted at index 0 so the selector pane sits above anything the container already
        // holds.
        container.getChildren().add(0, buttonOutputPane);

        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);
    }

    public int getGroupOrdinal() {
        return this.groupOrdinalProperty().get();
    }

    public void setGroupOrdinal(int groupOrdinal) {
        this.groupOrdinalProperty().set(groupOrdinal);
    }

    public IntegerProperty groupOrdinalProperty() {
        return this.groupOrdinal;
    }
}
