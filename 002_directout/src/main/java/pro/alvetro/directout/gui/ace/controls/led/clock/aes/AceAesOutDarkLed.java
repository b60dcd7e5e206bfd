/*
 * Shows and toggles the out-dark flag of one pair of AES outputs on a hardware slot as an on/off
 * LED. The constructor stores the slot index and pair number as control parameters.
 * linkToProperties reads them back to fetch the slot's out-dark property, and updateStatus mirrors
 * that property into the selected state. A click handler installed in setup writes the inverted
 * value through the slot facade, so the display changes only after the property itself changes and
 * updateStatus runs again.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.aes;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAesOutDarkLed extends DefaultOnOffLed {

    public static final String PARAMETER_INDEX = "slotIdx";
    public static final String PARAMETER_PAIR = "pair";

    @DefaultListenable
    private ReadOnlyBooleanProperty outDark;

    public AceAesOutDarkLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, int pair) {
        super(virtualDeviceFX, 14, new DefaultControlParameter(PARAMETER_INDEX, slotIdx),
                              new DefaultControlParameter(PARAMETER_PAIR, pair));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked((MouseEvent event) -> {
            // Until linkToProperties has bound a property, for example for a slot index beyond the
            // device's slot count, clicks are ignored.
            if (outDark == null) {
                return;
            }
            if (isReadOnly()) {
                return;
            }

            int idx = (int) getParameters().get(PARAMETER_INDEX);
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);

            // The target is the inverse of the clicked pair's current state, so an alt-click on a
            // pair that is off switches all four pairs on, including those already on.
            boolean toSet = !outDark.get();

            // Alt-click applies the new state to all four pairs of the slot
            if (event.isAltDown()) {
                for (int pair = 0; pair < 4; pair++) {
                    slotFacade.setPairOutDark(pair, toSet);
                }
            } else {
                int pair = (int) getParameters().get(PARAMETER_PAIR);
                slotFacade.setPairOutDark(pair, toSet);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        int pair = (int) getParameters().get(PARAMETER_PAIR);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        int NUM_SLOTS = AceType.getConstants(virtualDeviceFX).SLOTs();
        // Slot indexes at or above the device's slot count leave outDark null, which updateStatus
        // shows as a disabled LED.
        if (idx >= NUM_SLOTS) {
            return;
        }
        AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
        this.outDark = slotFacade.pairOutDarkProperty(pair);

        ComponentDomainElementFX<?> toWrap = slotFacade.getPairOutDarkComponentDomainElementFX(pair);

        // The out-dark property stays linked when no domain element exists; only the wrapping is
        // skipped.
        if (Objects.isNull(toWrap)) {
            return;
        }
        wrap(virtualDeviceFX, toWrap);
    }

    public void updateStatus() {
        if (outDark == null) {
            setDisable(true);
            return;
        }
        setDisable(false);
        boolean selected = outDark.get();
        setSelected(selected);
    }


}
