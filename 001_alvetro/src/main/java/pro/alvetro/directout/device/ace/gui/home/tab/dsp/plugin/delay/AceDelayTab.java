/*
 * Builds the delay page. A tab selector switches between the grid for delays 1–32 and the grid for
 * delays 33–64, and a bold note sits below it. The selector, its content box, the note and a 15 px
 * spacer are stacked in a centred VBox that is added to this pane.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.delay;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;

public class AceDelayTab extends TabStackPane {
    private final AceHome home;

    public AceDelayTab(AceHome home) {
        // Assigned before init(), because init() passes home to the tab selector.
        this.home = home;
        init();
    }

    private void init() {
        VBox innerVBox = new VBox();
        innerVBox.setAlignment(Pos.CENTER);
        tabSelector = new DeviceTabSelector(home, innerVBox);
        tabSelector.addTab(TabInfo.create(
                AceTabNames.Dsp.IIREqualizers.IIR_EQ_32, AceDspDelayPluginsTab32.class));
        tabSelector.addTab(TabInfo.create(
                AceTabNames.Dsp.IIREqualizers.IIR_EQ_64, AceDspDelayPluginsTab64.class));
        // Runs after both addTab calls, so there is a first tab to select.
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        // Index 0 puts the selector row above anything the selector has already placed in
        // innerVBox.
        innerVBox.getChildren().add(0, buttonOutputPane);

        Label warningLabel = new Label("Note: delays 33-64 won't be available at 4FS");
        warningLabel.setFont(FontManager.getFont("Arial Bold", 14));

        VBox vBox = new VBox(innerVBox, warningLabel, GUIHelper.createSpacingV(15));
        vBox.setAlignment(Pos.CENTER);
        getChildren().add(vBox);
        setAlignment(Pos.CENTER);

    }

}
