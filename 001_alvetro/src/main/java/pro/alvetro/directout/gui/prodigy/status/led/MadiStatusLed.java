/*
 * Drives the lock/sync LED of one MADI port, chosen by madiNumber. linkToProperties builds the
 * property names from that number and resolves sync, module, SRC-in and SRC-bypass properties. On
 * MC devices it also binds hasLicense to the fast-SRC license or demo mode; on other devices
 * hasLicense stays true. updateStatus then disables the LED for an empty module, or maps the sync
 * status to an LED state. In that mapping, this port being the device's sync source gives a master
 * state, and active, licensed, unbypassed SRC gives the SRC state.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.licenses.ProdigyLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiStatusLed extends DefaultLockSyncLed {
    private PropertyFX madiSync;
    private PropertyFX syncSource;
    private PropertyFX madiModule;
    private PropertyFX srcActive;
    private PropertyFX srcBypass;
    private ProdigyData.SyncSource source;
    @DefaultListenable
    private BooleanProperty hasLicense;

    /**
     * madiNumber is kept as a control parameter and read back in linkToProperties.
     */
    public MadiStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int madiNumber) {
        super(virtualDeviceFX, radius, new DefaultControlParameter("madiNumber", madiNumber));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int madiNumber = (Integer) getParameters().get("madiNumber");
        // valueOf throws IllegalArgumentException unless a SyncSource constant with this name
        // exists; for example, madiNumber 2 requires MADI2.
        source = ProdigyData.SyncSource.valueOf("MADI" + madiNumber);
        syncSource = virtualDeviceFX.getStatusProperty("syncSource");
        // Names follow the pattern "madi" + number + suffix, so port 1 reads "madi1Sync" and
        // "madi1Module".
        madiSync = virtualDeviceFX.getStatusProperty("madi" + madiNumber + "Sync");
        madiModule = virtualDeviceFX.getStatusProperty("madi" + madiNumber + "Module");
        // These two come from getProperty rather than getStatusProperty, and updateStatus casts
        // both to Boolean, so they must exist and hold Boolean values.
        srcActive = virtualDeviceFX.getProperty("madi" + madiNumber + "InFastSrc");
        srcBypass = virtualDeviceFX.getProperty("madi" + madiNumber + "SrcBypass");

        // True by default so that devices other than MC never suppress the SRC state.
        hasLicense = new SimpleBooleanProperty(true);

        boolean isMC = ProdigyType.isMC(virtualDeviceFX);
        if(isMC) {
            ValueFX fastSrcValue = ProdigyMCLicensesFacade.getLicenseValidValue(virtualDeviceFX, "license_fast_src");
            ProdigyLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);

            // Recomputes whenever the license value or demo mode changes; demo mode alone is
            // enough to grant the license.
            hasLicense.bind(Bindings.createBooleanBinding(() -> {
                boolean fastSrcLicense = fastSrcValue.getValue(Boolean.class);
                boolean demoMode = mcLicenses.isDemoMode();

                return demoMode || fastSrcLicense;
            }, fastSrcValue.valueProperty(), mcLicenses.demoModeProperty()));
        }
    }

    public void updateStatus() {
        // The module value is compared with EMPTY's code by calling equals on it, so it must not
        // be null; an empty slot ends as DISABLED before the sync status is read.
        if (madiModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode())) {
            setStatus(LockSyncStatus.DISABLED);
            return;
        }

        // SRC counts only when the port requests it, the license allows it and bypass is off; for
        // example, true/true/false gives true, while true/false/false gives false.
        boolean srcActiveValue = ((Boolean) this.srcActive.getValue() && hasLicense.get()) && !(Boolean) srcBypass.getValue();
        Integer code = madiSync.getValue(Integer.class);
        ProdigyData.SyncStatus status = ProdigyData.SyncStatus.getFromCode(code);

        switch (status) {
            case NO_LOCK -> {
                // Calls equals on the syncSource value directly, so that value must be non-null
                // here.
                if (syncSource.getValue().equals(source.getCode())) {
                    setStatus(LockSyncStatus.NO_LOCK_MASTER);
                } else {
                    setStatus(LockSyncStatus.NO_LOCK);
                }
            }
            case LOCK -> {
                // When locked, active SRC takes precedence over plain LOCK.
                if (srcActiveValue) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.LOCK);
                }
            }
            case SYNC -> {
                // When in sync, being the sync source outranks SRC, so a master port with SRC
                // active still shows MASTER.
                if (syncSource.getValue().equals(source.getCode())) {
                    setStatus(LockSyncStatus.MASTER);
                } else if (srcActiveValue) {
                    setStatus(LockSyncStatus.SRC);
                } else {
                    setStatus(LockSyncStatus.SYNC);
                }
            }
        }
    }
}
