/*
 * Routing tab that holds a single matrix pane built from the home. It forwards reads and writes of
 * the selected tab keys to that pane. setSelectedTabKeys returns the matrix pane's own Future, so
 * callers get whatever completion signal that pane provides.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

import java.util.concurrent.Future;

import javafx.geometry.Insets;
import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.device.maven.gui.home.pane.routing.MavenMatrixPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenRoutingTab extends TabStackPane {

    private final MavenHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private MavenMatrixPane matrixPane;

    public MavenRoutingTab(MavenHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    private void init() {
        // The right inset is negative, which widens the content area 10 pixels past the pane's
        // right edge.
        setPadding(new Insets(0.0, -10.0, 15.0, 0));
        matrixPane = new MavenMatrixPane(home);
        getChildren().add(matrixPane);
        setAlignment(Pos.CENTER);
    }

    /**
     * matrixPane is set by init in the constructor, so this never sees null after construction.
     */
    public TabKey[] getSelectedTabKeys() {
        return matrixPane.getSelectedTabKeys();
    }

    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        return matrixPane.setSelectedTabKeys(keys);
    }
}
