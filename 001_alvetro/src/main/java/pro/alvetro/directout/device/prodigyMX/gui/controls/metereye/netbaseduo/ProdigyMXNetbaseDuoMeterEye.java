/*
 * Abstract base for the meters of one block of a Netbase Duo network slot, either input or output.
 * The slot and the block index travel through the constructor as named parameters and are read
 * back in init, which also resolves the slot's module facade. linkToProperties then builds the
 * channel list, a live channel count and an offset that subclasses may rebind, and updateStatus
 * hands all three to the base meter.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.netbaseduo;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerWrapper;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXClockFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.metereye.ProdigyMXMeterEye;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class ProdigyMXNetbaseDuoMeterEye extends ProdigyMXMeterEye {
    private static final String PARAMETER_SLOT = "theSlot";
    private static final String PARAMETER_BLOCK = "blockIdx";

    protected ProdigyMXFacade.Slot theSlot;
    protected int blockIdx;
    protected BasicNetbaseDuoModuleFacade moduleFacade;
    protected List<ChannelFX> myChannels;
    protected ReadOnlyIntegerWrapper myChannelNumber;
    /**
     * Starts at 0 in linkToProperties; block B subclasses bind it to block A's channel count.
     */
    @DefaultListenable protected ReadOnlyIntegerWrapper myChannelOffset;

    public ProdigyMXNetbaseDuoMeterEye(VirtualDeviceFX virtualDeviceFX, ProdigyMXFacade.Slot slot, int blockIdx, DefaultControlParameter... parameters) {
        // Slot and block are appended after any caller parameters, under the keys read back in
        // init.
        super(virtualDeviceFX, ArraysUtils.append(parameters, new DefaultControlParameter(PARAMETER_SLOT, slot), new DefaultControlParameter(PARAMETER_BLOCK, blockIdx)));
    }


    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        theSlot = (ProdigyMXFacade.Slot) getParameters().get(PARAMETER_SLOT);
        // Zero-based position counted from NETWORK1, used as the network facade index.
        int slotIdx = theSlot.getCode() - ProdigyMXFacade.Slot.NETWORK1.getCode();

        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXNetworkFacade netFacade = theFacade.getNetworkFacade(slotIdx);
        moduleFacade = netFacade.getNetbaseDuoModuleFacade();
        blockIdx = (Integer) getParameters().get(PARAMETER_BLOCK);

        // The slot, the module facade and the block index are set before the base init runs, so
        // code it triggers can use them.
        super.init(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        ProdigyMXClockFacade clockFacade = theFacade.getClockFacade();
        // Subclasses build this list from theSlot, so init must have run first.
        myChannels = getChannelList(virtualDeviceFX);

        myChannelNumber = new ReadOnlyIntegerWrapper(0);
        // Recomputes whenever the host clock range or the source rate status of either card
        // changes.
        myChannelNumber.bind(Bindings.createIntegerBinding(() -> {
            int res = 0;
            ASMData.ClockRange hostRange = clockFacade.getCurrentClockRangeStatus();
            ASMData.ClockRange card1Range = moduleFacade.getSlotFacade(0).getSrcFsStatus();
            ASMData.ClockRange card2Range = moduleFacade.getSlotFacade(1).getSrcFsStatus();
            // Block 0's count depends only on the host range, block 1's also on both cards; any
            // other block index yields 0.
            if (blockIdx == 0) res = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                else if (blockIdx == 1) res = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, card1Range, card2Range);

            return res;
        }, clockFacade.currentClockRangeStatusProperty(), moduleFacade.getSlotFacade(0).srcFsStatusProperty(), moduleFacade.getSlotFacade(1).srcFsStatusProperty()));

        myChannelOffset = new ReadOnlyIntegerWrapper(0);
    }

    @Override
    public void updateStatus() {
        super.updateStatus();

        int theOffset = myChannelOffset.get();
        changeChannels(myChannels, theOffset, myChannelNumber);
    }


    protected abstract <C extends ChannelFX> List<C> getChannelList(VirtualDeviceFX virtualDeviceFX);

    @Override
    public MeterEye clone() {
        try {
            // Needs a public constructor that takes only a device and a slot, which the A and B
            // subclasses declare; without one the exception is logged and null is returned.
            return getClass().getConstructor(VirtualDeviceFX.class, ProdigyMXFacade.Slot.class).newInstance(getVirtualDeviceFX(), theSlot);
        }
        catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
