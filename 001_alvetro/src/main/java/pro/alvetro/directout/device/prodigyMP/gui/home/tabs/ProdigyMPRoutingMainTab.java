/*
 * Hosts the Prodigy MP routing view: a single ProdigyMPDirectOutPane, padded inside a centred
 * column, with no tab selector of its own. Reading and restoring the selected tab keys is handed
 * straight to that pane.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import java.util.concurrent.Future;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.routing.ProdigyMPDirectOutPane;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMPRoutingMainTab extends TabStackPane {
    private final ProdigyMPHome home;
    private ProdigyMPDirectOutPane directOutPane;

    public ProdigyMPRoutingMainTab(ProdigyMPHome home) {

        this.home = home;
        initialize();
    }

    public void initialize() {

        // Built before the layout, and the getter and setter below rely on it being set.
        directOutPane = new ProdigyMPDirectOutPane(home);

        VBox container = new VBox();
        this.setPadding(new Insets(0, 0, 15, 0));
        container.setAlignment(Pos.CENTER);
        StackPane directOutPaneHolder = new StackPane(directOutPane);
        directOutPaneHolder.setPadding(new Insets(10));
        container.getChildren().add(directOutPaneHolder);
        this.getChildren().add(container);
        this.setAlignment(Pos.CENTER);

    }

    /**
     * Both accessors delegate to directOutPane, which the constructor creates through initialize;
     * the returned Future comes unchanged from the pane.
     */
    public TabKey[] getSelectedTabKeys() {
        return directOutPane.getSelectedTabKeys();
    }

    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        return directOutPane.setSelectedTabKeys(keys);
    }
}
