/*
 * Drives the LED for one pair on an I/O slot, chosen by slot and pair numbers. linkToProperties
 * resolves the slot's SyncSource constant and three status properties: the slot's module code, the
 * shared "syncSource", and the pair's own sync code. updateStatus first checks the module type.
 * Only the two AES4 module kinds get a lock/sync state, and any other module shows DISABLED.
 * AESSlotStatusLed builds four of these and reads only their status properties.
 */
package pro.alvetro.directout.gui.prodigy.status.led.aes;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESPairStatusLed extends DefaultLockSyncLed {

    private PropertyFX pairSync;
    private PropertyFX syncSource;
    private ProdigyData.SyncSource source;
    private PropertyFX module;

    public AESPairStatusLed(VirtualDeviceFX virtualDeviceFX, int slotNumber, int pairNumber) {
        // The radius is fixed at 7 here, while the sibling LEDs take it as an argument.
        super(virtualDeviceFX, 7, new DefaultControlParameter[]{
                new DefaultControlParameter("slotNumber", slotNumber),
                new DefaultControlParameter("pairNumber", pairNumber),
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotsNumber = (int) getParameters().get("slotNumber");
        int pairNumber = (int) getParameters().get("pairNumber");

        this.source = ProdigyData.SyncSource.valueOf("SLOT" + slotsNumber);

        module = virtualDeviceFX.getStatusProperty("slot" + slotsNumber + "Module");
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        // Property names are built from the numbers, so slot 3, pair 2 reads "slot3Module" and
        // "slot3Sync2".
        pairSync = virtualDeviceFX.getStatusProperty("slot" + slotsNumber + "Sync" + pairNumber);

    }

    @Override
    public void updateStatus() {
        switch (ProdigyData.IOSlot.getFromCode((Integer) module.getValue())) {

            case AES4_IO:
            case AES4_SRC_IO:

                Integer code = pairSync.getValue(Integer.class);

                Integer sourceCode = source.getCode();

                Object syncSourceValue = syncSource.getValue();

                switch (ProdigyData.SyncStatus.getFromCode(code)) {
                    case NO_LOCK:
                        // Objects.equals does not throw when the syncSource value is null. It
                        // matches when the stored value equals the boxed slot code, as an Integer
                        // of the same value does.
                        if (Objects.equals(syncSourceValue, sourceCode)) {
                            this.setStatus(LockSyncStatus.NO_LOCK_MASTER);
                        } else {
                            this.setStatus(LockSyncStatus.NO_LOCK);
                        }

                        break;

                    case LOCK:
                        this.setStatus(LockSyncStatus.LOCK);
                        break;

                    case SYNC:
                        if (Objects.equals(syncSourceValue, sourceCode)) {
                            this.setStatus(LockSyncStatus.MASTER);
                        } else {
                            this.setStatus(LockSyncStatus.SYNC);
                        }
                        break;

                }

                break;
            default:
                this.setStatus(LockSyncStatus.DISABLED);
                break;
        }
    }
}
