/*
 * Wraps a single routing matrix pane. The constructor stores the home and its virtual device, then
 * adds the matrix pane as the only child. Both selected-tab-key overrides delegate to that pane.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.tabs;

import java.util.concurrent.Future;

import javafx.geometry.Insets;
import javafx.geometry.Pos;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.routing.ProdigyMXMatrixPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMXRoutingMainTab extends RefsTabStackPane {
    private final ProdigyMXHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    private ProdigyMXMatrixPane matrixPane;

    public ProdigyMXRoutingMainTab(ProdigyMXHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        initialize();
    }

    private void initialize() {
        // A right inset of -10 gives the content 10 px more width on the right than the pane's own
        // bounds, while the bottom keeps 15 px of space.
        setPadding(new Insets(0.0, -10.0, 15.0, 0.0));

        matrixPane = new ProdigyMXMatrixPane(home);
        getChildren().add(matrixPane);

        setAlignment(Pos.CENTER);
    }

    @Override
    public TabKey[] getSelectedTabKeys() {
        // The selected keys come straight from the matrix pane, which must already be built by
        // initialize.
        return matrixPane.getSelectedTabKeys();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        // The returned Future comes straight from the matrix pane, so that pane decides when it
        // completes.
        return matrixPane.setSelectedTabKeys(keys);
    }
}
