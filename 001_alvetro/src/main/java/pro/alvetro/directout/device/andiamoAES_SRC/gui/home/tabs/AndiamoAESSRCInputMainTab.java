/*
 * Builds the input tab: a device tab selector with two sub-tabs, one for AES inputs and one for
 * input formats, set in a padded StackPane at the top of a centred VBox. The constructor stores
 * the home before calling initialize, because creating the selector needs it.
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
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.input.AndiamoAESSRCAESInPane;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.input.AndiamoAESSRCInputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;

public class AndiamoAESSRCInputMainTab extends TabStackPane {

    protected final AndiamoAESSRCHome home;

    public AndiamoAESSRCInputMainTab(AndiamoAESSRCHome andiamoMCHome) {
        this.home = andiamoMCHome;
        initialize();
    }

    public void initialize() {
        VBox container = new VBox();

        setPadding(new Insets(0.,0.,15.,0.));
        container.setAlignment(Pos.CENTER);

        // tabSelector is the field inherited from TabStackPane, and the selector is given both the
        // home and the container it sits in.
        tabSelector = new DeviceTabSelector(home,container);
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.AES, AndiamoAESSRCAESInPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, AndiamoAESSRCInputFormatsPane.class));

        // Called only after both tabs are added, so there is a first tab to select.
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10.));
        // Index 0 puts the selector pane at the top of the container.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().addAll(container);
        setAlignment(Pos.CENTER);
    }
}
