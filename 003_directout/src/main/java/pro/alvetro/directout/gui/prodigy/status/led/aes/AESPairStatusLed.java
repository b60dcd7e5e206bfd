/*
 * Shows the sync state of one AES pair in one I/O slot, or a disabled LED when the slot's module
 * is neither AES4_IO nor AES4_SRC_IO. Slot and pair numbers are stored as control parameters and
 * read back in linkToProperties to find the slot's module and pair sync status properties.
 * updateStatus checks the module type before reading the pair state. Unlike the video and word
 * clock LEDs, it has no master state.
 */
package pro.alvetro.directout.gui.prodigy.status.led.aes;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESPairStatusLed extends DefaultLockSyncLed {
    private PropertyFX pairSync;
    private PropertyFX module;

    public AESPairStatusLed(VirtualDeviceFX virtualDeviceFX, int slotNumber, int pairNumber) {
        // Radius is fixed at 7 for every AES pair LED.
        super(virtualDeviceFX, 7,
                new DefaultControlParameter("slotNumber", slotNumber),
                new DefaultControlParameter("pairNumber", pairNumber));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotsNumber = (int)getParameters().get("slotNumber");
        int pairNumber = (int)getParameters().get("pairNumber");

        module = virtualDeviceFX.getStatusProperty("slot" + slotsNumber + "Module");
        // For slot 3 and pair 2, the names looked up are slot3Module and slot3Sync2.
        pairSync = virtualDeviceFX.getStatusProperty("slot" + slotsNumber + "Sync" + pairNumber);
    }

    @Override
    public void updateStatus() {

        switch (ProdigyData.IOSlot.getFromCode((Integer)module.getValue())) {
            case AES4_IO:
            case AES4_SRC_IO: {
                Integer code = pairSync.getValue(Integer.class);

                switch (ASMData.SyncStatus.getFromCode(code)) {
                    case NO_LOCK:
                        setStatus(LockSyncStatus.NO_LOCK);
                        break;
                    case LOCK:
                        setStatus(LockSyncStatus.LOCK);
                        break;
                    case SYNC:
                        setStatus(LockSyncStatus.SYNC);
                        break;
                }
            }
            // Without this break, the AES cases would fall through to default and always end
            // DISABLED.
            break;
            default:
                setStatus(LockSyncStatus.DISABLED);
        }
    }
}
