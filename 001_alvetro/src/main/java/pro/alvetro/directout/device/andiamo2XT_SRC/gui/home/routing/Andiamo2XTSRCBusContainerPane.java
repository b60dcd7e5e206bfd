/*
 * Holds one bus-assign routing pane for the device and swaps in a freshly built one whenever the
 * extendedRouting property is invalidated. The first build happens by calling the listener
 * directly at construction.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.Group;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.routing.bus.Andiamo2XTSRCBusAssignRoutingPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;

public class Andiamo2XTSRCBusContainerPane extends RefsTabStackPane {

    public Andiamo2XTSRCBusContainerPane(Andiamo2XTSRCHome home) {

        PropertyFX extendedRouting = home.getVirtualDeviceFX().getProperty("extendedRouting");
        // The bus pane is rebuilt on every change, since its inputs depend on extended routing
        InvalidationListener invalidationListener = observable -> {
            // Reading the value revalidates the property; otherwise a JavaFX invalidation listener
            // would not fire on later changes.
            extendedRouting.getValue();
            getChildren().setAll(new Group(
                    new Andiamo2XTSRCBusAssignRoutingPane(home.getVirtualDeviceFX())
            ));
        };
        // Kept strongly so the weak registration below is not collected while this pane exists.
        storeStrongReference(invalidationListener);
        extendedRouting.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        invalidationListener.invalidated(null);
    }
}
