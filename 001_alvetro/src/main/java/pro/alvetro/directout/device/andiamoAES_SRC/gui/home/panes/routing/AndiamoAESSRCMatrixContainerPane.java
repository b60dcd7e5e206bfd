/*
 * Holds both routing matrices and shows one at a time, chosen by the boolean property
 * extendedRouting: false shows the normal matrix and true shows the extended one. The constructor
 * builds the panes, attaches the listener, then applies the current value, so the right child is
 * present from the start. Tab selection is read from the visible pane but written to both, which
 * keeps them aligned across switches.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.routing;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AndiamoAESSRCMatrixContainerPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    private AndiamoAESSRCMatrixRoutingPane matrixRoutingPane;
    private AndiamoAESSRCExtendedMatrixRoutingPane extendedMatrixRoutingPane;

    public AndiamoAESSRCMatrixContainerPane(AndiamoAESSRCHome home) {
        super();
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // Must run first: both the listener and the initial call below use the two panes.
        init();
        setListener();
        outputRoutingTypeIsChanged();
    }

    private void init() {
        matrixRoutingPane = new AndiamoAESSRCMatrixRoutingPane(virtualDeviceFX);
        extendedMatrixRoutingPane = new AndiamoAESSRCExtendedMatrixRoutingPane(virtualDeviceFX);
    }

    /**
     * The panes are swapped by clearing and re-adding, so the hidden pane is detached from the
     * scene graph rather than hidden. A null value throws on unboxing. For example, true skips the
     * first branch and leaves the extended pane as the only child.
     */
    private void outputRoutingTypeIsChanged() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        if (!extendedRoutingEnabled) {
            getChildren().clear();
            getChildren().add(matrixRoutingPane);
        } else {
            getChildren().clear();
            getChildren().add(extendedMatrixRoutingPane);
        }
    }

    private void setListener() {
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        InvalidationListener invalidationListener = observable -> outputRoutingTypeIsChanged();
        // Kept strongly reachable because only a weak wrapper is registered on the property.
        storeStrongReference(invalidationListener);
        extendedRouting.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    @Override
    public TabKey[] getSelectedTabKeys() {
        // The property is re-read on every call, so the answer always matches the current value,
        // not the child last shown.
        PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        Boolean extendedRoutingEnabled = (Boolean) extendedRouting.getValue();
        if (!extendedRoutingEnabled) {
            return matrixRoutingPane.getSelectedTabKeys();
        }
        return extendedMatrixRoutingPane.getSelectedTabKeys();
    }

    @Override
    public Future<Void> setSelectedTabKeys(TabKey... keys) {
        // Runs on the common pool and waits for each pane's future in turn. A failure in the first
        // is logged and does not stop the second. The returned future completes normally after
        // both.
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
