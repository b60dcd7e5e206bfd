/*
 * Builds this device's routing tab, using the inherited home and tabSelector fields but its own
 * set of sub-tabs. initialize() creates a VBox and hands it to a DeviceTabSelector. It registers
 * four panes in order: mode, bank, matrix and bus. It selects the first tab, wraps the selector in
 * a StackPane padded by 10 and puts that at the top of the container, which becomes this tab's
 * only added child.
 */
package pro.alvetro.directout.device.andiamoXT.gui.home;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCRoutingMainTab;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.Andiamo2XTSRCBusContainerPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.Andiamo2XTSRCMatrixContainerPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.Andiamo2XTSRCStandardRoutingPane;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.routing.Andiamo1OutputRoutingPane;

public class AndiamoXTRoutingMainTab extends Andiamo2XTSRCRoutingMainTab {

    public AndiamoXTRoutingMainTab(Andiamo2XTSRCHome home) {
        super(home);
    }

    /**
     * Replaces the inherited initialize without calling super.initialize(), so none of the
     * parent's layout code runs here.
     */
    @Override
    public void initialize() {
        VBox container = new VBox();
        setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);

        tabSelector = new DeviceTabSelector(home, container);
        // Only the MODE pane comes from the shared Andiamo package; the bank, matrix and bus panes
        // are reused from the Andiamo2XTSRC device package.
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MODE, Andiamo1OutputRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BANK, Andiamo2XTSRCStandardRoutingPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.MATRIX, Andiamo2XTSRCMatrixContainerPane.class));
        tabSelector.addTab(TabInfo.create(AndiamoTabNames.Routing.BUS, Andiamo2XTSRCBusContainerPane.class));
        tabSelector.selectFirstTab();

        StackPane bottomOutputPane = new StackPane(tabSelector);
        bottomOutputPane.setPadding(new Insets(10));

        // Inserting at index 0 keeps the selector first even if the container already holds
        // children.
        container.getChildren().add(0, bottomOutputPane);
        getChildren().add(container);

        setAlignment(Pos.CENTER);
    }
}
