/*
 * A Prodigy sync-source LED for a Netbase Duo slot, supplying its base class's hide rule and
 * disabled condition from device status. linkToProperties binds the module type for this module
 * index, and the LED is hidden when that slot is EMPTY or holds something other than a Netbase
 * Duo. A boolean binding on the device's syncSource keeps the LED disabled unless the device syncs
 * from this module's network source.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableBooleanValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoSyncSourceLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyNetbaseDuoSyncSourceLed extends NetbaseDuoSyncSourceLed {

    private boolean oldCoredVersion;

    @DefaultListenable
    private ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModule;

    public ProdigyNetbaseDuoSyncSourceLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        this.oldCoredVersion = false;

        this.networkModule = new ReadOnlyObjectWrapper<>();
        // One-based property name, for example moduleIdx 0 reads network1Module; moduleIdx has to
        // be set before this call.
        PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + (moduleIdx + 1) + "Module");
        networkModule.bind(Bindings.createObjectBinding(() -> {
            Integer code = networkModuleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, networkModuleProperty.valueProperty()));
    }

    @Override
    protected boolean isHiddenCondition() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.get();

        // The EMPTY test comes first, so an empty slot is hidden before its type is checked.
        return java.util.Objects.equals(networkModule, ProdigyData.NetworkSlot.EMPTY) || !networkModule.isNetbaseDuo() || oldCoredVersion;
    }

    @Override
    protected ObservableBooleanValue disabledCondition(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");
        // Rebuilt on each call from the one-based index, for example moduleIdx 1 gives NETWORK2.
        ProdigyData.SyncSource mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));

        return Bindings.createBooleanBinding(() -> {
            Integer code = syncSourceProperty.getValue(Integer.class);
            ProdigyData.SyncSource currentSyncSource = ProdigyData.SyncSource.getFromCode(code);

            // The binding is true, meaning disabled, whenever the current sync source code differs
            // from this module's code, so the LED is enabled only while this module is the source.
            return !java.util.Objects.equals(currentSyncSource.getCode(), mySource.getCode());
        }, syncSourceProperty.valueProperty());
    }

}
