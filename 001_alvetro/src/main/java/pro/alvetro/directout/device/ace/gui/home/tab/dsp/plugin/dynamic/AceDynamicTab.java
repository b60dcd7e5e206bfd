/*
 * Builds the dynamics page. A tab selector inside a centred VBox switches between the grid for
 * dynamics 1–32 and the grid for dynamics 33–64, and the selector row is placed above the content.
 */
package pro.alvetro.directout.device.ace.gui.home.tab.dsp.plugin.dynamic;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.AceTabNames;

public class AceDynamicTab extends TabStackPane {
    private final AceHome home;

    public AceDynamicTab(AceHome home) {
        // Set before init(), which hands home to the DeviceTabSelector.
        this.home = home;
        init();
    }

    private void init() {
        VBox container = new VBox();
        container.setAlignment(Pos.CENTER);
        tabSelector = new DeviceTabSelector(home, container);
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Dynamics.DYNAMIC_32,
                AceDspDynamicPluginsTab32.class));
        tabSelector.addTab(TabInfo.create(AceTabNames.Dsp.Dynamics.DYNAMIC_64,
                AceDspDynamicPluginsTab64.class));
        // Called after both tabs are registered, so the first one exists when it is selected.
        tabSelector.selectFirstTab();
        StackPane buttonOutputPane = new StackPane(tabSelector);
        // Inserting at index 0 keeps the selector row above whatever the selector puts into
        // container.
        container.getChildren().add(0, buttonOutputPane);
        getChildren().add(container);
        setAlignment(Pos.CENTER);
    }
}
