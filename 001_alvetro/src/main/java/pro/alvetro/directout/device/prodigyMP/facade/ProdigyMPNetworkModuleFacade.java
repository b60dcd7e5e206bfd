/*
 * Reports whether the network module in one slot is unreachable while the device is online. A
 * boolean binding recomputes the answer whenever the slot's status code, this facade's online
 * flag, the matching MADI facade's online flag or the device state changes. Callers read the
 * result through the getter or the exposed wrapper.
 */
package pro.alvetro.directout.device.prodigyMP.facade;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyNetworkModuleFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class ProdigyMPNetworkModuleFacade extends ProdigyNetworkModuleFacade {
    private final ReadOnlyBooleanWrapper moduleNotReachable;
    private final BasicMadi2ModuleFacade madi2ModuleFacade;

    public ProdigyMPNetworkModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);
        // The MADI facade is fetched from the per-device DSP facade by the same idx, so both
        // facades refer to one slot.
        this.madi2ModuleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade(idx);
        // idx is zero-based: idx 0 reads the status property "network1Module", and idx 1 reads
        // "network2Module".
        String netModuleProperty = "network" + (idx + 1) + "Module";
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);
        moduleNotReachable = new ReadOnlyBooleanWrapper(false);
        moduleNotReachable.bind(Bindings.createBooleanBinding(() -> {
            VirtualDevice.State currentState = virtualDeviceFX.getState();
            // A device that is not ONLINE never flags a module as unreachable, whatever the slot
            // reports.
            if (!Objects.equals(currentState, VirtualDevice.State.ONLINE)) {
                return false;
            }

            final ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(moduleProperty.getValue(Integer.class));
            // MADI netbase slots are judged by the MADI facade's online status, RAV or MILAN slots
            // by this facade's own status, and any other slot type yields false.
            if (slot.isMadiNetbase()) {
                return !madi2ModuleFacade.isOnlineStatus();
            } else if (slot.isRAV() || slot.isMILAN()) {
                return !this.isOnlineStatus();
            } else {
                return false;
            }

        }, moduleProperty.valueProperty(),
                this.onlineStatusProperty(),
                madi2ModuleFacade.onlineStatusProperty(),
                virtualDeviceFX.stateProperty()));
    }

    public boolean isModuleNotReachable() {
        return moduleNotReachable.get();
    }

    public ReadOnlyBooleanWrapper moduleNotReachableProperty() {
        return moduleNotReachable;
    }
}
