/*
 * Builds the summing busses tab as a tab selector over the bus levels and bus assign panels, with
 * the selector strip on top of a centered VBox that the selector is also given.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.tab.sumbus;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3Home;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.sumbus.Andiamo3BusAssignPanel;
import pro.alvetro.directout.device.andiamo3.gui.home.panes.sumbus.Andiamo3SumBusLevelsPanel;

public class Andiamo3SummingBussesTab extends RefsTabStackPane {

    private final Andiamo3Home home;

    public Andiamo3SummingBussesTab(Andiamo3Home home) {
        this.home = home;
        init();
    }

    /**
     * Called once from the constructor; selectFirstTab follows both addTab calls so the levels
     * panel is the one first chosen.
     */
    private void init() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.SummingBusses.LEVELS, Andiamo3SumBusLevelsPanel.class));
        tabSelector.addTab(TabInfo.create(Andiamo3TabNames.SummingBusses.ASSIGN, Andiamo3BusAssignPanel.class));
        tabSelector.selectFirstTab();

        StackPane stackPane = new StackPane(tabSelector);
        stackPane.setPadding(new Insets(10));
        // Inserting at index 0 keeps the padded selector strip as the first child of container.
        container.getChildren().add(0, stackPane);
        getChildren().add(container);
    }
}
