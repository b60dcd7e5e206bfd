/*
 * Builds the input tab: a DeviceTabSelector for the home with a single Formats tab backed by
 * Andiamo2DAInputFormatsPane, selected at once and centred in a VBox with 15 px bottom padding.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2DA.gui.home.input.Andiamo2DAInputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;

public class Andiamo2DAInputMainTab extends TabStackPane {

    private final Andiamo2DAHome home;

    public Andiamo2DAInputMainTab(Andiamo2DAHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {

        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);
        // tabSelector is not declared here, so it is the field inherited from TabStackPane; the
        // selector gets the home and the container it is later placed into.
        tabSelector = new DeviceTabSelector(home, container);
        TabInfo in1 = TabInfo.create(AndiamoTabNames.Input.FORMATS, Andiamo2DAInputFormatsPane.class);
        tabSelector.addTab(in1);
        tabSelector.selectFirstTab();
        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 keeps the padded selector first in the container, above any
        // children already in it.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().addAll(container);
        setAlignment(Pos.CENTER);
    }

}
