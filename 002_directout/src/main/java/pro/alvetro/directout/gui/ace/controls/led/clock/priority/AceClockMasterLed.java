/*
 * Shows MASTER on a fixed-size LED while the clock facade's current sync source equals the source
 * chosen by the caller, and stays invisible otherwise. The chosen source is passed to the parent
 * as a named control parameter. linkToProperties reads it back and binds the facade's sync-source
 * property, and updateStatus compares the two values.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceClockMasterLed extends DefaultLockSyncLed {

    public static final String PARAMETER_SOURCE = "syncSource";

    private AceData.SyncSource source;

    // properties
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;

    public AceClockMasterLed(VirtualDeviceFX virtualDeviceFX, AceData.SyncSource syncSource) {
        // Radius is fixed at 11; the caller chooses only the source, which is stored as the
        // PARAMETER_SOURCE control parameter.
        super(virtualDeviceFX, 11, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Read back here rather than in the constructor, so updateStatus must not run before this
        // method.
        source = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        syncSource = clockFacade.syncSourceStatusProperty();
    }

    @Override
    public void updateStatus() {
        AceData.SyncSource theMaster = syncSource.get();

        // A null current source never matches, so the LED is hidden until the facade reports this
        // exact source.
        if (Objects.equals(theMaster, source)) {
            setStatus(LockSyncStatus.MASTER);
        } else {
            setStatus(LockSyncStatus.INVISIBLE);
        }
    }

}
