/*
 * Shows the flex channels section as a tab selector switching between a 32-channel and a
 * 64-channel DSP channel pane, each given by its class, with the 32-channel pane selected first.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.home.pane.dsp.MavenDspChannelsPane32;
import pro.alvetro.directout.gui.maven.home.pane.dsp.MavenDspChannelsPane64;

public class MavenFlexChannelsTab extends RefsTabStackPane {
    private final BasicMavenHome home;
    
    public MavenFlexChannelsTab(BasicMavenHome home) {
        this.home = home;
        initialize();
    }
    
    /**
     * Run from the constructor; it assigns the tabSelector inherited from RefsTabStackPane before
     * wrapping it in a padded row.
     */
    private void initialize() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.FlexChannels.FLEX_CHANNELS_32, MavenDspChannelsPane32.class));
        tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.FlexChannels.FLEX_CHANNELS_64, MavenDspChannelsPane64.class));
        tabSelector.selectFirstTab();
    
        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10, 10, 10, 10));
        // Index 0 keeps the selector row above any children the container already holds, with 10
        // pixels of padding on every side.
        container.getChildren().add(0, buttonOutputPane);
        this.getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
