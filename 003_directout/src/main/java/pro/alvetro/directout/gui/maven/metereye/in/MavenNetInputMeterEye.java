/*
 * A meter eye for one 64-channel block of a network input slot, chosen by blockIdx. The block
 * index travels as a named control parameter and is read back into the field at the start of
 * setup. The base setup then uses it for the tab path, and the block offset for channel binding is
 * derived from it. The channel count is the slot's valid input count minus the block offset,
 * capped at 64. The spill type name combines the payload's last character with a block letter.
 * clone rebuilds the eye from device, radius, slot and block index.
 */
package pro.alvetro.directout.gui.maven.metereye.in;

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
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenNetInputMeterEye extends MavenInputMeterEye {

    /**
     * This key is used both to store and to read back the block index in the control parameters.
     */
    private static final String PARAMETER_BLOCK_IDX = "blockIdx";

    /**
     * The constructor does not assign this field. It holds 0 until setup reads it from the
     * parameters.
     */
    private int blockIdx;

    public MavenNetInputMeterEye(VirtualDeviceFX device,
                             double radius,
                             BasicMavenFacade.Slot slot,
                             int blockIdx) {
        super(device, radius, slot, new DefaultControlParameter(PARAMETER_BLOCK_IDX, blockIdx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // This must run before super.setup, because the base setup calls getSpecificTab, which
        // reads blockIdx. The cast unboxes the stored parameter and fails if it is not an Integer.
        blockIdx = (int) this.getParameters().get(PARAMETER_BLOCK_IDX);
        super.setup(virtualDeviceFX);
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        List<MavenInputChannelFX> channels = theFacade.getInputChannelsFromSlot(theSlot);
        // Each block covers 64 channels. For example, blockIdx 1 starts at channel 64.
        int from = 64 * blockIdx;
        changeChannels(channels, from, channelNumberObservable);
    }

    @Override
    protected ObservableIntegerValue getChannelNumberObservable(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenSlotFacade slotFacade = theFacade.getSlotFacade(theSlot);
        IntegerProperty tmpValid = slotFacade.inputValidChannelsProperty();
        // The count is the valid channels minus the block offset, capped at 64. With blockIdx 1
        // and 100 valid channels, 100 - 64 = 36. With 200 valid channels, the result is min(136,
        // 64) = 64.
        int from = 64 * blockIdx;
        // A new property is bound rather than returning the slot property, so the derived count
        // stays live as the valid-channel count changes.
        IntegerProperty res = new SimpleIntegerProperty();
        res.bind(Bindings.min(tmpValid.subtract(from), 64));
        return res;
    }

    @Override
    protected TabKey[] getSpecificTab(BasicMavenFacade.Slot slot) {
        return BasicMavenFacade.getSpecificNetInputTab(slot, blockIdx);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {
        String payload = theSlot.getPayload();
        String idx = payload.substring(payload.length() - 1);
        // The block index maps to a letter: 0 gives 'A' and 1 gives 'B'. A payload ending in "1"
        // with blockIdx 1 yields "NET1_B_IN".
        char block = (char) ('A' + blockIdx);
        String name = "NET" + idx + "_" + block + "_IN";
        return MavenMeterSpillType.valueOf(name);
    }

    @Override
    public MeterEye clone() {
        // The int block index must be matched by a public constructor with an int parameter. If
        // the lookup or the call fails, the error is logged and null is returned.
        try {
            return this.getClass()
                    .getConstructor(VirtualDeviceFX.class, double.class, BasicMavenFacade.Slot.class, int.class)
                    .newInstance(this.getVirtualDeviceFX(), this.getRadius(), this.theSlot, this.blockIdx);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
