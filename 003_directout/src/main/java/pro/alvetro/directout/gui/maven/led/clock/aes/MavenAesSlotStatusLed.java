/*
 * Shows one hardware slot's combined sync state by summarizing its four pairs. linkToProperties
 * creates a MavenAesPairStatusLed for each pair and keeps only their status properties, together
 * with the clock facade's current sync source. updateStatus reduces the pair states to one. When
 * this slot is the selected source, it promotes SYNC to MASTER and NO_LOCK to NO_LOCK_MASTER.
 * setup must run before linkToProperties, because it allocates the pair array.
 */
package pro.alvetro.directout.gui.maven.led.clock.aes;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAesSlotStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_INDEX = "slotIdx";
    /**
     * Sync source constant for this slot, derived in linkToProperties.
     */
    private MavenData.SyncSource source;
    @DefaultListenable
    private ObjectProperty<LockSyncStatus>[] pairs;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;

    public MavenAesSlotStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int slotIdx) {
        super(virtualDeviceFX, radius, new DefaultControlParameter(PARAMETER_INDEX, slotIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Four entries, one for each pair 0 to 3. linkToProperties loops over this length and
        // would fail on a null array.
        pairs = new ObjectProperty[4];
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        // Index 0 maps to SLOT1 and index 1 to SLOT2. A name with no matching constant makes
        // valueOf throw IllegalArgumentException.
        source = MavenData.SyncSource.valueOf("SLOT" + (idx + 1));
        for (int pair = 0; pair < pairs.length; pair++) {
            // These pair LEDs are not added anywhere in this class. They only compute each pair's
            // state, including INVISIBLE for an out-of-range slot and DISABLED for a slot without
            // an AES module.
            MavenAesPairStatusLed led = new MavenAesPairStatusLed(virtualDeviceFX, idx, pair);
            pairs[pair] = led.statusProperty();
        }
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        syncSource = clockFacade.syncSourceStatusProperty();
    }

    @Override
    public void updateStatus() {
        boolean sync = false;
        boolean lock = false;
        boolean no_lock = false;

        // The flags record which states occur among the pairs; INVISIBLE and DISABLED pairs set
        // none.
        for (ObjectProperty<LockSyncStatus> pair : pairs) {
            LockSyncStatus currentSyncStatus = pair.get();
            switch (currentSyncStatus) {
                case NO_LOCK:
                    no_lock = true;
                    break;
                case LOCK:
                    lock = true;
                    break;
                case SYNC:
                    sync = true;
                    break;
                default:
                    // not handled
                    break;
            }
        }
        MavenData.SyncSource theMaster  = syncSource.getValue();
        // Sync takes priority over lock, and lock over no lock. Pairs [NO_LOCK, LOCK, SYNC,
        // DISABLED] give SYNC, or MASTER if this slot is the source; [NO_LOCK, LOCK, DISABLED,
        // DISABLED] give LOCK; four DISABLED pairs give DISABLED.
        if (sync) {
            if (Objects.equals(theMaster, source)) {
                setStatus(LockSyncStatus.MASTER);
            } else {
                setStatus(LockSyncStatus.SYNC);
            }
        } else if (lock) {
            setStatus(LockSyncStatus.LOCK);
        } else if (no_lock) {
            if (Objects.equals(theMaster, source)) {
                setStatus(LockSyncStatus.NO_LOCK_MASTER);
            } else {
                setStatus(LockSyncStatus.NO_LOCK);
            }
        } else {
            setStatus(LockSyncStatus.DISABLED);
        }
    }
}
