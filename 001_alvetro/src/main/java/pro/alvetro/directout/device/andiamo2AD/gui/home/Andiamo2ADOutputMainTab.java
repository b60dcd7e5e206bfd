/*
 * Builds the output tab: a tab selector with a single Formats tab, wrapped in a padded StackPane
 * and placed first in a centered VBox. tabSelector is a field inherited from TabStackPane, and its
 * first tab is selected while the tab is built.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2AD.gui.home.output.Andiamo2ADOutputFormatsPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;

public class Andiamo2ADOutputMainTab extends TabStackPane {

    private final Andiamo2ADHome home;

    public Andiamo2ADOutputMainTab(Andiamo2ADHome home) {
        this.home = home;
        initialize();
    }

    public void initialize() {
        /// Setup
        VBox container = new VBox();
        // The pane gets the same 15 px bottom padding that the input and routing tabs use.
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Output.FORMATS, Andiamo2ADOutputFormatsPane.class));
        tabSelector.selectFirstTab();

        /// Set content
        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 puts the selector first in the container.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().addAll(container);

        setAlignment(Pos.CENTER);
    }
}
