/*
 * A Prodigy SRC LED for a MADI2 SRC I/O slot that hides itself unless the network module holding
 * the slot is a MADI Netbase whose code supports SRC. The module type comes from the device status
 * property for that network module, bound so that it follows later changes.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMadi2SrcIoSRCLed extends Madi2SrcIoSRCLed {

    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> module;

    public ProdigyMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        this.module = new ReadOnlyObjectWrapper<>(ProdigyData.NetworkSlot.EMPTY);
        // Status property names are one-based, so moduleIdx 0 reads network1Module.
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (moduleIdx + 1) + "Module");
        module.bind(Bindings.createObjectBinding(() -> {
            Integer code = moduleProperty.getValue(Integer.class);
            return ProdigyData.NetworkSlot.getFromCode(code);
        }, moduleProperty.valueProperty()));
    }

    @Override
    protected boolean isHiddenCondition() {
        ProdigyData.NetworkSlot module = this.module.get();

        boolean srcSupported = ProdigyData.NetworkSlot.isSrcSupported(module.getCode());

        // Both checks must pass for the LED to show; a MADI Netbase whose code lacks SRC support
        // stays hidden.
        return !module.isMadiNetbase() || !srcSupported;
    }
}
