/*
 * Shows either the standard or the extended matrix routing pane, depending on the device's boolean
 * extendedRouting property. Both panes are built once in init and kept. A weakly registered
 * listener re-runs the choice on each invalidation, and the constructor runs it once so a pane is
 * shown from the start. Tab selection is read from whichever pane is shown but written to both, so
 * the hidden pane already holds the same keys when it is swapped in.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.matrix.Andiamo2XTSRCExtendedMatrixRoutingPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.matrix.Andiamo2XTSRCMatrixRoutingPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo2XTSRCMatrixContainerPane extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private Andiamo2XTSRCMatrixRoutingPane matrixRoutingPane;
    private Andiamo2XTSRCExtendedMatrixRoutingPane extendedMatrixRoutingPane;

    /**
     * Order matters: init must run before the listener or the choice touch the pane fields, which
     * would otherwise be null.
     */
    public Andiamo2XTSRCMatrixContainerPane(Andiamo2XTSRCHome home) {
        virtualDeviceFX = home.getVirtualDeviceFX();
        init();
        setListener();
        outputRoutingTypeIsChanged();
    }

    private void init() {
        matrixRoutingPane = new Andiamo2XTSRCMatrixRoutingPane(virtualDeviceFX);
        extendedMatrixRoutingPane = new Andiamo2XTSRCExtendedMatrixRoutingPane(virtualDeviceFX);
    }

    private void outputRoutingTypeIsChanged() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        // A null value here throws NullPointerException when unboxed.
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        if (!extendedRoutingEnabled) {
            getChildren().setAll(matrixRoutingPane);
        } else {
            getChildren().setAll(extendedMatrixRoutingPane);
        }
    }
    private void setListener() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        InvalidationListener invalidationListener = observable -> {
            outputRoutingTypeIsChanged();
        };
        storeStrongReference(invalidationListener);
        extendedRouting.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }


    /**
     * Reports the selection of the pane picked by the current flag, the same one the display logic
     * shows.
     */
    public TabKey[] getSelectedTabKeys() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        if (!extendedRoutingEnabled) return matrixRoutingPane.getSelectedTabKeys();
        return extendedMatrixRoutingPane.getSelectedTabKeys();
    }

    /**
     * Runs in the common pool and awaits each pane's future in turn, standard first. A failure in
     * one is logged without stopping the other, and the returned future completes once both have
     * finished or failed.
     */
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        return CompletableFuture.runAsync(() -> {
            try {
                matrixRoutingPane.setSelectedTabKeys(keys).get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
            try {
                extendedMatrixRoutingPane.setSelectedTabKeys(keys).get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }
}
