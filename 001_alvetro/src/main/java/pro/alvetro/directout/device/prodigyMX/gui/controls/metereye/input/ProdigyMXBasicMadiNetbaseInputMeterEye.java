/*
 * Base for the MADI netbase input meter eyes, tying each one to a device slot and taking its
 * channels from that slot. The slot is handed to the parent as a named parameter. setup reads the
 * slot back into theSlot. getChannelList then asks the facade for that slot's input channels, so
 * it needs setup to have run first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.input;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.input.ProdigyMadiNetbaseInputMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXBasicMadiNetbaseInputMeterEye extends ProdigyMadiNetbaseInputMeterEye {

    public static final String PARAMETER_SLOT = "theSlot";

    /**
     * Null until setup copies it from the parameter stored under PARAMETER_SLOT.
     */
    protected ProdigyMXFacade.Slot theSlot;

    public ProdigyMXBasicMadiNetbaseInputMeterEye(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, int slotIdx, ProdigyMXFacade.Slot theSlot) {
        // The slot is not assigned here but wrapped in a DefaultControlParameter, which setup
        // retrieves by key.
        super(virtualDeviceFX, moduleFacade, slotIdx, 0, new DefaultControlParameter[]{
                new DefaultControlParameter(PARAMETER_SLOT, theSlot)
        });
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The cast relies on the constructor having stored a ProdigyMXFacade.Slot under this key.
        theSlot = (ProdigyMXFacade.Slot) getParameters().get(PARAMETER_SLOT);
    }

    /**
     * The cast is unchecked: the element type C chosen by the caller is not verified against what
     * the facade returns.
     */
    protected <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX) {
        return (List<C>) ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannelsFromSlot(theSlot);
    }
}
