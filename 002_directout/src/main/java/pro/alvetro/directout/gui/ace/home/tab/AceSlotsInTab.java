/*
 * Lays out the Ace input slots tab as a device tab selector followed by its content. There is a
 * single tab, SLOTS_1_2, backed by AceSlotsInputFaderPanel.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.home.pane.input.AceSlotsInputFaderPanel;

public class AceSlotsInTab extends TabStackPane {

    private final AceHome home;

    public AceSlotsInTab(AceHome home) {
        super();

        this.home = home;

        initialize();
    }

    private void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0, 0, 0, 0));

        container.setAlignment(Pos.CENTER);

        // The selector is handed the same container that later holds its button pane.
        // selectFirstTab runs only after the single tab has been added.
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(AceTabNames.InputOutput.Slots.SLOTS_1_2, AceSlotsInputFaderPanel.class));

        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));

        // Inserted at index 0, so the tab buttons come first in the vertical box.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().addAll(container);

        setAlignment(Pos.CENTER);
    }
}
