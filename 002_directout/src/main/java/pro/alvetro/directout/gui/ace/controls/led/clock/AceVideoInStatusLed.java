/*
 * Shows the lock and sync state of the video reference input. It reads raw integer status values
 * straight from the virtual device under the names syncSource and videoSync. Bindings convert them
 * through AceData.SyncSource.getFromPayload and ASMData.SyncStatus.getFromCode. updateStatus
 * compares the decoded master source with the VIDEO constant and maps the decoded status to a
 * LockSyncStatus. It needs linkToProperties to have run first.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceVideoInStatusLed extends DefaultLockSyncLed {


    // STATIC CONTENT

    // SOURCE represented by this LED
    private static AceData.SyncSource SOURCE = AceData.SyncSource.VIDEO;

    // INSTANCE CONTENT

    // SYNC SOURCE property
    @DefaultListenable
    private ReadOnlyObjectWrapper<AceData.SyncSource> syncSource;

    // SYNC STATUS property
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.SyncStatus> videoSync;



    // CONSTRUCTORS

    public AceVideoInStatusLed(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius,
                new DefaultControlParameter[] {
                });
        // no initialization of properties here
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // SYNC SOURCE
        {
            // Starts null, then follows the binding, which decodes the integer again each time the
            // device property's value changes.
            this.syncSource = new ReadOnlyObjectWrapper<>(null);
            PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
            syncSource.bind(
                    Bindings.createObjectBinding(
                            () -> {
                                // The value is requested as an Integer and cast; what a null or
                                // unknown code decodes to is left to getFromPayload.
                                Integer code = (Integer) syncSourceProperty.getValue(Integer.class);
                                return AceData.SyncSource.getFromPayload(code);
                            },
                            syncSourceProperty.valueProperty()
                    )
            );
        }

        // SYNC STATUS
        {
            // Built the same way as syncSource, but decoded with getFromCode from the videoSync
            // status property.
            this.videoSync = new ReadOnlyObjectWrapper<>(null);
            PropertyFX videoSyncProperty = virtualDeviceFX.getStatusProperty("videoSync");
            videoSync.bind(
                    Bindings.createObjectBinding(
                            () -> {
                                Integer code = (Integer) videoSyncProperty.getValue(Integer.class);
                                return ASMData.SyncStatus.getFromCode(code);
                            },
                            videoSyncProperty.valueProperty()
                    )
            );

        }
    }

    public void updateStatus() {
        ASMData.SyncStatus currentSyncStatus = videoSync.get();
        // init status
        AceData.SyncSource currentSource = syncSource.get();
        // Computed once before the switch; only NO_LOCK and SYNC use it.
        boolean isMaster = Objects.equals(currentSource, SOURCE);
        // A null decoded status throws a NullPointerException here, and values outside the three
        // cases leave the LED unchanged.
        switch (currentSyncStatus) {
            case NO_LOCK: {
                if (isMaster) {
                   setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
                break;
            }
            case LOCK: {
                setStatus(LockSyncStatus.LOCK);
                break;
            }
            case SYNC: {
                if (isMaster) {
                    setStatus(LockSyncStatus.MASTER);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
                break;
            }
        }
    }
}
