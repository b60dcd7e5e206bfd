/*
 * Adapts the inherited MADI SRC LED to a Maven device. Its slot facade comes from the network
 * module at moduleIdx, and it adds that module's type as a property used for visibility.
 * linkToProperties runs the base linking first and then stores the module type property.
 * isHiddenCondition reads that property, so it relies on linkToProperties having run.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcIoSRCLed extends Madi2SrcIoSRCLed {


    @DefaultListenable
    protected ReadOnlyObjectProperty<SlotType> module;

    public MavenMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The base linking runs before the module property is stored, so whatever the base class
        // wires up stays in place.
        super.linkToProperties(virtualDeviceFX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);
        module = networkFacade.moduleProperty();
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        // Resolves device facade, then the network facade for moduleIdx, then its MADI module
        // facade, then the slot facade for slotIdx.
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx);
    }

    @Override
    protected boolean isHiddenCondition() {

        // The local variable shadows the field. The module type is expected to be a NetworkSlot
        // here.
        NetworkSlot module = (NetworkSlot) this.module.get();
        boolean srcSupported = NetworkSlot.isSrcSupported(module);

        // The LED is shown only when the network module is a MADI netbase and also supports SRC.
        // If either one fails, it is hidden.
        return !module.isMadiNetbase() || !srcSupported;
    }

}
