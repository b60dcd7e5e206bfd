/*
 * Feeds the shared MADI SRC status label the two flags it needs: whether SRC is enabled on the
 * input side and whether it is enabled on the output side. Both flags come from one slot of the MC
 * DSP facade's MADI module.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.clock.src.label;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMadi2SrcIoSRCStatusLabel extends Madi2SrcIoSRCStatusLabel {

    public ProdigyMCMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotIdx, boolean input) {
        // The input flag is passed on unchanged, and the module index is fixed at 0.
        super(virtualDeviceFX, 0, slotIdx, input);
    }

    @Override
    protected ReadOnlyBooleanProperty getSrcInEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(slotIdx).srcInProperty();
    }

    @Override
    protected ReadOnlyBooleanProperty getSrcOutEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
        return ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade().getSlotFacade(slotIdx).srcOutProperty();
    }
}
