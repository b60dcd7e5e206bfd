/*
 * The Prodigy form of NetbaseDuoSRCLed, which supplies the hide rule and the SRC enable warning.
 * The LED is hidden unless the network module is a Netbase Duo whose code supports SRC. The
 * warning is a string binding on the slot type: the Netbase Duo slot is mapped to a Prodigy
 * network slot and the HD SRC warning for that slot is looked up, so the text changes with the
 * type. The base class shows the confirmation popup only when this text is not blank.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.BasicProdigyConstants;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyNetbaseDuoSRCLed extends NetbaseDuoSRCLed{

    @DefaultListenable
    protected ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> module;

    public ProdigyNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The super call has to come first because it sets moduleIdx, which the status property
        // name below uses.
        super.linkToProperties(virtualDeviceFX);

        this.module = new ReadOnlyObjectWrapper<>(ProdigyData.NetworkSlot.EMPTY);
        // One-based name, for example moduleIdx 0 reads network1Module.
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

        return !module.isNetbaseDuo() || !srcSupported;
    }

    @Override
    protected ObservableStringValue buildSrcEnableWarningFromSlotType(ReadOnlyObjectProperty<NetbaseDuoSlot> typeStatus) {
        return Bindings.createStringBinding(() -> {
            NetbaseDuoSlot currentSlot = typeStatus.get();
            // The slot type is translated through the constant map before the warning lookup,
            // because the warning is keyed by Prodigy network slot.
            var networkSlot = BasicProdigyConstants.netbaseSlotToNetworkSlotMap.get(currentSlot);
            return ProdigyData.NetworkSlot.getHDSrcEnableWarning(networkSlot);
        }, typeStatus);
    }
}
