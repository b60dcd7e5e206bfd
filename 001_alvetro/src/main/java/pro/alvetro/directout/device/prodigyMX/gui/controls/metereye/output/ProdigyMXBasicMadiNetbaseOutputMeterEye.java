/*
 * Base for the output meter eyes of one slot on a MADI/Netbase module. The constructor packs the
 * slot into a named control parameter for the parent. setup reads it back into a field, and
 * getChannelList uses that field to fetch the slot's output channels from the device facade. setup
 * must therefore run before any channel list is requested.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.output;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output.ProdigyMadiNetbaseOutputMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXBasicMadiNetbaseOutputMeterEye extends ProdigyMadiNetbaseOutputMeterEye {
    public static final String PARAMETER_SLOT = "theSlot";

    protected ProdigyMXFacade.Slot theSlot;

    public ProdigyMXBasicMadiNetbaseOutputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, int slotIdx, ProdigyMXFacade.Slot theSlot) {
        super(virtualDeviceFX, moduleFacade, slotIdx, 0, new DefaultControlParameter(PARAMETER_SLOT, theSlot));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The slot is read back from the parameter map rather than from the constructor argument,
        // so theSlot stays null until setup has run.
        theSlot = (ProdigyMXFacade.Slot) getParameters().get(PARAMETER_SLOT);
    }

    @SuppressWarnings("unchecked")
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        // The unchecked cast hands the facade's list back as whatever ChannelFX subtype the caller
        // asks for.
        return (List<C>) ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
    }
}
