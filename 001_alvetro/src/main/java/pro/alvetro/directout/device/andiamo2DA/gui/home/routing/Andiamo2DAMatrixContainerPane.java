/*
 * Holds both routing matrices and shows exactly one of them, chosen by the device's
 * "extendedRouting" property. The standard matrix is shown when the property is false and the
 * extended one when it is true. Both panes are built once, up front. Switching replaces the single
 * child instead of rebuilding a pane, so each matrix keeps its own state while hidden. Reading the
 * selected tab keys uses the visible pane, but setting them applies to both. A later switch
 * therefore shows the same tabs.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.routing;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamo2DA.gui.home.Andiamo2DAHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo2DAMatrixContainerPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;

    private Andiamo2DAMatrixRoutingPane matrixRoutingPane;
    private Andiamo2DAExtendedMatrixRoutingPane extendedMatrixRoutingPane;


    public Andiamo2DAMatrixContainerPane(Andiamo2DAHome deviceDetails) {
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        // The order matters: init must create both panes before the listener or the first layout
        // pass touch them. outputRoutingTypeIsChanged is then called by hand so the right pane is
        // shown at once.
        init();
        setListener();
        outputRoutingTypeIsChanged();
    }

    private void init() {
        matrixRoutingPane = new Andiamo2DAMatrixRoutingPane(virtualDeviceFX);
        extendedMatrixRoutingPane = new Andiamo2DAExtendedMatrixRoutingPane(virtualDeviceFX);
    }

    private void outputRoutingTypeIsChanged() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        // The value is unboxed by the ! below, so a null "extendedRouting" value throws
        // NullPointerException.
        Boolean isExtendedRoutingEnabled = (Boolean) extendedRouting.getValue();

        if (!isExtendedRoutingEnabled) {
            // Clearing before adding leaves exactly one child. For example, false →
            // [matrixRoutingPane] and true → [extendedMatrixRoutingPane].
            this.getChildren().clear();
            this.getChildren().add(matrixRoutingPane);
        } else {
            this.getChildren().clear();
            this.getChildren().add(extendedMatrixRoutingPane);
        }
    }

    private void setListener() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        InvalidationListener listener = observable -> outputRoutingTypeIsChanged();
        storeStrongReference(listener);
        // Weak wrapper plus stored strong reference: the listener lives as long as this pane, and
        // each change of "extendedRouting" re-runs the pane choice.
        extendedRouting.valueProperty().addListener(new WeakInvalidationListener(listener));
    }

    @Override
    public TabKey[] getSelectedTabKeys() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean isExtendedRoutingEnabled = (Boolean) extendedRouting.getValue();

        if (!isExtendedRoutingEnabled) {
            return matrixRoutingPane.getSelectedTabKeys();
        }

        return extendedMatrixRoutingPane.getSelectedTabKeys();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... selectedTabKeys) {
        // runAsync without an executor runs on the common ForkJoinPool. The standard pane is
        // updated first and waited on, then the extended pane. A failure in one is logged and does
        // not stop the other.
        return CompletableFuture.runAsync(() -> {
            try {
                matrixRoutingPane.setSelectedTabKeys(selectedTabKeys).get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
            try {
                extendedMatrixRoutingPane.setSelectedTabKeys(selectedTabKeys).get();
            } catch (InterruptedException | ExecutionException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }
}
