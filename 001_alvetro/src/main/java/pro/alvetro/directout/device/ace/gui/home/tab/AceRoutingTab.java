/*
 * Shows the device's routing matrix inside a tab. Tab-key selection is passed straight to the
 * matrix pane, and the pane is disposed when the tab is deleted.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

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
        this.home = home;
        virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    private void init() {
        // The negative right inset lets the matrix extend 10 px past the tab's right edge, and the
        // bottom inset keeps 15 px free below it.
        setPadding(new Insets(0, -10, 15, 0));

        matrixPane = new AceMatrixPane(home);
        this.getChildren().add(matrixPane);
        setAlignment(Pos.CENTER);
    }

    /**
     * Delegates to the matrix pane. This works only after init() has run in the constructor, which
     * every instance does.
     */
    public TabKey[] getSelectedTabKeys() {
        return matrixPane.getSelectedTabKeys();
    }

    public Future<Void> setSelectedTabKeys(TabKey... tabKeys) {
        return matrixPane.setSelectedTabKeys(tabKeys);
    }

    @Override
    protected void delete() {
        super.delete();
        // Runs after the inherited delete, so the matrix pane is disposed only once the tab's own
        // teardown is done.
        matrixPane.dispose();
    }
}
