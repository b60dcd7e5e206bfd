/*
 * Lays a 0.4-opacity black pane over an EQ that is visible while the façade is disabled or
 * bypassed, and also while no façade is attached. The façade comes from the "equalizerFacade"
 * control parameter in linkToProperties and can later be swapped with changeBindings.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * the EQDisablePane covers an EQ while the equalizer façade is disabled or the equalizer is bypassed.
 */
public class EQDisablePane extends DefaultStackPane {
    private EqualizerFacade equalizerFacade;
    @DefaultListenable
    private ObservableBooleanValue enabledProperty;
    @DefaultListenable
    private BooleanProperty bypassedProperty;

    public EQDisablePane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setStyle("-fx-background-color: black");
        setOpacity(.4d);
        // Mouse transparent so clicks still reach the EQ controls beneath the dimming.
        setMouseTransparent(true);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.equalizerFacade = (EqualizerFacade) getParameters().get("equalizerFacade");
        if (equalizerFacade != null) {
            this.enabledProperty = equalizerFacade.enabledProperty();
            this.bypassedProperty = equalizerFacade.bypassedProperty();
        }
    }

    @Override
    public void updateStatus() {
        if (equalizerFacade == null) {
            setVisible(true);
            return;
        }
        // E.g. enabled and not bypassed hides the pane; enabled but bypassed shows it.
        setVisible(!enabledProperty.get() || bypassedProperty.get());
    }

    public void changeBindings(EqualizerFacade equalizerFacade) {
        removeListeners();
        this.equalizerFacade = equalizerFacade;
        // With a null façade the previous properties stay in place, but updateStatus returns
        // before reading them.
        if (equalizerFacade != null) {
            this.enabledProperty = equalizerFacade.enabledProperty();
            this.bypassedProperty = equalizerFacade.bypassedProperty();
        }
        initializeListeners();
        updateStatus();
    }
}
