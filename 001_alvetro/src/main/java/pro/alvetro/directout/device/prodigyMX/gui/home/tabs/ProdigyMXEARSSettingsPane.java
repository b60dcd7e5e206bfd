/*
 * Tabbed view over the EARS settings, with six network pages and one MADI page picked through a
 * DeviceTabSelector at the top of a centered VBox. Though named a pane, it is built like the tab
 * classes here: it extends TabStackPane and constructs its whole layout once from the constructor.
 * The home passed in is the same one given to the selector.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSMadiPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSNetwork1Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSNetwork2Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSNetwork3Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSNetwork4Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSNetwork5Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings.ProdigyMXEARSNetwork6Pane;

public class ProdigyMXEARSSettingsPane extends TabStackPane {
    private final ProdigyMXHome home;

    public ProdigyMXEARSSettingsPane(final ProdigyMXHome home) {
        this.home = home;
        this.initialize();
    }

    private void initialize() {
        // Pads the whole pane by 15 at the bottom. This is separate from the 10-unit bottom
        // padding given to the selector row further down.
        setPadding(new Insets(0, 0, 15, 0));
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(home, container);
        // Each network number has its own pane class rather than one class with an index. Adding a
        // network therefore means a new constant, a new class and a new addTab line here.
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Ears.NETWORK_1, ProdigyMXEARSNetwork1Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Ears.NETWORK_2, ProdigyMXEARSNetwork2Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Ears.NETWORK_3, ProdigyMXEARSNetwork3Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Ears.NETWORK_4, ProdigyMXEARSNetwork4Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Ears.NETWORK_5, ProdigyMXEARSNetwork5Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Ears.NETWORK_6, ProdigyMXEARSNetwork6Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Ears.MADI, ProdigyMXEARSMadiPane.class));
        // Network 1 is the first page added, so it is the one selected on open.
        this.tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(new Node[]{tabSelector});
        buttonOutputPane.setPadding(new Insets(0, 0, 10 , 0));
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
