/*
 * LED button that shows and toggles the side-chain switch of the bound dynamics processor, under a
 * fixed two-line label. changeBindings swaps the watched side-chain property and refreshes the
 * state. A click flips the flag through the facade, and updateStatus copies the property into the
 * selected state, disabling the button when nothing is bound.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.sidechain;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSideChainOnOffButton extends DefaultOnOffLed {

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty sideChainProperty;

    public ProdigyMPSideChainOnOffButton(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35, 45);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        removeStandardTextListener();
        setText("SIDE\nCHAIN");
        getText().setFont(FontManager.getFont("Arial Bold", 8));
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (dynamicFacade != null) {
                // The LED is not changed here; updateStatus sets it from the side-chain property.
                dynamicFacade.setSideChain(!dynamicFacade.isSideChain());
            }
        });
    }

    @Override
    public void updateStatus() {
        if (dynamicFacade == null) {
            setSelected(false);
            setDisable(true);
            return;
        }

        setDisable(false);
        setSelected(sideChainProperty.get());
    }

    public void changeBindings(final DynamicFacade dynamicFacade) {
        // With a null facade the old sideChainProperty stays in the field, but updateStatus
        // returns before reading it.
        removeListeners();

        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {
            sideChainProperty = dynamicFacade.sideChainProperty();
        }

        initializeListeners();
        updateStatus();
    }
}
