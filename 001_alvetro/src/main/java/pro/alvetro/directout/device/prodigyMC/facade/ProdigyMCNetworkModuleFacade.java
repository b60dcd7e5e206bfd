/*
 * Derives a reachability flag for one network slot of a device, kept in a JavaFX binding. The
 * slot's module type is read from a device status property. That type decides whether the flag
 * follows the MADI facade's online status, this facade's own online status, or stays false. The
 * MADI facade comes from the per-device DSP facade, so building this object may also build that
 * DSP facade.
 */
package pro.alvetro.directout.device.prodigyMC.facade;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyNetworkModuleFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class ProdigyMCNetworkModuleFacade extends ProdigyNetworkModuleFacade {
    private final ReadOnlyBooleanWrapper moduleNotReachable;
    private final BasicMadi2ModuleFacade madi2ModuleFacade;

    public ProdigyMCNetworkModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, idx);

        madi2ModuleFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();

        // Slot numbers in property names start at one, so idx 0 reads "network1Module" and idx 1
        // reads "network2Module".
        String netModuleProperty = "network" + (idx + 1) + "Module";
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(netModuleProperty);

        moduleNotReachable = new ReadOnlyBooleanWrapper(false);
        // The binding recomputes whenever the slot code, either online status or the device state
        // changes; those four are the dependencies listed after the lambda.
        moduleNotReachable.bind(Bindings.createBooleanBinding(() -> {
            VirtualDevice.State currentState = virtualDeviceFX.getState();
            // While the device is anything but ONLINE the module is never reported unreachable, so
            // an offline device does not show every slot as failed.
            if (!Objects.equals(currentState, VirtualDevice.State.ONLINE)) {
                return false;
            }
            ProdigyData.NetworkSlot slot = ProdigyData.NetworkSlot.getFromCode(moduleProperty.getValue(Integer.class));
            // A MADI netbase slot is judged by the shared MADI facade rather than by this facade's
            // own online status.
            if (slot.isMadiNetbase()) {
                return !madi2ModuleFacade.isOnlineStatus();
            }
            if (slot.isRAV() || slot.isMILAN()) {
                return !isOnlineStatus();
            }
            // Slot types other than MADI netbase, RAV and MILAN never count as unreachable.
            return false;
         }, moduleProperty.valueProperty(),
                   onlineStatusProperty(),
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
