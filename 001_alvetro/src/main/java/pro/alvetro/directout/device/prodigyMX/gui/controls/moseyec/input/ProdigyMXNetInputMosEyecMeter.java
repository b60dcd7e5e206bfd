/*
 * Input meter for one 64-channel block of a network slot. The block index travels through the
 * control parameters and is restored in setup. It then selects the channel window starting at 64
 * times the index, the visible count, the spill type and the tab opened for the block.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.input;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class ProdigyMXNetInputMosEyecMeter extends ProdigyMXInputMosEyecMeter {
    private final static String PARAMETER_BLOCK_IDX = "blockIdx";
    private int blockIdx;

    public ProdigyMXNetInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, ProdigyMXFacade.Slot slot, int blockIdx) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(SlotFacade slotFacade) {
        IntegerProperty tmpValid = slotFacade.inputValidChannelsProperty();
        // The visible count is the slot's valid channels minus this block's start, capped at 64.
        // With 100 valid channels, block 0 shows 64 and block 1 shows 36.
        int from = 64 * blockIdx;

        IntegerProperty res = new SimpleIntegerProperty();
        res.bind(Bindings.min(tmpValid.subtract(from), 64));

        return res;
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // blockIdx is read before super.setup, so overridden hooks that use it see the right block
        // if the superclass calls them.
        this.blockIdx = (int) this.getParameters().get(PARAMETER_BLOCK_IDX);
        super.setup(virtualDeviceFX);

        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        List<? extends ChannelFX> channels = theFacade.getInputChannelsFromSlot(this.theSlot);
        int from = 64 * this.blockIdx;

        this.changeChannels(channels, from, this.channelNumberObservable);
    }

    @Override
    protected MeterSpillType getTheSpillType(final ProdigyMXFacade.Slot slot) {
        final String payload = slot.getPayload();
        // The slot index is the last payload character and the block letter is 'A' plus blockIdx,
        // so a payload ending in 2 with block 1 gives NET2_B_IN. valueOf throws if no such
        // constant exists, and an empty payload makes substring throw.
        final String idx = payload.substring((payload.length() -1));
        final char block = (char)(65 + this.blockIdx);

        final String name = "NET" + idx + "_" + block + "_IN";
        return MeterSpillType.valueOf(name);
    }

    @Override
    protected TabKey[] getSpecificTab(ProdigyMXFacade.Slot slot) {
        // Unlike the Netbase Duo meters, the tab is chosen by block index rather than by starting
        // channel.
        return ProdigyMXFacade.getSpecificNetInputTab(slot, this.blockIdx);
    }
}
