/*
 * Meter for one 64-channel block of a network output slot, chosen by blockIdx. The block index
 * travels as a control parameter and is read at the start of setup. It then sets the channel
 * window start at 64 times the index, caps the channel count per block, and selects the spill type
 * and tab for that block.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.moseyec.output;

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

public class ProdigyMXNetOutputMosEyecMeter extends ProdigyMXOutputMosEyecMeter {

    /**
     * Parameter key for the block index. It is read back in setup before the superclass setup
     * runs.
     */
    private static final String PARAMETER_BLOCK_IDX = "blockIdx";

    /**
     * Zero until setup reads the parameter.
     */
    private int blockIdx;

    public ProdigyMXNetOutputMosEyecMeter(
            VirtualDeviceFX virtualDeviceFX,
            int rows, int columns,
            double height, double width,
            double spacing, double ledMargin,
            ProdigyMXFacade.Slot slot,
            int blockIdx
    ) {
        super(
                virtualDeviceFX,
                rows, columns,
                height, width,
                spacing, ledMargin,
                slot,
                new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx)
        );
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(SlotFacade slotFacade) {
        // The count is the slot's valid channels minus the channels of earlier blocks, capped at
        // 64. For example, with 150 valid channels and blockIdx 2, 150 - 128 = 22, so 22 channels
        // are shown.
        IntegerProperty tmpValid = slotFacade.outputValidChannelsProperty();
        int from = 64 * blockIdx;
        IntegerProperty res = new SimpleIntegerProperty();
        // res is bound rather than set, so it follows later changes to the slot's valid-channel
        // count.
        res.bind(Bindings.min(tmpValid.subtract(from), 64));
        return res;
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // blockIdx is read before super.setup, so any override here that super.setup reaches uses
        // the right block rather than 0.
        blockIdx = (int) getParameters().get(PARAMETER_BLOCK_IDX);
        super.setup(virtualDeviceFX);
        List<? extends ChannelFX> theChannels = ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
        int from = 64 * blockIdx;
        // The same 64 * blockIdx start as the count above keeps the window aligned with this
        // block.
        changeChannels(theChannels, from, channelNumberObservable);
    }

    @Override
    protected MeterSpillType getTheSpillType(ProdigyMXFacade.Slot slot) {
        String payload = slot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        // Block 0 maps to A, 1 to B, and so on. For example, a payload ending in 1 with blockIdx 1
        // gives NET1_B_OUT.
        char block = (char) ('A' + blockIdx);
        String name = "NET" + idx + "_" + block + "_OUT";
        return MeterSpillType.valueOf(name);
    }

    @Override
    protected TabKey[] getSpecificTab(ProdigyMXFacade.Slot slot) {
        return ProdigyMXFacade.getSpecificNetOutputTab(slot, blockIdx);
    }
}
