/*
 * An on/off LED that shows and toggles the SRC flag of one pair on one hardware slot, with the
 * slot and pair indices stored as control parameters. linkToProperties must run first: it binds
 * the src property from the slot facade, and until it does, clicks are ignored and updateStatus
 * disables the LED. updateStatus copies the property into the selected state. A click flips that
 * state for one pair, or for all four pairs with Alt held, but it refuses to turn SRC on for every
 * pair while this slot is the clock sync source.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.Alert;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAesSrcLed extends DefaultOnOffLed {
    /**
     * Keys used to read the slot and pair indices back from getParameters(); they must match the
     * names given to the constructor.
     */
    public static final String PARAMETER_INDEX = "slotIdx";
    public static final String PARAMETER_PAIR = "pair";

    @DefaultListenable
    private ReadOnlyBooleanProperty src;

    public MavenAesSrcLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, int pair) {
        super(virtualDeviceFX, 14.0, new DefaultControlParameter(PARAMETER_INDEX, slotIdx),
                new DefaultControlParameter(PARAMETER_PAIR, pair));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            // Covers clicks that arrive before linking, or on a slot beyond the device's slot
            // count.
            if (Objects.isNull(src)) return;

            boolean isMaster = isSlotMaster(virtualDeviceFX);
            int activeSrcNumber = getActiveSrcNumber(virtualDeviceFX);
            boolean altDown = event.isAltDown();
            // Target value is the inverse of the current one. With Alt held, that target is
            // applied to all four pairs, not only to this one.
            boolean toSet = !src.get();

            // a slot acting as clock source must keep at least one pair without SRC
            if (toSet && isMaster && (activeSrcNumber == 3 || altDown)) {
                // Example: the slot is master and pairs 0 to 2 are on, so the count is 3; enabling
                // pair 3 lands here. An Alt-click that enables while master also lands here
                // whatever the count, because it would switch all four. Turning SRC off is never
                // blocked.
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

            int idx = (int) getParameters().get(MavenAesSrcLed.PARAMETER_INDEX);
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);

            if (altDown) {
                // Alt-click on an LED that is off turns all four pairs on; on an LED that is on,
                // it turns all four off.
                for (int pair = 0; pair < 4; pair++) {
                    slotFacade.setPairSrc(pair, toSet);
                }
            } else {
                int pair = (int) getParameters().get(MavenAesSrcLed.PARAMETER_PAIR);
                slotFacade.setPairSrc(pair, toSet);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        int pair = (int) getParameters().get(PARAMETER_PAIR);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        int NUM_SLOTS = MavenType.getConstants(virtualDeviceFX).SLOTs();
        // Slot indices at or above the device's slot count leave src null, so updateStatus keeps
        // the LED disabled.
        if (idx >= NUM_SLOTS) return;
        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
        src = slotFacade.pairSrcProperty(pair);
        // Called only after src is set, and only for a slot index that passed the range check
        // above.
        wrap(virtualDeviceFX, slotFacade.getPairSrcComponentDomainElementFX(pair));
    }

    public void updateStatus() {
        if (Objects.isNull(src)) {
            setDisable(true);
            return;
        } else {
            setDisable(false);
        }

        // Reads the bound property, so it is called after the facade state changes.
        boolean selected = src.get();

        setSelected(selected);
    }

    /**
     * Counts how many of the four pairs (0 to 3) have SRC on, asking the slot facade directly
     * rather than the bound property; the result ranges from 0 to 4.
     */
    private int getActiveSrcNumber(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);

        int count = 0;
        for (int pair = 0; pair < 4; pair++) {
            if (slotFacade.isPairSrc(pair)) {
                count++;
            }
        }

        return count;
    }

    private boolean isSlotMaster(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        MavenData.SyncSource theMaster = clockFacade.getSyncSourceStatus();
        // Builds the enum constant name from the 1-based slot number, so idx 0 gives SLOT1.
        // valueOf throws IllegalArgumentException if no constant has that name.
        MavenData.SyncSource syncSource = MavenData.SyncSource.valueOf("SLOT" + (idx + 1));
        return Objects.equals(theMaster, syncSource);
    }

}
