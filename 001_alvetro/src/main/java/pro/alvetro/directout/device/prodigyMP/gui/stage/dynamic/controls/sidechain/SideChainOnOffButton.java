/*
 * An LED-style toggle that switches side chain on the bound dynamics facade and shows its current
 * state. changeBindings swaps the facade and its side chain property, then refreshes the display.
 * With no facade the LED shows off and is disabled.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.sidechain;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SideChainOnOffButton extends DefaultOnOffLed {

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty sideChainProperty;

    public SideChainOnOffButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35, 45, new DefaultControlParameter[]{});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Turns off the standard text handling and shows a fixed two-line "SIDE" / "CHAIN" label
        // in 8-point Arial Bold.
        setShowText(true);
        removeStandardTextListener();
        setText("SIDE\nCHAIN");
        getText().setFont(FontManager.getFont("Arial Bold", 8));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (dynamicFacade != null) {
                // Toggles by reading the current state and writing its inverse; clicks while no
                // facade is bound do nothing.
                dynamicFacade.setSideChain(!dynamicFacade.isSideChain());
            }
        });
    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            setSelected(false);
            setDisable(true);
        } else {
            setDisable(false);
            // Reached only with a facade bound, so sideChainProperty has been set by
            // changeBindings.
            setSelected(sideChainProperty.get());
        }
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // As in the key selector, listener removal and initialisation bracket the field swap, and
        // the display refresh comes last.
        removeListeners();
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            sideChainProperty = dynamicFacade.sideChainProperty();
        }
        initializeListeners();
        updateStatus();
    }
}
