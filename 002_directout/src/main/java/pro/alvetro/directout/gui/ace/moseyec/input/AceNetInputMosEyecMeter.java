/*
 * Shows one block of 64 network input channels from a slot. The block index goes in as a control
 * parameter and is read back in setup before super.setup, because the channel-count, spill-type
 * and tab hooks all depend on it. The displayed count is the slot's valid inputs minus the block
 * start, capped at 64. Channels are taken from offset 64 times the block index.
 */
package pro.alvetro.directout.gui.ace.moseyec.input;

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

public class AceNetInputMosEyecMeter extends AceInputMosEyecMeter {

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *				 CONSTANTS		                  *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private static final String PARAMETER_BLOCK_IDX = "blockIdx";

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *                                    *
     *				 PROPERTIES			                  *
     *                                    *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private int blockIdx;

    public AceNetInputMosEyecMeter(VirtualDeviceFX virtualDeviceFX, int rows, int columns, double height, double width, double spacing, double ledMargin, AceFacade.Slot slot, int blockIdx) {
        // The block index is kept as a control parameter so setup can read it back before the
        // inherited setup calls the hooks that use it.
        super(virtualDeviceFX, rows, columns, height, width, spacing, ledMargin, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(AceSlotFacade slotFacade) {
        final IntegerProperty tmpValid = slotFacade.inputValidChannelsProperty();
        // Block n starts at channel 64 * n, so block 0 starts at 0 and block 2 at 128.
        final int from = 64 * this.blockIdx;

        final IntegerProperty res = new SimpleIntegerProperty();
        // A live binding: with 150 valid channels, block 1 gives min(150 - 64, 64) = 64, and block
        // 2 gives min(150 - 128, 64) = 22.
        res.bind(Bindings.min(tmpValid.subtract(from), 64));
        return res;
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Must come before super.setup, which calls getChannelNumberObservable, getTheSpillType
        // and getSpecificTab, all of which read blockIdx.
        this.blockIdx = (int) this.getParameters().get(PARAMETER_BLOCK_IDX);

        super.setup(virtualDeviceFX);

        final List<? extends ChannelFX> channels =
                AceFacade.getInstance(virtualDeviceFX).getInputChannelsFromSlot(this.theSlot);
        final int from = 64 * this.blockIdx;

        // The start offset matches the one used for the count, so the meter shows channels from 64
        // * blockIdx onward.
        this.changeChannels(channels, from, this.channelNumberObservable);
    }

    @Override
    protected AceMeterSpillType getTheSpillType(AceFacade.Slot slot) {
        final String payload = slot.getPayload();
        final String idx = payload.substring(payload.length() - 1);
        // The block index maps to a letter: 0 gives A and 1 gives B, so a payload ending in 1 with
        // block 1 yields NET1_B_IN.
        final char block = (char) ('A' + this.blockIdx);
        final String name = "NET" + idx + "_" + block + "_IN";

        return AceMeterSpillType.valueOf(name);
    }

    @Override
    protected TabKey[] getSpecificTab(AceFacade.Slot slot) {
        // The tab path depends on the block as well as the slot, so each block opens its own view.
        return AceFacade.getSpecificNetInputTab(slot, this.blockIdx);
    }
}
