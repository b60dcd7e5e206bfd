/*
 * Shows the lock/sync state of the video input as a lock-sync LED. linkToProperties binds two
 * wrappers to the device's raw integer status properties "syncSource" and "videoSync" and
 * translates each code into an enum. updateStatus reads both wrappers to choose the LED state,
 * using the master variants only while the device's selected sync source is VIDEO.
 * linkToProperties must run before updateStatus, because the wrappers are created there.
 */
package pro.alvetro.directout.gui.maven.led.clock;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenVideoInStatusLed extends DefaultLockSyncLed {
    /**
     * Sync source that makes this input the clock master; updateStatus compares it with the
     * device's current source.
     */
    private static MavenData.SyncSource SOURCE = MavenData.SyncSource.VIDEO;

    @DefaultListenable
    private ReadOnlyObjectWrapper<MavenData.SyncSource> syncSource;
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.SyncStatus> videoSync;

    public MavenVideoInStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSource = new ReadOnlyObjectWrapper<>(null);
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // The binding recomputes whenever the property's value changes. It reads the code as an
        // Integer and maps it with getFromCode, so the wrapper holds the translated enum rather
        // than the raw number.
        syncSource.bind(Bindings.createObjectBinding(() -> {
            Integer code = syncSourceProperty.getValue(Integer.class);
            return MavenData.SyncSource.getFromCode(code);
        }, syncSourceProperty.valueProperty()));
        videoSync = new ReadOnlyObjectWrapper<>(null);
        PropertyFX videoSyncProperty = virtualDeviceFX.getStatusProperty("videoSync");
        videoSync.bind(Bindings.createObjectBinding(() -> {
            Integer code = videoSyncProperty.getValue(Integer.class);
            return ASMData.SyncStatus.getFromCode(code);
        }, videoSyncProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        ASMData.SyncStatus currentSyncStatus = videoSync.get();
        MavenData.SyncSource currentSource = syncSource.get();
        // Objects.equals accepts a null source, which counts as not master.
        boolean isMaster = Objects.equals(currentSource, SOURCE);
        // NO_LOCK and SYNC split on isMaster, giving NO_LOCK_MASTER or MASTER when VIDEO is the
        // selected source, while LOCK shows the same either way. For example, videoSync SYNC gives
        // MASTER with source VIDEO and SYNC with any other source.
        switch (currentSyncStatus) {
            case NO_LOCK:
                if (isMaster) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
                break;
            case LOCK:
                setStatus(LockSyncStatus.LOCK);
                break;
            case SYNC:
                if (isMaster) {
                    setStatus(LockSyncStatus.MASTER);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
                break;
            // Any other status leaves the previously set LED state as it is.
            default:
                // not handled
                break;
        }
    }
}
