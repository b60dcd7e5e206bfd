/*
 * Adapts the inherited MADI2 SRC LED to this device by reaching the slot facade through the
 * network facade for moduleIdx. It hides the LED unless the installed network module is a MADI
 * netbase that supports SRC. linkToProperties keeps the parent's linking and then stores the
 * module-type property that the hide rule reads.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.led.Madi2SrcIoSRCLed;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcIoSRCLed extends Madi2SrcIoSRCLed {

    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SlotType> module;

    public MavenMadi2SrcIoSRCLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Parent linking runs first so its own properties are in place before the module property
        // is added.
        super.linkToProperties(virtualDeviceFX);

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(moduleIdx);
        // Supplies the module-type value read by isHiddenCondition; that method needs linking to
        // have run.
        module = networkFacade.moduleProperty();
    }

    @Override
    protected ProdigyMadi2SlotFacade getSlotFacade(VirtualDeviceFX virtualDeviceFX) {
        return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx);
    }

    @Override
    protected boolean isHiddenCondition() {
        // The cast expects the module property to hold a NetworkSlot. Either failed check hides
        // the LED: a non-MADI-netbase module, or a MADI netbase without SRC support.
        MavenData.NetworkSlot module = (MavenData.NetworkSlot) this.module.get();
        boolean srcSupported = MavenData.NetworkSlot.isSrcSupported(module);
        return !module.isMadiNetbase() || !srcSupported;
    }
}
