/*
 * Hosts the Ace routing matrix pane, passes tab-key reads and writes straight through to it, and
 * disposes it when this tab is deleted.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.concurrent.Future;

import javafx.geometry.Insets;
import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.routing.AceMatrixPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceRoutingTab extends TabStackPane {

    private final AceHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private AceMatrixPane matrixPane;

    public AceRoutingTab(AceHome home) {
        super();
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();

        init();
    }

    private void init() {
        // The right inset of -10 lets the matrix extend 10 pixels past the tab's right edge, while
        // the bottom keeps 15 pixels of padding.
        setPadding(new Insets(0, -10, 15, 0));
        matrixPane = new AceMatrixPane(home);
        getChildren().add(matrixPane);
        setAlignment(Pos.CENTER);
    }

    public TabKey[] getSelectedTabKeys() {
        return matrixPane.getSelectedTabKeys();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... tabKeys) {
        return matrixPane.setSelectedTabKeys(tabKeys);
    }

    @Override
    protected void delete() {
        // The base cleanup runs first, and only then is the matrix pane disposed.
        super.delete();

        matrixPane.dispose();
    }
}
