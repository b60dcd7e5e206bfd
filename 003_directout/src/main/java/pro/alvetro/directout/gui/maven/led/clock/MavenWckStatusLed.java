/*
 * Shows the lock/sync state of one WCK input, chosen by index, as a lock-sync LED. The index is
 * stored as the "wckIdx" control parameter. linkToProperties reads it back, derives the matching
 * sync source constant and takes two properties from the device's clock facade: the selected sync
 * source and this input's sync status. updateStatus combines them and shows the master variants
 * only while this WCK input is the selected source.
 */
package pro.alvetro.directout.gui.maven.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenWckStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_INDEX = "wckIdx";
    /**
     * Sync source constant for this WCK input, set in linkToProperties and compared with the
     * device's current source.
     */
    private MavenData.SyncSource source;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    public MavenWckStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int wckIdx ) {
        // The index is passed as a control parameter so that linkToProperties can get it back
        // later through getParameters.
        super(virtualDeviceFX, radius, new DefaultControlParameter(PARAMETER_INDEX, wckIdx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (int) getParameters().get(PARAMETER_INDEX);
        // Indexes start at 0 while the constant names start at 1, so index 0 maps to WCK1 and
        // index 2 to WCK3. An index with no matching constant makes valueOf throw
        // IllegalArgumentException.
        source = MavenData.SyncSource.valueOf("WCK" + (idx + 1));
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        syncSource = clockFacade.syncSourceStatusProperty();
        syncStatus = clockFacade.wckSyncStatusProperty(idx);
    }

    @Override
    public void updateStatus() {
        ASMData.SyncStatus currentSyncStatus = syncStatus.get();
        // The current source is read only in the NO_LOCK and SYNC branches, because LOCK shows the
        // same state whichever input is master.
        switch (currentSyncStatus) {
            case NO_LOCK:
            {
                MavenData.SyncSource theMaster = syncSource.get();
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
                break;
            }
            case LOCK:
                setStatus(LockSyncStatus.LOCK);
                break;
            case SYNC:
            {
                MavenData.SyncSource theMaster = syncSource.get();
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.MASTER);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
                break;
            }
            default:
                // not handled
                break;
        }
    }
}
