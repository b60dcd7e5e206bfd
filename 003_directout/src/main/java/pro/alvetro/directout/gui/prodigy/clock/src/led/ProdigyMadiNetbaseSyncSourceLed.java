/*
 * A Prodigy sync-source LED for one slot of a MADI Netbase network module, deciding from device
 * status when it is shown and when it is enabled. linkToProperties reads the core version once and
 * binds the module type for this module index. The LED is hidden for an empty or non-MADI-Netbase
 * module, for slots 2 and up on a module that is not MADI4 Netbase, and on old core versions. A
 * boolean binding keeps it disabled unless the device's current sync source is this module's
 * network source.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadiNetbaseSyncSourceLed extends MadiNetbaseSyncSourceLed {

    // Matches core versions up to and including v2.8.3
    protected static final String SYNC_SOURCE_OLD_CORED_VERSION = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)|(v2\\.8\\.([0-3]))";
    /**
     * Computed once in linkToProperties from the coredVersion value at that moment; a later change
     * of that property does not update it.
     */
    protected boolean oldCoredVersion;

    @DefaultListenable
    private ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModule;

    public ProdigyMadiNetbaseSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // matches() needs the whole string to match, so "v1.5.12" and "v2.8.3" count as old while
        // "v2.8.4", "v2.9.0" and "v2.8.3-beta" do not.
        Pattern pattern = Pattern.compile(SYNC_SOURCE_OLD_CORED_VERSION);
        Matcher matcher = pattern.matcher(coredVersion);
        oldCoredVersion = matcher.matches();

        this.networkModule = new ReadOnlyObjectWrapper<>();
        PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + (moduleIdx + 1) + "Module");

        networkModule.bind(Bindings.createObjectBinding(() -> {
            Integer code = networkModuleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, networkModuleProperty.valueProperty()));
    }

    @Override
    protected ObservableBooleanValue disabledCondition(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // One-based source name, for example moduleIdx 2 gives NETWORK3.
        ProdigyData.SyncSource mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));

        return Bindings.createBooleanBinding(() -> {
            Integer code = syncSourceProperty.getValue(Integer.class);
            ProdigyData.SyncSource currentSyncSource = ProdigyData.SyncSource.getFromCode(code);

            // Negated because the binding means disabled: the LED is enabled only while the device
            // syncs from this module.
            return !java.util.Objects.equals(currentSyncSource.getCode(), mySource.getCode());
        }, syncSourceProperty.valueProperty());
    }

    @Override
    protected boolean isHiddenCondition() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.get();

        // The EMPTY test comes first; slots 0 and 1 show on any MADI Netbase, while slotIdx 2 or 3
        // on a module that is not MADI4 Netbase is hidden.
        return java.util.Objects.equals(networkModule, ProdigyData.NetworkSlot.EMPTY) || oldCoredVersion || !networkModule.isMadiNetbase() || (!networkModule.isMadi4Netbase() && slotIdx >= 2);
    }

}
