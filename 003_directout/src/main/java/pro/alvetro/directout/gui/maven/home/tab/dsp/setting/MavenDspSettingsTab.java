/*
 * Builds the DSP settings container: a DeviceTabSelector registers three tabs by class (flex
 * channels, Matrix-64 and automix) and selects the first one. The selector is then wrapped in a
 * padded pane and inserted at the top of the centered VBox it was given.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.setting;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;

public class MavenDspSettingsTab extends TabStackPane {

    private final BasicMavenHome home;

    public MavenDspSettingsTab(BasicMavenHome home) {
        this.home = home;

        initialize();
    }

    public void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);

        // The selector receives the same VBox that later holds the selector itself at index 0.
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.DspSettings.FLEX_CHANNELS, MavenDspChannelsSettingsTab.class));

        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.DspSettings.MATMIX_64, MavenMatrixSettingsTab.class));

        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.DspSettings.AUTOMIX_SETTINGS, MavenDspAutomixSettingsTab.class));

        tabSelector.selectFirstTab();


        StackPane buttonOutputPane = new StackPane(new Node[] { tabSelector });
        buttonOutputPane.setPadding(new Insets(10));

        // Inserting at index 0 keeps the selector above anything already placed in the container,
        // including content added by selectFirstTab.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
