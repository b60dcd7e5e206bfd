/*
 * NetbaseDuo SRC LED for this device. The slot facade is reached through the network facade for
 * moduleIdx. The LED is hidden unless the installed module is a NetbaseDuo that supports SRC.
 * linkToProperties keeps the parent's linking, then stores the module-type property read by the
 * hide rule. The enable-warning text is rebuilt from the current slot type.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.NetbaseDuoSRCLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoSRCLed extends NetbaseDuoSRCLed {

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SlotType> module;

    public MavenNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Parent linking runs first, then the module property is added for isHiddenCondition.
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);
        module = networkFacade.moduleProperty();
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }

    @Override
    protected boolean isHiddenCondition() {
        MavenData.NetworkSlot module = (MavenData.NetworkSlot) this.module.get();
        boolean srcSupported = MavenData.NetworkSlot.isSrcSupported(module);
        // The cast expects a NetworkSlot; the LED is hidden if the module is not a NetbaseDuo or
        // if it does not support SRC.
        return !module.isNetbaseDuo() || !srcSupported;
    }

    @Override
    protected ObservableStringValue buildSrcEnableWarningFromSlotType(ReadOnlyObjectProperty<NetbaseDuoSlot> typeStatus) {
        // Lists typeStatus as the dependency, so the warning text recomputes whenever the slot
        // type changes. It maps the NetbaseDuoSlot to a NetworkSlot through the constants map and
        // returns that slot's HD SRC enable warning.
        return Bindings.createStringBinding(() -> {
            NetbaseDuoSlot currentSlot = typeStatus.get();
            MavenData.NetworkSlot networkSlot = BasicMavenConstants.netbaseSlotToNetworkSlotMap.get(currentSlot);
            return MavenData.NetworkSlot.getHDSrcEnableWarning(networkSlot);
        }, typeStatus);
    }
}
