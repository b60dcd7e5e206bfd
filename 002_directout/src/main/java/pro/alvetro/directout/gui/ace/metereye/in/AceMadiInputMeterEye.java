/*
 * Meter eye for a MADI input slot. After the base setup it hands all of the slot's input channels,
 * starting at channel 0, to changeChannels with the inherited channel-count observable. Both its
 * settings tab and its spill type are derived from the slot.
 */
package pro.alvetro.directout.gui.ace.metereye.in;

import java.util.List;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceFacade.Slot;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class AceMadiInputMeterEye extends AceInputMeterEye {
    public AceMadiInputMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, Slot slot) {
        super(virtualDeviceFX, radius, slot);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        List<AceInputChannelFX> theChannels = theFacade.getInputChannelsFromSlot(theSlot);
        // Offset 0 maps the slot's channel list from its first entry, with no block splitting.
        changeChannels(theChannels, 0, channelNumberObservable);
    }

    @Override
    protected TabKey[] getSpecificTab(Slot slot) {
        return AceFacade.getSpecificMadiInputTab(slot);
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        String payload = theSlot.getPayload();
        // The last character of the payload is taken as the index, so a payload ending in 2 gives
        // MADI2_IN; valueOf throws IllegalArgumentException when no constant has that name, and an
        // empty payload makes substring throw.
        String idx = payload.substring(payload.length() - 1);
        String name = "MADI" + idx + "_IN";
        return AceMeterSpillType.valueOf(name);
    }

    @Override
    public MeterEye clone() {
        try {
            // The copy is made by calling the public three-argument constructor reflectively on
            // the runtime class, so any subclass needs one with the same signature; on any failure
            // the error is logged and null is returned.
            return this.getClass()
                    .getConstructor(VirtualDeviceFX.class, double.class, Slot.class)
                    .newInstance(getVirtualDeviceFX(), getRadius(), theSlot);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }
    }
}
