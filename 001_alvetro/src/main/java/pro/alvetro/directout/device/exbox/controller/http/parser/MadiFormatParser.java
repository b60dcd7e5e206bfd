/*
 * Decodes a 16-bit transmit format word into a channel count and a frame type for each of the SC,
 * BNC and SFP outputs in the virtual device's property map. Each interface uses three consecutive
 * bits: the first two pick the channel count and the third picks the frame type. Each of the six
 * properties is compared with its stored Integer and published on the low-priority path only when
 * it changes.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.directout.device.exbox.controller.http.enums.FrameType;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiFormatParser extends Parser {

    public MadiFormatParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        // Short.valueOf limits the input to -32768 to 32767; only bits 0 to 8 are read.
        short s = Short.valueOf(val);

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);

        int newVal;

        // The first bit has precedence. Bit 0 set gives CH_57 even if bit 1 is also set, bit 1
        // alone gives CH_56, and with both clear the count falls back to CH_64.
        if (Bits.getBit(s, 0) == 1) newVal = ChannelCount.CH_57.getCode();
        else if (Bits.getBit(s, 1) == 1) newVal = ChannelCount.CH_56.getCode();
        else newVal = ChannelCount.CH_64.getCode();

        Property txscchannelcount = properties.get("txSCChannelCount");

        // The stored value must be a non-null Integer, since it is cast and unboxed for the
        // comparison.
        if (newVal != (Integer) txscchannelcount.getValue()) {
            txscchannelcount.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(txscchannelcount);
        }

        // newVal is assigned on every branch, so reusing it needs no reset.
        if (Bits.getBit(s, 2) == 1) newVal = FrameType.K_96.getCode();
        else newVal = FrameType.K_48.getCode();

        Property txscframetype = properties.get("txSCFrameType");

        if (newVal != (Integer) txscframetype.getValue()) {
            txscframetype.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(txscframetype);
        }

        // BNC repeats the SC decoding three positions higher: bits 3 and 4 give the count and bit
        // 5 gives the frame type.
        if (Bits.getBit(s, 3) == 1) newVal = ChannelCount.CH_57.getCode();
        else if (Bits.getBit(s, 4) == 1) newVal = ChannelCount.CH_56.getCode();
        else newVal = ChannelCount.CH_64.getCode();

        Property txbncchannelcount = properties.get("txBNCChannelCount");

        if (newVal != (Integer) txbncchannelcount.getValue()) {
            txbncchannelcount.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(txbncchannelcount);
        }

        if (Bits.getBit(s, 5) == 1) newVal = FrameType.K_96.getCode();
        else newVal = FrameType.K_48.getCode();

        Property txbncframetype = properties.get("txBNCFrameType");

        if (newVal != (Integer) txbncframetype.getValue()) {
            txbncframetype.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(txbncframetype);
        }

        // SFP uses bits 6 and 7 for the count and bit 8 for the frame type, with the same
        // precedence.
        if (Bits.getBit(s, 6) == 1) newVal = ChannelCount.CH_57.getCode();
        else if (Bits.getBit(s, 7) == 1) newVal = ChannelCount.CH_56.getCode();
        else newVal = ChannelCount.CH_64.getCode();

        Property txsfpchannelcount = properties.get("txSFPChannelCount");

        if (newVal != (Integer) txsfpchannelcount.getValue()) {
            txsfpchannelcount.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(txsfpchannelcount);
        }

        if (Bits.getBit(s, 8) == 1) newVal = FrameType.K_96.getCode();
        else newVal = FrameType.K_48.getCode();

        Property txsfpframetype = properties.get("txSFPFrameType");

        if (newVal != (Integer) txsfpframetype.getValue()) {
            txsfpframetype.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(txsfpframetype);
        }
    }
}
