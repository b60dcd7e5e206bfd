/*
 * Base for LEDs that show MASTER when the clock facade's current sync source equals one fixed
 * internal source. The source is handed to the parent as a named control parameter.
 * linkToProperties reads it back into a field, together with the facade's sync-source property,
 * and updateStatus compares the two. updateStatus reads both fields, so linkToProperties must have
 * run first.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.internal;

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

public abstract class AceInternalStatusLed extends DefaultLockSyncLed {

    public static final String PARAMETER_SOURCE = "syncSource";

    private AceData.SyncSource source;

    // properties
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;

    protected AceInternalStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, AceData.SyncSource source) {
        // The source is not stored directly; it travels through the control parameter under
        // PARAMETER_SOURCE and is read back in linkToProperties.
        super(virtualDeviceFX, radius, new DefaultControlParameter(PARAMETER_SOURCE, source));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        source = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        syncSource = clockFacade.syncSourceStatusProperty();
    }

    @Override
    public void updateStatus() {
        AceData.SyncSource theMaster = syncSource.get();

        // Objects.equals tolerates a null current source, which never matches, so the LED turns
        // invisible; for example INT_48 reported on the 44.1 LED also gives INVISIBLE.
        if (Objects.equals(theMaster, source)) {
            setStatus(LockSyncStatus.MASTER);
        } else {
            setStatus(LockSyncStatus.INVISIBLE);
        }
    }

}
