/*
 * Shows the bus-assign routing grid for the device and rebuilds it whenever the extendedRouting
 * property is invalidated, because the grid decides which inputs it lists only when it is
 * constructed.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.routing;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.Group;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.device.andiamo2.gui.home.routing.bus.Andiamo2BusAssignRoutingPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public class Andiamo2BusContainerPane extends RefsTabStackPane {
    public Andiamo2BusContainerPane(Andiamo2Home home) {
        PropertyFX extendedRouting = home.getVirtualDeviceFX().getProperty("extendedRouting");
        InvalidationListener invalidationListener = observable -> {
            extendedRouting.getValue();
            // Replaces the whole subtree with a freshly built grid wrapped in a Group, so no state
            // from the previous grid carries over.
            this.getChildren()
                    .setAll(new Group(new Andiamo2BusAssignRoutingPane(home.getVirtualDeviceFX())));
        };
        // The listener is registered only weakly, so this strong reference is what keeps the
        // lambda from being collected while the pane lives.
        storeStrongReference(invalidationListener);
        extendedRouting.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        // Direct first call with null builds the initial grid before any change occurs.
        invalidationListener.invalidated(null);
    }
}
