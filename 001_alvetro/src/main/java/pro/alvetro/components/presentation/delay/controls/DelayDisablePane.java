/*
 * Dims a delay device's controls with a black overlay at 0.4 opacity while the delay is
 * unavailable, switched off or bypassed. The facade comes either from the named constructor
 * parameter, read in linkToProperties, or later from changeBindings. Both paths copy the facade's
 * enabled and bypassed properties into the listenable fields that updateStatus reads.
 */
package pro.alvetro.components.presentation.delay.controls;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DelayDisablePane extends DefaultStackPane {

    /**
     * Null means no delay is bound, and updateStatus then keeps the overlay shown.
     */
    private DelayFacade delayFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty enabledProperty;

    @DefaultListenable
    private BooleanProperty bypassedProperty;

    public DelayDisablePane(VirtualDeviceFX virtualDeviceFX, DelayFacade delayFacade) {
        super(virtualDeviceFX, new DefaultControlParameter("delayFacade", delayFacade));
    }

    public DelayDisablePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: black");
        setOpacity(0.4);
        // Hit testing uses the pane's shape rather than its rectangular bounds.
        setPickOnBounds(false);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        delayFacade = (DelayFacade) getParameters().get("delayFacade");
        if (delayFacade != null) {
            enabledProperty = delayFacade.enabledProperty();
            bypassedProperty = delayFacade.bypassedProperty();
        }
    }

    @Override
    public void updateStatus() {
        if (delayFacade == null) {
            setVisible(true);
            return;
        }
        // The overlay is shown when the delay is disabled or bypassed, and hidden only when it is
        // enabled and not bypassed.
        setVisible(!enabledProperty.get() || bypassedProperty.get());
    }

    public void changeBindings(DelayFacade delayFacade) {
        // This runs while the fields still hold the previous facade's properties, so it must come
        // before they are reassigned.
        removeListeners();

        this.delayFacade = delayFacade;
        if (delayFacade != null) {
            enabledProperty = delayFacade.enabledProperty();
            bypassedProperty = delayFacade.bypassedProperty();
        }

        initializeListeners();
        updateStatus();
    }
}
