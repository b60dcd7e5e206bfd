/*
 * Meter eye for one 64-channel block of a network output slot. The block index travels through the
 * constructor as a named control parameter. setup copies it back into the field before calling the
 * parent setup. The shown channels start at 64 times the block index. The visible count is the
 * slot's valid output channels minus that start, capped at 64. The spill type and the target tab
 * both depend on the block, and clone passes the block index on.
 */
package pro.alvetro.directout.gui.maven.metereye.out;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableIntegerValue;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenNetOutputMeterEye extends MavenOutputMeterEye {
//region STATIC VARIABLES
    private static final String PARAMETER_BLOCK_IDX = "blockIdx";
//endregion

//region VARIABLES
    private int blockIdx;
//endregion

//region CONSTRUCTOR
    public MavenNetOutputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, BasicMavenFacade.Slot slot, int blockIdx) {
        super(virtualDeviceFX, radius, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }
//endregion

//region VIRTUALS IMPLEMENTATION
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // This must come before super.setup, because the parent setup calls getSpecificTab, which
        // reads blockIdx.
        this.blockIdx = (int) getParameters().get(PARAMETER_BLOCK_IDX);
        super.setup(virtualDeviceFX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenOutputChannelFX> channels = theFacade.getOutputChannelsFromSlot(theSlot);
        // Block 0 starts at channel 0, block 1 at 64 and block 2 at 128.
        int from = 64 * blockIdx;
        changeChannels(channels, from, channelNumberObservable);
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        IntegerProperty tmpValid = slotFacade.outputValidChannelsProperty();
        int from = 64 * blockIdx;
        IntegerProperty res = new SimpleIntegerProperty();
        // With 100 valid channels, block 0 shows min(100, 64) = 64 and block 1 shows min(36, 64) =
        // 36. Block 2 would get min(-28, 64) = -28. The binding follows later changes to the valid
        // count.
        res.bind(Bindings.min(tmpValid.subtract(from), 64));
        return res;
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        String payload = theSlot.getPayload();
        String idx = payload.substring(payload.length()-1);
        char block = (char) (65 + blockIdx);
        // The payload's last character is the network number and 65 + blockIdx is the block
        // letter. A payload ending in 1 with block 1 gives NET1_B_OUT.
        String name = "NET"  + idx +  "_" + block +"_OUT";
        return MavenMeterSpillType.valueOf(name);
    }

    @Override
    protected TabKey[] getSpecificTab(BasicMavenFacade.Slot slot) {
        return BasicMavenFacade.getSpecificNetOutputTab(slot, blockIdx);
    }

    @Override
    public MeterEye clone() {
        try {
            // blockIdx is passed as the fourth argument, so the new instance builds its own
            // control parameter from it.
            return this
                    .getClass()
                    .getConstructor(
                            VirtualDeviceFX.class,
                            double.class,
                            BasicMavenFacade.Slot.class,
                            int.class
                    )
                    .newInstance(
                            this.getVirtualDeviceFX(),
                            this.getRadius(),
                            this.theSlot,
                            this.blockIdx
                    );
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
//endregion
}
