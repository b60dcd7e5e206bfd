/*
 * Drives a lock/sync LED for one MADI port of a device. The constructor stores the zero-based port
 * index as a control parameter. linkToProperties turns it into this port's sync-source constant
 * and fetches the clock, MADI-port and license properties from the device's facade. updateStatus
 * reads those properties to choose the LED state. linkToProperties must run before updateStatus,
 * because the property fields are null until then.
 */
package pro.alvetro.directout.gui.maven.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiStatusLed extends DefaultLockSyncLed {
    /**
     * Key under which the zero-based MADI index is stored in the control parameters and read back
     * in linkToProperties.
     */
    public static final String PARAMETER_INDEX = "madiIdx";
    
    /**
     * Sync-source constant for this LED's own port, compared with the current clock master to tell
     * MASTER from SYNC and NO_LOCK_MASTER from NO_LOCK.
     */
    private MavenData.SyncSource source;
    
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;
    
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;
    
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;
    
    @DefaultListenable
    private ReadOnlyBooleanProperty srcActive;
    
    @DefaultListenable
    private ReadOnlyBooleanProperty srcBypass;
    
    /**
     * Use it to determine if advanced src algorithm is enabled or not.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty licenseValid;
    
    /**
     * madiIdx is zero-based and is kept only as a parameter until linkToProperties resolves it
     * into facade lookups.
     */
    public MavenMadiStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int madiIdx) {
        super(virtualDeviceFX, radius, new DefaultControlParameter(PARAMETER_INDEX, madiIdx));
    }
    
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int idx = (Integer) getParameters().get(PARAMETER_INDEX);
        // The enum name is one-based: madiIdx 0 gives MADI1 and 1 gives MADI2. valueOf throws
        // IllegalArgumentException if no such constant exists.
        source = MavenData.SyncSource.valueOf("MADI" + (idx + 1));
    
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        
        MavenClockFacade clockFacade = theFacade.getClockFacade();
        syncSource = clockFacade.syncSourceStatusProperty();
        
        MavenMadiFacade madiFacade = theFacade.getMadiFacade(idx);
        syncStatus = madiFacade.syncStatusProperty();
        module = madiFacade.moduleProperty();
        srcActive = madiFacade.fastSrcInProperty();
        srcBypass = madiFacade.srcBypassProperty();
        
        MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();
        // The license array is indexed by the same zero-based index as the MADI facade.
        licenseValid = licensesFacade.getMadiFastSrcLicenseProperties()[idx];
    }
    
    @Override
    public void updateStatus() {
        ASMData.SlotType currentModule = module.get();
        // An empty slot short-circuits to DISABLED before any SRC, license or sync property is
        // read.
        boolean isEmpty = Objects.equals(currentModule, MavenData.MADISlot.EMPTY);
        boolean finalSrcActive;
        if (isEmpty) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }
    
        boolean isSrcActive = srcActive.get();
        boolean isSrcBypass = srcBypass.get();
        boolean isLicenseValid = licenseValid.get();
        // SRC is enabled if src inDETECT+valid and bypass=0. User may not know that he needs a
        // valid license too. Do the check.
        finalSrcActive = isSrcActive && !isSrcBypass && isLicenseValid;
    
        ASMData.SyncStatus status = syncStatus.get();
        // Only SYNC, LOCK and NO_LOCK set a status, so any other value leaves the previous status
        // in place. A null status makes the switch throw NullPointerException.
        switch (status) {
            case SYNC:
                MavenData.SyncSource theMaster = syncSource.get();
                // Master takes priority over SRC, so a synced port that is also the clock master
                // shows MASTER even when SRC is active.
                if (Objects.equals(theMaster, source)) {
                   setStatus(LockSyncStatus.MASTER);
                } else {
                    if (finalSrcActive) {
                        setStatus(LockSyncStatus.SRC);
                    } else {
                        setStatus(LockSyncStatus.SYNC);
                    }
                }
                break;
            case LOCK:
                // LOCK never checks the master and only chooses between SRC and LOCK. For example,
                // active SRC with bypass off and a valid license gives SRC, while the same with
                // bypass on gives LOCK.
                if (finalSrcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.LOCK);
                }
                break;
            case NO_LOCK:
                // Reuses theMaster declared in the SYNC case. Without lock, the master port shows
                // NO_LOCK_MASTER and SRC is ignored.
                theMaster = syncSource.get();
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
        }
    }
}
