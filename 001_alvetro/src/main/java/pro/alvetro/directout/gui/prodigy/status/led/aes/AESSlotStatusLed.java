/*
 * Sums up the four pairs of one AES slot as a single LED. linkToProperties creates an
 * AESPairStatusLed for each pair and keeps only its status property. updateStatus folds the four
 * pair states into flags and shows the strongest one present, with sync before lock before
 * no-lock. It then decides master by comparing the device's selected sync source with this slot.
 * setup must run before linkToProperties, because the loop reads pairs.length and would throw on a
 * null array.
 */
package pro.alvetro.directout.gui.prodigy.status.led.aes;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AESSlotStatusLed extends DefaultLockSyncLed {

    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] pairs;
    private PropertyFX syncSource;
    private ProdigyData.SyncSource source;

    public AESSlotStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotNumber) {
        super(virtualDeviceFX, radius, new DefaultControlParameter[]{
                new DefaultControlParameter("slotNumber", slotNumber)
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // A raw array, since Java cannot create an array of the generic
        // ObjectProperty<LockSyncStatus>. Its length fixes the pair count at four.
        this.pairs = new ObjectProperty[4];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int slotNumber = (int) getParameters().get("slotNumber");

        this.source = ProdigyData.SyncSource.valueOf("SLOT" + slotNumber);

        for (int i = 1; i <= pairs.length; i++) {
            // Pair numbers run 1 to 4, while the array index runs 0 to 3.
            pairs[i - 1] = new AESPairStatusLed(virtualDeviceFX, slotNumber, i).statusProperty();
        }

        syncSource = virtualDeviceFX.getStatusProperty("syncSource");

    }

    @Override
    public void updateStatus() {
        boolean sync = false, lock = false, no_lock = false;

        for (ObjectProperty<LockSyncStatus> pair : pairs) {
            // DISABLED, and any state without a case here, sets no flag.
            switch (pair.get()) {
                case NO_LOCK:
                case NO_LOCK_MASTER:
                    no_lock = true;
                    break;
                case LOCK:
                    lock = true;
                    break;
                case SYNC:
                case MASTER:
                    sync = true;
                    break;
            }
        }

        Object syncSourceValue = syncSource.getValue();

        int sourceCode = source.getCode();

        // Example: pairs LOCK, NO_LOCK, DISABLED, SYNC set all three flags. Sync wins, so the LED
        // shows MASTER if syncSource equals this slot's code and SYNC otherwise. Only when no pair
        // set a flag does it show DISABLED.
        if (sync) {
            if (Objects.equals(syncSourceValue, sourceCode)) {
                setStatus(LockSyncStatus.MASTER);
            } else {
                setStatus(LockSyncStatus.SYNC);
            }
        } else if (lock) {
            setStatus(LockSyncStatus.LOCK);
        } else if (no_lock) {
            if (Objects.equals(syncSourceValue, sourceCode)) {
                setStatus(LockSyncStatus.NO_LOCK_MASTER);
            } else {
                setStatus(LockSyncStatus.NO_LOCK);
            }
        } else {
            setStatus(LockSyncStatus.DISABLED);
        }
    }

}
