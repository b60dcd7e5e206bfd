/*
 * Holds both a standard and an extended routing matrix and shows exactly one at a time as its only
 * child, depending on "extendedRouting". Both matrices are created once in init(). A weak
 * listener, kept alive by a stored strong reference, swaps which one is shown. Tab key reads go to
 * whichever matrix matches the current mode, while writes go to both, so both keep the same
 * selection whichever is shown.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.routing;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamo2AD.gui.home.Andiamo2ADHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo2ADMatrixContainerPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Filled in by init(). The constructor must call init() before setListener() and
     * outputRoutingTypeIsChanged(), since the swap dereferences these fields.
     */
    private Andiamo2ADMatrixRoutingPane matrixRoutingPane;
    private Andiamo2ADExtendedMatrixRoutingPane extendedMatrixRoutingPane;

    public Andiamo2ADMatrixContainerPane(Andiamo2ADHome andiamo2706SixteenXLHome){
        this.virtualDeviceFX = andiamo2706SixteenXLHome.getVirtualDeviceFX();
        init();
        setListener();
        // Applies the current mode once; the listener only reacts to later changes.
        outputRoutingTypeIsChanged();
    }

    private void init() {
        matrixRoutingPane = new Andiamo2ADMatrixRoutingPane(virtualDeviceFX);
        extendedMatrixRoutingPane = new Andiamo2ADExtendedMatrixRoutingPane(virtualDeviceFX);
    }

    private void outputRoutingTypeIsChanged() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        // Unboxing: a null "extendedRouting" value throws NullPointerException here.
        if (!extendedRoutingEnabled) {
            // Clearing before adding keeps exactly one matrix as the child after each swap.
            getChildren().clear();
            getChildren().add(matrixRoutingPane);
        } else {
            getChildren().clear();
            getChildren().add(extendedMatrixRoutingPane);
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
     * Reads the selection from the matrix for the current mode, rechecking "extendedRouting" on
     * each call instead of relying on which node is displayed.
     */
    public TabKey[] getSelectedTabKeys() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        if (!extendedRoutingEnabled) {
            return matrixRoutingPane.getSelectedTabKeys();
        } else {
            return extendedMatrixRoutingPane.getSelectedTabKeys();
        }
    }

    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        // runAsync with no executor runs on ForkJoinPool.commonPool(). It waits on the standard
        // pane's future before starting the extended pane's.
        return CompletableFuture.runAsync(() -> {
            try {
                matrixRoutingPane.setSelectedTabKeys(keys).get();
            } catch (InterruptedException | ExecutionException e) {
                // A failure is only logged, and the second pane is still updated. The returned
                // future completes normally even if either update fails.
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
