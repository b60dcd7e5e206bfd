/*
 * Shows the EQ on/off button: a click flips the façade's enabled flag, and updateStatus lights the
 * button from enabledProperty. changeBindings attaches or detaches a façade; with none, clicks do
 * nothing and the button stays off.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * EQ on/off button
 * It is shown off when no equalizer façade is bound.
 */
public class EqOnOffButton extends DefaultOnOffLed {

    @DefaultListenable
    private ObservableBooleanValue enabledProperty;

    private EqualizerFacade equalizerFacade;

    public EqOnOffButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 70, 30);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setShowText(true);
        removeStandardTextListener();
        setText("EQ");
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked((event) -> {
            if (equalizerFacade != null) {
                // The button is not set here; its lit state comes only from updateStatus reading
                // enabledProperty.
                equalizerFacade.setEnabled(!equalizerFacade.isEnabled());
            }
        });
    }

    @Override
    public void updateStatus() {
        if (equalizerFacade == null) {
            setSelected(false);
            return;
        }
        setSelected(this.enabledProperty.get());
    }

    public void changeBindings(EqualizerFacade equalizerFacade) {
        removeListeners();
        this.equalizerFacade = equalizerFacade;
        // A null façade keeps the old property reference, which updateStatus then skips.
        if (equalizerFacade != null) {
            this.enabledProperty = equalizerFacade.enabledProperty();
        }
        initializeListeners();
        updateStatus();
    }
}
