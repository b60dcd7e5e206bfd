/*
 * Shows the lock, sync and sample-rate-conversion state of one MADI port, chosen by the madiIdx
 * parameter stored at construction. linkToProperties turns the zero-based index into the matching
 * sync-source constant. It then collects the shared sync-source property, the port's sync status,
 * module type and SRC flags from its MADI facade, plus the per-port fast-SRC license flag.
 * updateStatus disables the LED for an empty slot; otherwise the sync status chooses the case, and
 * the master check and active SRC refine it. linkToProperties must run before updateStatus,
 * because the constructor leaves every property null.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMadiStatusLed extends DefaultLockSyncLed {


    // STATIC CONTENT

    public static final String PARAMETER_INDEX = "madiIdx";

    // INSTANCE CONTENT

    // SOURCE represented by this LED
    private AceData.SyncSource source;

    // SYNC SOURCE property
    @DefaultListenable
    private ReadOnlyObjectProperty<AceData.SyncSource> syncSource;

    // SYNC STATUS property
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    // MODULE property
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SlotType> module;

    // source of incompatibility 1 - is SRC
    @DefaultListenable
    private ReadOnlyBooleanProperty srcActive;

    // source of incompatibility 2 - is MADI SRC bypassed
    @DefaultListenable
    private ReadOnlyBooleanProperty srcBypass;
    // source of incompatibility 3 - is MADI SRC licensed
    @DefaultListenable
    private ReadOnlyBooleanProperty licenseValid;


    // CONSTRUCTORS

    public AceMadiStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int madiIdx) {
        // The index is kept only as a control parameter; the properties are resolved later in
        // linkToProperties.
        super(virtualDeviceFX, radius,
                new DefaultControlParameter[] {
                        new DefaultControlParameter(PARAMETER_INDEX, madiIdx)
                });
        // no initialization of properties here
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // obtain index
        int idx = (int) this.getParameters().get(PARAMETER_INDEX);
        // Index 0 maps to the constant named MADI1 and index 1 to MADI2; an index with no such
        // constant makes valueOf throw IllegalArgumentException.
        source = AceData.SyncSource.valueOf("MADI" + (idx + 1));

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();

        // SYNC SOURCE
        syncSource = clockFacade.syncSourceStatusProperty();

        AceMadiFacade madiFacade = theFacade.getMadiFacade(idx);

        // SYNC STATUS
        syncStatus = madiFacade.syncStatusProperty();
        // module
        module = madiFacade.moduleProperty();
        // MADI SRC status
        srcActive = madiFacade.fastSrcInProperty();
        // MADI SRC bypass status
        srcBypass = madiFacade.srcBypassProperty();

        AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();

        // The license array is indexed by the same zero-based index, so it must hold an entry for
        // every MADI port that is used.
        licenseValid = licensesFacade.getMadiFastSrcLicenseProperties()[idx];
    }

    public void updateStatus() {
        ASMData.SlotType currentModule = module.get();
        // Objects.equals keeps a null module from throwing, and a null module is not treated as
        // empty.
        boolean isEmpty = Objects.equals(currentModule, AceData.MADISlot.EMPTY);
        if (isEmpty) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }
        boolean isSrcActive = srcActive.get();
        boolean isSrcBypass = srcBypass.get();
        boolean isLicenseValid = licenseValid.get();
        // SRC counts only when all three flags agree. For example, SRC on, bypass off and a valid
        // license give true, while a bypass or a missing license on its own turns it false.
        boolean finalSrcActive = isSrcActive && !isSrcBypass && isLicenseValid;

        // A null sync status throws a NullPointerException at the switch, and values outside the
        // three cases leave the previous status.
        ASMData.SyncStatus status = syncStatus.get();
        // init status
        switch (status) {
            case NO_LOCK: {
                AceData.SyncSource theMaster = syncSource.get();
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }

                break;
            }
            case LOCK: {
                // A locked input that runs through active SRC shows SRC instead of LOCK.
                if (finalSrcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.LOCK);
                }

                break;
            }
            case SYNC: {
                AceData.SyncSource theMaster = syncSource.get();
                // The master check comes first, so a synced master shows MASTER even when SRC is
                // active.
                if (Objects.equals(theMaster, source)) {
                    setStatus(LockSyncStatus.MASTER);
                } else if (finalSrcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }

                break;
            }
        }
    }
}
