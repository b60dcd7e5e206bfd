/*
 * Builds the output-slots tab the same way as the input tab. A device tab selector with one tab
 * opens the output fader panel for slots 1–2 and selects it straight away.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.output.AceSlotsOutputFaderPanel;
import pro.alvetro.directout.gui.ace.AceTabNames;

public class AceSlotsOutTab extends TabStackPane {
    private final AceHome home;

    public AceSlotsOutTab(AceHome home) {
        this.home = home;
        initialize();
    }

    private void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0, 0, 0, 0));
        container.setAlignment(Pos.CENTER);

        // Assigns the inherited tabSelector field and passes it the container it works with.
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(AceTabNames.InputOutput.Slots.SLOTS_1_2, AceSlotsOutputFaderPanel.class));

        // Only one tab exists, so selecting the first tab picks the output fader panel.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 keeps the selector pane at the top of the VBox.
        container.getChildren().add(0,buttonOutputPane);

        this.getChildren().addAll(container);

        setAlignment(Pos.CENTER);
    }


}
