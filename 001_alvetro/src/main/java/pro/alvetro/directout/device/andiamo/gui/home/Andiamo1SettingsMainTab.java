/*
 * Lays out the settings area of the device home as a tab selector holding one general settings
 * tab. It overrides the parent's initialize and uses the home kept by the parent, which the
 * selector needs.
 */
package pro.alvetro.directout.device.andiamo.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.settings.Andiamo1GeneralSettingsPane;
import pro.alvetro.directout.gui.andiamo.tab.AndiamoSettingsMainTab;

public class Andiamo1SettingsMainTab extends AndiamoSettingsMainTab {

    public Andiamo1SettingsMainTab(Andiamo1Home home) {
        super(home);
    }

    @Override
    public void initialize() {
        VBox container = new VBox();
        // A 15-pixel bottom inset on this pane and a 10-pixel inset around the selector give the
        // same layout as the routing tab.
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(this.home, container);

        this.tabSelector.addTab(TabInfo.create(AndiamoTabNames.Settings.GENERAL, Andiamo1GeneralSettingsPane.class));

        this.tabSelector.selectFirstTab();

        final StackPane bottomOutputPane = new StackPane(this.tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 places the selector first in the vertical box, above anything added
        // to the container later.
        container.getChildren().add(0, bottomOutputPane);

        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);
    }
}
