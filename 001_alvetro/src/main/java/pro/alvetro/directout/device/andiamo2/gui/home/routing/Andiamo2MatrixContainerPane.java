/*
 * Holds a standard and an extended matrix routing pane and shows exactly one of them, chosen by
 * the boolean extendedRouting property of the virtual device. Both panes are built once in init;
 * setListener then hooks the property so each invalidation re-runs outputRoutingTypeIsChanged,
 * which swaps the visible child. The constructor order matters: the panes must exist before the
 * listener or the first swap can reference them. Tab selection is read from the visible pane only
 * but written to both.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.routing;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.device.andiamo2.gui.home.routing.matrix.Andiamo2ExtendedMatrixRoutingPane;
import pro.alvetro.directout.device.andiamo2.gui.home.routing.matrix.Andiamo2MatrixRoutingPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo2MatrixContainerPane extends RefsTabStackPane {


    /**
     * Both panes are kept alive while hidden, so switching modes only swaps children and keeps
     * each pane's state.
     */
    private Andiamo2MatrixRoutingPane matrixRoutingPane;
    private Andiamo2ExtendedMatrixRoutingPane extendedMatrixRoutingPane;
    private final VirtualDeviceFX virtualDeviceFX;

    public Andiamo2MatrixContainerPane(Andiamo2Home home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
        setListener();
        // Initial call so a pane is visible before the property ever changes.
        outputRoutingTypeIsChanged();
    }

    private void init() {
        this.matrixRoutingPane = new Andiamo2MatrixRoutingPane(virtualDeviceFX);
        this.extendedMatrixRoutingPane = new Andiamo2ExtendedMatrixRoutingPane(virtualDeviceFX);
    }

    /**
     * Clears then adds, so the container never holds both panes; for example a value of true
     * leaves only the extended pane as the single child.
     */
    private void outputRoutingTypeIsChanged() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        if(!extendedRoutingEnabled){
            this.getChildren().clear();
            this.getChildren().add(this.matrixRoutingPane);
        } else{
            this.getChildren().clear();
            this.getChildren().add(this.extendedMatrixRoutingPane);
        }
    }

    private void setListener() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        InvalidationListener invalidationListener = observable -> outputRoutingTypeIsChanged();
        // The weak wrapper alone would let the lambda be collected; this strong reference ties its
        // lifetime to the pane.
        storeStrongReference(invalidationListener);
        extendedRouting.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    /**
     * Reads the flag again on each call rather than caching it, so the answer follows the pane
     * that is currently shown.
     */
    public TabKey[] getSelectedTabKeys() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        if(!extendedRoutingEnabled){
            return this.matrixRoutingPane.getSelectedTabKeys();
        } else{
           return this.extendedMatrixRoutingPane.getSelectedTabKeys();
        }
    }

    /**
     * Runs on the common pool and pushes the same keys into both panes one after the other,
     * waiting for each; a failure in the first is logged and does not stop the second, and the
     * returned future completes normally either way.
     */
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        return CompletableFuture.runAsync(() -> {
            try {
                this.matrixRoutingPane.setSelectedTabKeys(keys).get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
            try {
                this.extendedMatrixRoutingPane.setSelectedTabKeys(keys).get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }

}
