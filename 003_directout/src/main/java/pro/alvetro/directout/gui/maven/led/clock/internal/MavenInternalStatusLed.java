/*
 * Shows whether one fixed internal sync source is the device's current clock master. The
 * constructor stores the source as the "syncSource" control parameter. linkToProperties reads that
 * parameter back and takes the clock facade's sync-source status property. updateStatus compares
 * the two and sets MASTER or INVISIBLE. Subclasses only choose the source.
 */
package pro.alvetro.directout.gui.maven.led.clock.internal;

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

public abstract class MavenInternalStatusLed extends DefaultLockSyncLed {
    public static final String PARAMETER_SOURCE = "syncSource";

    /**
     * The source this LED stands for, read from the parameters in linkToProperties and null until
     * then.
     */
    private MavenData.SyncSource source;
    /**
     * The sync source the clock facade currently reports as master.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;

    protected MavenInternalStatusLed(
        VirtualDeviceFX virtualDeviceFX,
        double radius,
        MavenData.SyncSource source
    ) {
        super(virtualDeviceFX, radius, new DefaultControlParameter(PARAMETER_SOURCE, source));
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

        // Objects.equals accepts a null master, so a null reported source with a non-null own
        // source gives INVISIBLE instead of an exception.
        if (Objects.equals(theMaster, source)) {
            setStatus(LockSyncStatus.MASTER);
        } else {
            setStatus(LockSyncStatus.INVISIBLE);
        }
    }

}
