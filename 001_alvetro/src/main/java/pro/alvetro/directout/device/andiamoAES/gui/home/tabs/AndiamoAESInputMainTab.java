/*
 * Builds the input tab as a vertical box whose first child is a tab selector with an AES pane and
 * a formats pane, showing the first tab at start.
 */
package pro.alvetro.directout.device.andiamoAES.gui.home.tabs;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamoAES.gui.home.panes.AndiamoAESInPane;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.input.AndiamoAESSRCInputFormatsPane;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.tabs.AndiamoAESSRCInputMainTab;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;

public class AndiamoAESInputMainTab extends AndiamoAESSRCInputMainTab {

    public AndiamoAESInputMainTab(AndiamoAESSRCHome home) {
        super(home);
    }

    @Override
    public void initialize() {
        // Replaces the inherited layout entirely, because super.initialize() is not called, so
        // only the nodes added here appear.
        VBox container = new VBox();
        super.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        // The selector is given the container, and the order of the addTab calls sets the tab
        // order, so selectFirstTab opens the AES pane.
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.AES, AndiamoAESInPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Input.FORMATS, AndiamoAESSRCInputFormatsPane.class));
        tabSelector.selectFirstTab();

        StackPane buttonOutputPane = new StackPane(tabSelector);
        buttonOutputPane.setPadding(new Insets(10));
        // Inserting at index 0 puts the padded selector ahead of anything already in the
        // container, keeping it at the top of the box.
        container.getChildren().add(0, buttonOutputPane);

        getChildren().addAll(container);
        this.setAlignment(Pos.CENTER);
    }
}
