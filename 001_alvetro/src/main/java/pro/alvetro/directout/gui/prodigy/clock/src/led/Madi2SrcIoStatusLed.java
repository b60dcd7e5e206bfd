/*
 * Lock/sync LED for a MADI netbase slot that also reports when SRC is active. linkToProperties
 * derives the sync source name and binds the module type from the device status. It also combines
 * a licence flag with the facade's SRC-in property into srcActive. updateStatus maps the facade's
 * sync status onto a LockSyncStatus; empty modules show DISABLED, and modules that are not MADI
 * netbase are hidden and removed from layout.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.licenses.ProdigyLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcIoStatusLed

        extends DefaultLockSyncLed {

    private static final String PARAMETER_MODULE = "moduleIdx";
    private static final String PARAMETER_SLOT = "slotIdx";

    protected int moduleIdx;
    protected int slotIdx;

    protected ProdigyData.SyncSource mySource;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ProdigyData.SyncStatus> syncStatus;

    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModule;

    @DefaultListenable
    protected ReadOnlyBooleanWrapper srcActive;

    @DefaultListenable
    protected SimpleBooleanProperty hasLicense;

    public Madi2SrcIoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, 7, new DefaultControlParameter(PARAMETER_MODULE, moduleIdx),
                new DefaultControlParameter(PARAMETER_SLOT, slotIdx));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        moduleIdx = (int) getParameters().get(PARAMETER_MODULE);
        slotIdx = (int) getParameters().get(PARAMETER_SLOT);

        // Built from the 1-based module number, so moduleIdx 1 gives NETWORK2. valueOf throws
        // IllegalArgumentException if no constant has that name.
        mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));

        ProdigyMadi2SlotFacade slotFacade = getSlotFacade(virtualDeviceFX);
        syncStatus = slotFacade.syncStatusProperty();

        networkModule = new ReadOnlyObjectWrapper<>();
        PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + (moduleIdx + 1) + "Module");
        // Uses the same key scheme as the LED: moduleIdx 0 reads network1Module, and its integer
        // code is mapped to a NetworkSlot.
        networkModule.bind(Bindings.createObjectBinding(() -> {
            Integer code = (Integer) networkModuleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, networkModuleProperty.valueProperty()));

        // Defaults to true, so devices that are not MC always count as licensed. On MC devices it
        // is bound to demo mode or a valid license_fast_src value, and it recomputes when either
        // changes.
        hasLicense = new SimpleBooleanProperty(true);

        boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        if (isMC) {
            ValueFX fastSrcValue = ProdigyMCLicensesFacade.getLicenseValidValue(virtualDeviceFX, "license_fast_src");
            ProdigyLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);

            hasLicense.bind(Bindings.createBooleanBinding(() -> {
                boolean fastSrcLicense = (boolean) fastSrcValue.getValue(Boolean.class);
                boolean demoMode = mcLicenses.isDemoMode();
                return demoMode || fastSrcLicense;
            }, fastSrcValue.valueProperty(), mcLicenses.demoModeProperty()));
        }

        srcActive = new ReadOnlyBooleanWrapper(false);
        // SRC counts as active only when there is a licence and SRC input is on. For example, an
        // MC device outside demo mode without the fast SRC licence shows plain LOCK or SYNC even
        // with SRC input on.
        srcActive.bind(Bindings.and(hasLicense, slotFacade.srcInProperty()));
    }

    @Override
    public void updateStatus() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.get();

        // An empty slot is marked DISABLED, but its visibility is left as it was, unlike the
        // non-netbase case below.
        if (Objects.equals(networkModule, ProdigyData.NetworkSlot.EMPTY)) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        if (!networkModule.isMadiNetbase()) {
            setVisible(false);
            setManaged(false);
            return;
        }

        // Visibility is restored here because an earlier update may have hidden the LED for a
        // non-netbase module.
        setManaged(true);
        setVisible(true);
        ProdigyData.SyncStatus syncStatus = this.syncStatus.get();
        // Assumes the sync status is non-null, since a switch on null throws. Any constant other
        // than the three handled here leaves the previous status.
        switch (syncStatus) {
            case NO_LOCK:
                setStatus(LockSyncStatus.NO_LOCK);
                break;
            // A locked or synced slot shows SRC instead when srcActive holds, so SRC takes
            // precedence over both states; NO_LOCK is never replaced.
            case LOCK: {
                boolean srcActive = this.srcActive.get();
                if (srcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.LOCK);
                }
                break;
            }
            case SYNC: {
                boolean srcActive = this.srcActive.get();
                if (srcActive) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
                break;
            }
        }
    }

    protected abstract ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX);
}
