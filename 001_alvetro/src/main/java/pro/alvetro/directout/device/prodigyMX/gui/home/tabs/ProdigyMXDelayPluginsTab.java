/*
 * Delay plugin sub-tab: a selector switches between the 32 and 64 delay panes, and a fixed note
 * about delays 33 to 64 is shown beneath it. The selector sits in an inner VBox. That VBox is
 * wrapped, together with the note and a spacer, in an outer VBox, and the outer VBox is added to
 * this pane.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.ProdigyMXDspDelay32Pane;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.plugins.ProdigyMXDspDelay64Pane;

public class ProdigyMXDelayPluginsTab extends TabStackPane {
    private final ProdigyMXHome home;

    public ProdigyMXDelayPluginsTab(ProdigyMXHome home) {
        this.home = home;
        initialize();
    }

    /**
     * initialize is public, yet the constructor already calls it. A second call would append
     * another outer VBox to this pane and replace tabSelector.
     */
    public void initialize() {
        VBox innerVBox = new VBox();
        innerVBox.setAlignment(Pos.CENTER);
        this.tabSelector = new DeviceTabSelector(this.home, innerVBox);
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Delays.DELAY_32, ProdigyMXDspDelay32Pane.class));
        this.tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.Delays.DELAY_64, ProdigyMXDspDelay64Pane.class));
        this.tabSelector.selectFirstTab();
        StackPane buttonOutputPane = new StackPane(new Node[] { tabSelector });
        innerVBox.getChildren().add(0, buttonOutputPane);

        Label warningLabel = new Label("Note: delays 33-64 won't be available at 4FS");
        warningLabel.setFont(FontManager.getFont("Arial Bold", 14));

        // The argument order sets the vertical stacking: tabs and pages first, then the warning,
        // then the 15-unit node from GUIHelper at the bottom.
        VBox vBox = new VBox(innerVBox, warningLabel, GUIHelper.createSpacingV(15));
        vBox.setAlignment(Pos.CENTER);

        getChildren().add(vBox);
        setAlignment(Pos.CENTER);
    }
}
