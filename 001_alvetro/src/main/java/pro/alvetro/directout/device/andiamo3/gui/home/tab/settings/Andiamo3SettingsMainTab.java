/*
 * Builds the settings tab as a tab selector over the general, MADI redundancy and EARS panes,
 * placed in padding at the top of a centered VBox that the selector is also given.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.tab.settings;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.settings.Andiamo3EARSPane;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.settings.Andiamo3GeneralSettingsPane;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.settings.Andiamo3MadiRedundancyPane;

public class Andiamo3SettingsMainTab extends RefsTabStackPane {

    private final Andiamo3Home home;

    public Andiamo3SettingsMainTab(Andiamo3Home home) {
        this.home = home;
        init();
    }

    /**
     * Tabs appear in the order they are added, and selectFirstTab picks the general pane, so it is
     * called only after all three are added.
     */
    public void init(){
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Settings.GENERAL, Andiamo3GeneralSettingsPane.class));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Settings.REDUNDANCY, Andiamo3MadiRedundancyPane.class));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.Settings.EARS, Andiamo3EARSPane.class));
        tabSelector.selectFirstTab();

        StackPane stackPane = new StackPane(tabSelector);
        stackPane.setPadding(new Insets(10));
        // Index 0 keeps the selector strip above anything already placed in container, whatever
        // order children arrive in.
        container.getChildren().add(0, stackPane);
        getChildren().add(container);
    }


}
