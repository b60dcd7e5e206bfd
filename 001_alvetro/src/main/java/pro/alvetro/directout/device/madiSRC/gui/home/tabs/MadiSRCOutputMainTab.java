/*
 * Output tab of the device home view. It builds a DeviceTabSelector with three sub-tabs (MADI 1,
 * MADI 2, formats), each pairing a tab key with an output pane class, selects the first one, and
 * centres the selector in a padded box inside this pane.
 */
package pro.alvetro.directout.device.madiSRC.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCTabNames;
import pro.alvetro.directout.device.madiSRC.gui.home.panes.output.MadiSRCMadi1OutputPane;
import pro.alvetro.directout.device.madiSRC.gui.home.panes.output.MadiSRCMadi2OutputPane;
import pro.alvetro.directout.device.madiSRC.gui.home.panes.output.MadiSRCOutputFormatsPane;

public class MadiSRCOutputMainTab extends TabStackPane {

    private final MadiSRCHome home;

    public MadiSRCOutputMainTab(MadiSRCHome home) {
        this.home = home;
        initialize();
    }

    private void initialize() {

        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        // tabSelector is the field inherited from TabStackPane. The selector receives home and the
        // VBox it works in.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(MadiSRCTabNames.Output.MADI1, MadiSRCMadi1OutputPane.class));
        tabSelector.addTab(TabInfo.create(MadiSRCTabNames.Output.MADI2, MadiSRCMadi2OutputPane.class));
        tabSelector.addTab(TabInfo.create(MadiSRCTabNames.Output.FORMATS, MadiSRCOutputFormatsPane.class));

        // Selection runs after all three tabs are added, so the MADI 1 output tab is the first one
        // selected.
        tabSelector.selectFirstTab();
        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        container.getChildren().addAll(buttonOutputPane);

        this.setAlignment(Pos.CENTER);
        getChildren().addAll(container);
    }
}
