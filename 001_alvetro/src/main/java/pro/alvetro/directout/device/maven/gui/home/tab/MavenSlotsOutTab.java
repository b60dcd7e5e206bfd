/*
 * Output slot tab, used as the SLOTS tab in the output section. It holds a tab selector with a
 * single tab, the output fader panel for slots 1 and 2, selected at start. The buttons sit in a
 * padded StackPane at the top of a centred VBox, and the pane itself has zero padding.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.device.maven.gui.home.pane.output.MavenSlotsOutputFaderPanel;
import pro.alvetro.directout.gui.maven.MavenTabNames;

public class MavenSlotsOutTab extends TabStackPane {

    private final MavenHome home;

    public MavenSlotsOutTab(MavenHome home) {
        this.home = home;
        initialize();
    }

    private void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 0, 0));
        container.setAlignment(Pos.CENTER);

        // The container is given to the selector and also receives the button pane at index 0,
        // above any other children.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(
                TabInfo.create(MavenTabNames.InputOutput.Slots.SLOTS_1_2, MavenSlotsOutputFaderPanel.class)
        );
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10.0));

        // Index 0 keeps the tab buttons above any content the selector may have placed in the
        // container.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().addAll(container);
        setAlignment(Pos.CENTER);
    }
}
