/*
 * Shows the clock lock and sync state of one AES pair on a hardware slot as a lock/sync LED.
 * linkToProperties resolves the slot facade from the stored slot index and binds the slot's module
 * type plus the pair's sync status and source flag. updateStatus then folds those three values
 * into a single LockSyncStatus. A slot index at or above the device's slot count leaves every
 * property null, which shows as an invisible LED.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.aes;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAesPairStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_INDEX = "slotIdx";
    public static final String PARAMETER_PAIR = "pair";

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;
    @DefaultListenable
    private ReadOnlyBooleanProperty srcActive;

    public AceAesPairStatusLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, int pair) {
        super(virtualDeviceFX, 7, new DefaultControlParameter(PARAMETER_INDEX, slotIdx),
                              new DefaultControlParameter(PARAMETER_PAIR, pair));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        int pair = (int) getParameters().get(PARAMETER_PAIR);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        int NUM_SLOTS = AceType.getConstants(virtualDeviceFX).SLOTs();
        if (idx >= NUM_SLOTS) {
            return;
        }

        AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
        this.module = slotFacade.moduleProperty();
        this.syncStatus = slotFacade.pairSyncStatusProperty(pair);
        this.srcActive = slotFacade.pairSrcProperty(pair);
    }

    public void updateStatus() {

        // A null module means linkToProperties returned early, so the other two properties are
        // unbound as well and are not read.
        if (module == null) {
            setStatus(LockSyncStatus.INVISIBLE);
            return;
        }
        AceData.IOSlot currentModule = (AceData.IOSlot) module.get();
        // Only the two AES4 module types carry AES pairs; any other module in the slot greys the
        // LED out as disabled.
        if (!Objects.equals(currentModule, AceData.IOSlot.AES4_IO) &&
                !Objects.equals(currentModule, AceData.IOSlot.AES4_SRC_IO)) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        ASMData.SyncStatus currentSyncStatus = syncStatus.get();

        switch (currentSyncStatus) {

            case NO_LOCK:
                setStatus(LockSyncStatus.NO_LOCK);
                break;
            case LOCK:
                // A locked pair whose source flag is set is shown as SYNC rather than LOCK, the
                // same state a pair reports when it is in sync itself.
                boolean isSrcActive = srcActive.get();
                if (isSrcActive) {
                    setStatus(LockSyncStatus.SYNC);
                    return;
                }
                setStatus(LockSyncStatus.LOCK);
                break;
            case SYNC:
                setStatus(LockSyncStatus.SYNC);
                break;
        }
    }

}
