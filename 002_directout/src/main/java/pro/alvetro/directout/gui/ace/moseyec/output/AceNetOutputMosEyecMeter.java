/*
 * Meter for one 64-channel block of a network output slot. The block index enters through the
 * constructor as a named control parameter and is copied into a field at the start of `setup`. The
 * shown parent `setup` calls `getSpecificTab`, which uses the block index, so the field must be
 * set first. The channel count, channel offset, spill name and tab path are all derived from that
 * block index.
 */
package pro.alvetro.directout.gui.ace.moseyec.output;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceNetOutputMosEyecMeter extends AceOutputMosEyecMeter {

    private static final String PARAMETER_BLOCK_IDX = "blockIdx";

    /**
     * This field is assigned only in `setup`, from the parameter map. The constructor argument is
     * not stored here directly, so the field reads 0 until `setup` runs.
     */
    private int blockIdx;

    public AceNetOutputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, AceFacade.Slot slot, int blockIdx) {
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(AceSlotFacade slotFacade) {
        IntegerProperty tmpValid = slotFacade.outputValidChannelsProperty();
        // each block covers 64 channels
        int from = 64 * blockIdx;
        IntegerProperty res = new SimpleIntegerProperty();
        // The block's channel count is whatever valid channels remain past its start, capped at
        // 64. With 150 valid channels, block 0 gives min(150, 64) = 64 and block 2 gives min(150 -
        // 128, 64) = 22. The binding follows later changes to the valid count.
        res.bind(Bindings.min(tmpValid.subtract(from), 64));
        return res;
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // This must run before super.setup, because the parent setup calls `getSpecificTab`, which
        // reads `blockIdx`. The cast unboxes, so a missing parameter throws
        // `NullPointerException`.
        blockIdx = (Integer)getParameters().get(PARAMETER_BLOCK_IDX);
        super.setup(virtualDeviceFX);
        List<? extends ChannelFX> theChannels = AceFacade.getInstance(virtualDeviceFX).getOutputChannelsFromSlot(theSlot);
        int from = 64 * blockIdx;
        // The block's channels start at 64 × `blockIdx` in the slot's channel list. Block 1 starts
        // at channel 64.
        changeChannels(theChannels, from, channelNumberObservable);
    }

    @Override
    protected AceMeterSpillType getTheSpillType(AceFacade.Slot slot) {
        String payload = slot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        // The block letter is counted from 'A': block 0 is 'A' and block 1 is 'B'. A payload
        // ending in "2" with block 1 yields "NET2_B_OUT".
        char block = (char)((int)'A' + blockIdx);
        String name = "NET" + idx + "_" + block + "_OUT";
        return AceMeterSpillType.valueOf(name);
    }

    @Override
    protected TabKey[] getSpecificTab(AceFacade.Slot slot) {
        return AceFacade.getSpecificNetOutputTab(slot, blockIdx);
    }

}
