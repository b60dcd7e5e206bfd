/*
 * Holds both the matrix and the extended-matrix routing panes, each created once, and shows
 * exactly one of them depending on the extendedRouting property. An invalidation listener re-runs
 * the swap on every change. Tab-key reads go to the visible pane. Tab-key writes go to both panes,
 * so the hidden one matches when it is swapped in.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.routing;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamoMC.gui.home.AndiamoMCHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AndiamoMCMatrixContainerPane extends RefsTabStackPane
{

    private final VirtualDeviceFX virtualDeviceFX;
    private AndiamoMCMatrixRoutingPane matrixRoutingPane;
    private AndiamoMCExtendedMatrixRoutingPane extendedMatrixRoutingPane;

    public AndiamoMCMatrixContainerPane(AndiamoMCHome deviceDetails) {
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        // The panes must exist before the listener or the first swap can add them.
        init();
        setListener();

        // This first call shows the initial pane, because the listener only reacts to later
        // changes.
        outputRoutingTypeIsChanged(); //init container
    }

    private void init() {
        this.matrixRoutingPane = new AndiamoMCMatrixRoutingPane(virtualDeviceFX);
        this.extendedMatrixRoutingPane = new AndiamoMCExtendedMatrixRoutingPane(virtualDeviceFX);
    }

    private void outputRoutingTypeIsChanged() {

        var extendedRoutingFX           = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled  = (Boolean) extendedRoutingFX.getValue();

        // The Boolean is unboxed here. Both branches clear the children first, so the container
        // never holds both panes.
        if(!extendedRoutingEnabled) {

            //remove all nodes
            this.getChildren().clear();

            //add pane
            this.getChildren().add(matrixRoutingPane);
        }else {

            //remove all nodes
            this.getChildren().clear();

            //add pane
            this.getChildren().add(extendedMatrixRoutingPane);
        }
    }

    private void setListener() {

        var extendedRoutingFX   = virtualDeviceFX.getProperty("extendedRouting");
        // Every invalidation re-reads the property and swaps the pane, even if the visible one is
        // already correct.
        InvalidationListener onOutputRoutingChanged =  observable -> outputRoutingTypeIsChanged();

        storeStrongReference(onOutputRoutingChanged);
        extendedRoutingFX.valueProperty().addListener(new WeakInvalidationListener(onOutputRoutingChanged));
    }

    /**
     * The answer comes from the pane the current extendedRouting value makes visible.
     */
    public TabKey[] getSelectedTabKeys() {

        var extendedRoutingFX   = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled  = (Boolean) extendedRoutingFX.getValue();

        if(!extendedRoutingEnabled) {
            return matrixRoutingPane.getSelectedTabKeys();
        }

        return extendedMatrixRoutingPane.getSelectedTabKeys();
    }

    public Future<Void> setSelectedTabKeys(TabKey... tabKeys) {

        // This runs on the common fork-join pool. It waits on the matrix pane's future, then the
        // extended pane's, one after the other.
        return CompletableFuture.runAsync(() -> {

            try {
                // A failure here is only logged, so the extended pane is still updated and the
                // returned future still completes normally.
                matrixRoutingPane.setSelectedTabKeys(tabKeys).get();
            } catch (InterruptedException | ExecutionException exception) {
                LogManager.getLogger().error(exception.getMessage(), exception);
            }

            try {
                extendedMatrixRoutingPane.setSelectedTabKeys(tabKeys).get();
            } catch (InterruptedException | ExecutionException exception) {
                LogManager.getLogger().error(exception.getMessage(), exception);
            }
        });
    }
}
