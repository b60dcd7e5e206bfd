/*
 * Shows the lock/sync state of one pair on one hardware slot, identified by the "slotIdx" and
 * "pair" parameters. It also supplies the per-pair input that the slot LED reads through its
 * status property. When the slot index is within the device's slot count, linkToProperties takes
 * the slot's module property and the pair's sync status from the slot facade. updateStatus hides
 * the LED for an out-of-range slot, shows it disabled unless the slot holds AES4_IO or
 * AES4_SRC_IO, and otherwise mirrors the pair's sync status.
 */
package pro.alvetro.directout.gui.maven.led.clock.aes;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAesPairStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_INDEX = "slotIdx";
    public static final String PARAMETER_PAIR = "pair";

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SlotType> module;

    public MavenAesPairStatusLed(VirtualDeviceFX virtualDeviceFX, int slotIdx, int pair) {
        super(virtualDeviceFX, 7,
                new DefaultControlParameter(PARAMETER_INDEX, slotIdx),
                new DefaultControlParameter(PARAMETER_PAIR, pair)
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        int pair = (int) getParameters().get(PARAMETER_PAIR);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        int NUM_SLOTS = MavenType.getConstants(virtualDeviceFX).SLOTs();
        // An out-of-range slot leaves both module and syncStatus null.
        if (idx >= NUM_SLOTS) {
            return;
        }
        MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(idx);
        module = slotFacade.moduleProperty();
        syncStatus = slotFacade.pairSyncStatusProperty(pair);
    }

    @Override
    public void updateStatus() {
        // A null module means the slot is out of range or linkToProperties has not run yet. It is
        // checked first so the sync status is never read while it is still null.
        if (module == null) {
            setStatus(LockSyncStatus.INVISIBLE);
            return;
        }

        MavenData.IOSlot currentModule = (MavenData.IOSlot) module.get();
        // Objects.equals treats a null module as matching neither constant, so an empty module
        // value also gives DISABLED.
        if (!Objects.equals(currentModule, MavenData.IOSlot.AES4_IO)
                && !Objects.equals(currentModule, MavenData.IOSlot.AES4_SRC_IO)) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        ASMData.SyncStatus currentSyncStatus = syncStatus.get();
        // A pair never reports MASTER or NO_LOCK_MASTER. That choice is left to the slot LED,
        // which compares against the selected sync source.
        switch (currentSyncStatus) {
            case NO_LOCK:
                setStatus(LockSyncStatus.NO_LOCK);
                break;
            case LOCK:
                setStatus(LockSyncStatus.LOCK);
                break;
            case SYNC:
                setStatus(LockSyncStatus.SYNC);
                break;
            default:
                // not handled
                break;
        }
    }
}
