/*
 * Drives an on/off LED that shows and toggles the SRC flag of one pair in one hardware slot of the
 * device. The slot index and pair number are stored as control parameters and read back from
 * getParameters. linkToProperties binds the src field to the slot facade's property for that pair
 * and wraps its domain element; if the slot index is beyond the device's slot count, src stays
 * null, so updateStatus disables the LED and clicks are ignored. A click flips the flag through
 * the slot facade, or for all four pairs with Alt held, and refuses any change that would leave a
 * slot that is the current sync source with every pair's SRC enabled.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.src;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAesSrcLed extends DefaultOnOffLed {
    /**
     * Parameter keys under which the constructor stores the slot index and pair, read back by the
     * click handler, the helper methods and the linking code.
     */
    public static final String PARAMETER_INDEX = "slotIdx";
    public static final String PARAMETER_PAIR = "pair";

    @DefaultListenable
    private ReadOnlyBooleanProperty src;

    public AceAesSrcLed(final VirtualDeviceFX virtualDeviceFX, final int slotIdx, final int pair) {
        super(virtualDeviceFX, 14.0,
                new DefaultControlParameter<>(PARAMETER_INDEX, slotIdx),
                new DefaultControlParameter<>(PARAMETER_PAIR, pair)
        );
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        this.setOnMouseClicked(event -> {
            if (src == null) {
                return;
            }
            final boolean isMaster = isSlotMaster(virtualDeviceFX);
            final int activeSrcNumber = getActiveSrcNumber(virtualDeviceFX);

            // Alt-click toggles the SRC of all four pairs of the slot at once
            final boolean altDown = event.isAltDown();

            // The new value is the inverse of the clicked pair's state, and with Alt held it is
            // applied to all four pairs, so an Alt-click on an enabled pair turns every pair off.
            final boolean toSet = !src.get();
            // A slot acting as clock source must keep at least one pair without SRC
            if (toSet && isMaster && (activeSrcNumber == 3 || altDown)) {
                GUICommandInvoker.showAlert(
                        "Enable SRC",
                        "Warning",
                        "You’re not allowed to activate all the SRCs of this slot while it is the current Clock Source.",
                        () -> {
                        },
                        Alert.AlertType.WARNING
                );
                return;
            }

            final int idx = (int) getParameters().get(PARAMETER_INDEX);
            final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            final AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);

            if (altDown) {
                for (int pair = 0; pair < 4; pair++) {
                    slotFacade.setPairSrc(pair, toSet);
                }
                return;
            }
            final int pair = (int) getParameters().get(PARAMETER_PAIR);
            slotFacade.setPairSrc(pair, toSet);
        });
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        final int idx = (int) getParameters().get(PARAMETER_INDEX);
        final int pair = (int) getParameters().get(PARAMETER_PAIR);
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final int NUM_SLOTS = AceType.getConstants(virtualDeviceFX).SLOTs();
        // Slots beyond the device type's slot count are left unbound, so src stays null and
        // updateStatus disables the LED.
        if (idx >= NUM_SLOTS) {
            return;
        }

        final AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
        src = slotFacade.pairSrcProperty(pair);
        final ComponentDomainElementFX<?> toWrap = slotFacade.getPairSrcComponentDomainElementFX(pair);
        // The domain element may be null for a pair; wrapping is then skipped while src is still
        // bound.
        if (!Objects.isNull(toWrap)) {
            wrap(virtualDeviceFX, toWrap);
        }
    }

    @Override
    public void updateStatus() {
        if (src == null) {
            this.setDisable(true);
            return;
        }
        this.setDisable(false);
        final boolean selected = src.get();
        this.setSelected(selected);
    }

    /**
     * Reads all four pairs from the facade rather than from the src field, so the sibling pairs
     * are counted too; the result ranges from 0 to 4.
     */
    private int getActiveSrcNumber(final VirtualDeviceFX virtualDeviceFX) {
        final int idx = (int) getParameters().get(PARAMETER_INDEX);
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
        int count = 0;
        for (int pair = 0; pair < 4; pair++) {
            if (slotFacade.isPairSrc(pair)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares the clock facade's current sync source with the enum constant named after this
     * slot, numbered from one: slot index 0 maps to SLOT1, index 3 to SLOT4. Enum valueOf throws
     * IllegalArgumentException if no constant of that name exists.
     */
    private boolean isSlotMaster(final VirtualDeviceFX virtualDeviceFX) {
        final int idx = (int) getParameters().get(PARAMETER_INDEX);
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceClockFacade clockFacade = theFacade.getClockFacade();
        AceData.SyncSource theMaster = clockFacade.getSyncSourceStatus();

        final AceData.SyncSource syncSource =
                AceData.SyncSource.valueOf("SLOT" + (idx + 1));
        return Objects.equals(theMaster, syncSource);
    }
}
