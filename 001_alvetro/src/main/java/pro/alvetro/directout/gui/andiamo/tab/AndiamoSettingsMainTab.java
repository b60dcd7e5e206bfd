/*
 * Builds the Andiamo settings tab: a device tab selector with General and Redundancy pages, placed
 * in a padded stack pane at the top of a centred VBox. The tab selector gets the home and the
 * container, and its first tab is selected before the pane is added to the layout.
 */
package pro.alvetro.directout.gui.andiamo.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.settings.Andiamo2GeneralSettingsPane;
import pro.alvetro.directout.gui.andiamo.pane.settings.AndiamoMadiRedundancyModePane;

public class AndiamoSettingsMainTab extends TabStackPane {
    protected final AndiamoHome home;

    public AndiamoSettingsMainTab(AndiamoHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // tabSelector is inherited from TabStackPane; it must be created here, before tabs are
        // added to it.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Settings.GENERAL, Andiamo2GeneralSettingsPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Settings.REDUNDANCY, AndiamoMadiRedundancyModePane.class));
        // The General tab was added first, so it is the one shown at start.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);

        bottomOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 puts the selector at the top of the VBox, above any children
        // already there.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
