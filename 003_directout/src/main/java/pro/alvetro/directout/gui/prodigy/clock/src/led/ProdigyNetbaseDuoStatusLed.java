/*
 * A Prodigy status LED for a Netbase Duo slot that answers its base class's condition queries from
 * device status. linkToProperties binds the module type for this module index and the device-wide
 * sync source into two wrappers. The LED is disabled for an EMPTY module slot, marked module
 * master while the device's sync source code equals this module's NETWORKn code, and hidden when
 * the module is not a Netbase Duo. The wrappers are null until linkToProperties has run, so it
 * must come before any condition is queried.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.generic.sync.led.NetbaseDuoStatusLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyNetbaseDuoStatusLed extends NetbaseDuoStatusLed {

    private ProdigyData.SyncSource mySource;

    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModule;

    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.SyncSource> syncSource;

    public ProdigyNetbaseDuoStatusLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        //+++++++++++++++++++ network module
        this.networkModule = new ReadOnlyObjectWrapper<>();
        // Status property names are one-based, for example moduleIdx 1 reads network2Module.
        PropertyFX networkModuleProperty = virtualDeviceFX.getStatusProperty("network" + (moduleIdx + 1) + "Module");

        networkModule.bind(Bindings.createObjectBinding(() -> {
            Integer code = networkModuleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, networkModuleProperty.valueProperty()));

        //+++++++++++++++++++ network sync source
        this.mySource = ProdigyData.SyncSource.valueOf("NETWORK" + (moduleIdx + 1));
        this.syncSource = new ReadOnlyObjectWrapper<>();
        PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");

        syncSource.bind(Bindings.createObjectBinding(() -> {
            Integer code = syncSourceProperty.getValue(Integer.class);
            return ProdigyData.SyncSource.getFromCode(code);
        }, syncSourceProperty.valueProperty()));
    }

    @Override
    protected boolean isDisabledCondition() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.get();

        // An EMPTY slot disables the LED; it also counts as hidden whenever EMPTY does not report
        // itself as a Netbase Duo.
        return java.util.Objects.equals(networkModule, ProdigyData.NetworkSlot.EMPTY);
    }

    @Override
    protected boolean isModuleMasterCondition() {
        ProdigyData.SyncSource currentSyncSource = this.syncSource.get();

        // Codes are compared rather than the objects, so two sources with the same code count as a
        // match.
        return java.util.Objects.equals(currentSyncSource.getCode(), this.mySource.getCode());
    }

    @Override
    protected boolean isHiddenCondition() {
        ProdigyData.NetworkSlot networkModule = this.networkModule.get();

        return !networkModule.isNetbaseDuo();
    }
}
