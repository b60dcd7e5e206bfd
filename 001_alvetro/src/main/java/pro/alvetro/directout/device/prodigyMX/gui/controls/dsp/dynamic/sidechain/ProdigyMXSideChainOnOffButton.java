/*
 * An on/off LED button with a fixed "SIDE CHAIN" label that toggles side-chain on the bound
 * dynamics facade. changeBindings moves the listened side-chain property to the new facade and
 * refreshes the LED. Clicking writes to the facade, and the LED state comes from updateStatus
 * reading the facade's property.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.sidechain;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSideChainOnOffButton extends DefaultOnOffLed {

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty sideChainProperty;

    /**
     * Base constructor which instances a control bounded by default parameter.
     *
     * @param virtualDeviceFX virtualDeviceFX
     */
    public ProdigyMXSideChainOnOffButton(VirtualDeviceFX virtualDeviceFX) {
        // The two numbers are passed to the LED base as its size, matching the 45-unit height of
        // the key selector next to it.
        super(virtualDeviceFX, 35.0, 45.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        // The standard text listener is removed before the fixed two-line label is set.
        removeStandardTextListener();
        setText("SIDE\nCHAIN");
        getText().setFont(FontManager.getFont("Arial Bold", 8.0D));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (dynamicFacade != null) {
                // The click only inverts the facade value; the LED is not set here and follows the
                // facade's property through updateStatus.
                dynamicFacade.setSideChain(!dynamicFacade.isSideChain());
            }
        });
    }

    public void updateStatus() {
        // With no facade, the LED is shown off and disabled so it cannot be clicked.
        if (dynamicFacade == null) {
            setSelected(false);
            setDisable(true);
            return;
        }
        setDisable(false);
        setSelected(sideChainProperty.get());
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // Listeners are removed before the fields change and added back after, so they always
        // track the current facade's property.
        removeListeners();
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            sideChainProperty = dynamicFacade.sideChainProperty();
        }
        initializeListeners();
        updateStatus();
    }

}
