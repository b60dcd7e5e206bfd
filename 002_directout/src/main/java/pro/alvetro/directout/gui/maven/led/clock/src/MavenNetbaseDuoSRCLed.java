/*
 * Maven variant of the Netbase Duo SRC LED. The slot facade comes from the Netbase Duo module
 * facade of the network module at moduleIdx, and that module's type property is stored after the
 * base linking. The LED is hidden unless the module is a Netbase Duo that supports SRC. The SRC
 * warning text is derived by translating the Netbase Duo slot type into the matching network slot
 * type and asking NetworkSlot for its warning.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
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
    private ReadOnlyObjectProperty<SlotType> module;

    public MavenNetbaseDuoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);

        // isHiddenCondition reads this property, so visibility is only valid after linking.
        module = networkFacade.moduleProperty();
    }

    @Override
    protected NetbaseDuoSlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // Resolves device facade, then the network facade for moduleIdx, then its Netbase Duo
        // module facade, then the slot facade for slotIdx.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx);
    }

    @Override
    protected boolean isHiddenCondition() {

        NetworkSlot module = (NetworkSlot) this.module.get();
        boolean srcSupported = NetworkSlot.isSrcSupported(module);

        // Hidden unless the module is a Netbase Duo and also supports SRC. It is shown only when
        // both hold.
        return !module.isNetbaseDuo() || !srcSupported;
    }

    @Override
    protected ObservableStringValue buildSrcEnableWarningFromSlotType(ReadOnlyObjectProperty<NetbaseDuoSlot> typeStatus) {
        // typeStatus is the only dependency, so the warning text is recomputed whenever the
        // reported Netbase Duo slot type changes.
        return Bindings.createStringBinding(() -> {
            NetbaseDuoSlot currentSlot = (NetbaseDuoSlot) typeStatus.get();
            // The warning helper works on NetworkSlot values, so the Netbase Duo slot type is
            // first translated through the constants lookup table.
            NetworkSlot networkSlot = BasicMavenConstants.netbaseSlotToNetworkSlotMap.get(currentSlot);
            return NetworkSlot.getHDSrcEnableWarning(networkSlot);
        }, typeStatus);
    }

}
