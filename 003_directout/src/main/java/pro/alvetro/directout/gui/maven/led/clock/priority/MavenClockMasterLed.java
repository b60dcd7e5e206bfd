/*
 * Lights MASTER when the clock facade's current sync source equals the source given at
 * construction, and goes INVISIBLE otherwise. The source travels through the "syncSource" control
 * parameter. linkToProperties reads it back and also takes the facade's sync-source status
 * property, and updateStatus needs both. The radius is fixed at 11 for every instance.
 */
package pro.alvetro.directout.gui.maven.led.clock.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenClockMasterLed extends DefaultLockSyncLed {
    public static final String PARAMETER_SOURCE = "syncSource";

    /**
     * Null until linkToProperties reads it from the parameters.
     */
    private MavenData.SyncSource source;
    /**
     * The master source currently reported by the clock facade.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;

    public MavenClockMasterLed(VirtualDeviceFX virtualDeviceFX, MavenData.SyncSource syncSource) {
        super(virtualDeviceFX, 11, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        source = (MavenData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();

        syncSource = clockFacade.syncSourceStatusProperty();
    }

    @Override
    public void updateStatus() {
        MavenData.SyncSource theMaster = syncSource.get();

        // A null master from the facade never matches a non-null source, so the LED stays
        // INVISIBLE in that case.
        if (Objects.equals(theMaster, source)) {
            setStatus(LockSyncStatus.MASTER);
        } else {
            setStatus(LockSyncStatus.INVISIBLE);
        }
    }
}
