/*
 * Builds the output tab: a device tab selector with a single output formats sub-tab, set in a
 * padded StackPane at the top of a centred VBox. The constructor stores the home before calling
 * initialize, because creating the selector needs it.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.output.AndiamoAESSRCOutputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;

public class AndiamoAESSRCOutputMainTab extends TabStackPane {
    private final AndiamoAESSRCHome home;

    public AndiamoAESSRCOutputMainTab(AndiamoAESSRCHome andiamoMCHome) {
        this.home = andiamoMCHome;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0.,0.,15.,0.));
        container.setAlignment(Pos.CENTER);

        // Assigns the tabSelector field inherited from TabStackPane, giving it the home and the
        // container it sits in.
        tabSelector = new DeviceTabSelector(home, container);

        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Output.FORMATS, AndiamoAESSRCOutputFormatsPane.class));

        // Follows addTab, so the one formats tab exists when the first tab is selected.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10.));
        // Index 0 puts the selector pane at the top of the container.
        container.getChildren().add(0,bottomOutputPane);
        getChildren().addAll(container);

        setAlignment(Pos.CENTER);
    }
}
