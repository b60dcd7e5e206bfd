/*
 * Decodes one byte of receive status into the SFP, BNC and SC input channel counts and the
 * audioPilotNetwork0132 flag among the status properties. Each interface has a 64-channel bit in
 * bits 0 to 2 and a 57-channel bit in bits 3 to 5, and bit 6 carries the flag. Each value is
 * published on the low-priority path only when it changes.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class Rx64Parser extends Parser {

    public Rx64Parser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {
        byte b = Byte.valueOf(val);

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);

        int newVal;

        // The 64 bit is tested first, so bits 0 and 3 both set give CH_64. Bit 3 alone gives
        // CH_57, and with neither set the count defaults to CH_56.
        if (Bits.getBit(b, 0) == 1) newVal = ChannelCount.CH_64.getCode();
        else if (Bits.getBit(b, 3) == 1) newVal = ChannelCount.CH_57.getCode();
        else newVal = ChannelCount.CH_56.getCode();

        Property rxsfpchannelcount = properties.get("rxSFPChannelCount");

        // The stored value must be a non-null Integer, since it is cast and unboxed.
        if (newVal != (Integer) rxsfpchannelcount.getValue()) {
            rxsfpchannelcount.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(rxsfpchannelcount);
        }

        if (Bits.getBit(b, 1) == 1) newVal = ChannelCount.CH_64.getCode();
        else if (Bits.getBit(b, 4) == 1) newVal = ChannelCount.CH_57.getCode();
        else newVal = ChannelCount.CH_56.getCode();

        Property rxbncchannelcount = properties.get("rxBNCChannelCount");

        if (newVal != (Integer) rxbncchannelcount.getValue()) {
            rxbncchannelcount.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(rxbncchannelcount);
        }

        if (Bits.getBit(b, 2) == 1) newVal = ChannelCount.CH_64.getCode();
        else if (Bits.getBit(b, 5) == 1) newVal = ChannelCount.CH_57.getCode();
        else newVal = ChannelCount.CH_56.getCode();

        Property rxscchannelcount = properties.get("rxSCChannelCount");

        if (newVal != (Integer) rxscchannelcount.getValue()) {
            rxscchannelcount.setValue(newVal);
            EventTimeoutBuffer.setPropertyLowPriority(rxscchannelcount);
        }

        boolean audioPilotState = Bits.getBit(b, 6) == 1;

        Property audioPilotNetwork0132 = properties.get("audioPilotNetwork0132");

        // The stored flag must be a non-null Boolean for this unboxing comparison.
        if ((Boolean) audioPilotNetwork0132.getValue() != audioPilotState) {
            audioPilotNetwork0132.setValue(audioPilotState);
            EventTimeoutBuffer.setPropertyLowPriority(audioPilotNetwork0132);
        }
    }
}
