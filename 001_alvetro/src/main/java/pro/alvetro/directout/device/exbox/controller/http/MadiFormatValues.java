/*
 * Packs the transmit channel count and frame type of three outputs, SC, BNC and SFP, into one int
 * read from the virtual device's properties held in EventTimeoutBuffer. toString renders that int
 * as a decimal string. Each output owns three bits: SC uses bits 0 to 2, BNC 3 to 5 and SFP 6 to
 * 8. Within each group the lowest bit marks CH_57, the middle bit CH_56 and the top bit a K_96
 * frame type. Call load before toString, which only prints the current val.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import java.util.Map;

import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.device.exbox.controller.http.enums.ChannelCount;
import pro.alvetro.directout.device.exbox.controller.http.enums.FrameType;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class MadiFormatValues {

    private final ExBoxController controller;
    /**
     * Starts at 0 and persists between load calls, but each load writes all nine bits 0 to 8, so a
     * reload fully replaces them.
     */
    private int val;

    public MadiFormatValues(ExBoxController controller) {
        this.controller = controller;
    }

    public MadiFormatValues load() {
        // Properties are read from EventTimeoutBuffer rather than from the device. All six tx*
        // keys must be present with Integer values, or load throws.
        Long virtualDeviceId = controller.getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);

        // channelcount
        Property txscchannelcount = properties.get("txSCChannelCount");
        Property txbncchannelcount = properties.get("txBNCChannelCount");
        Property txsfpchannelcount = properties.get("txSFPChannelCount");

        // Both count bits are cleared first, so a count that is neither CH_57 nor CH_56 leaves the
        // pair at 0 instead of keeping the previous load's bit.
        val = Bits.setBit(val, 0, false);
        val = Bits.setBit(val, 1, false);
        // Example: an SC count that codes CH_56 leaves bit 0 clear and sets bit 1.
        if(ChannelCount.getFromCode((Integer) txscchannelcount.getValue()) == ChannelCount.CH_57) {
            val = Bits.setBit(val, 0, true);
        } else if(ChannelCount.getFromCode((Integer) txscchannelcount.getValue()) == ChannelCount.CH_56) {
            val = Bits.setBit(val, 1, true);
        }

        val = Bits.setBit(val, 3, false);
        val = Bits.setBit(val, 4, false);
        if(ChannelCount.getFromCode((Integer) txbncchannelcount.getValue()) == ChannelCount.CH_57) {
            val = Bits.setBit(val, 3, true);
        } else if(ChannelCount.getFromCode((Integer) txbncchannelcount.getValue()) == ChannelCount.CH_56) {
            val = Bits.setBit(val, 4, true);
        }

        val = Bits.setBit(val, 6, false);
        val = Bits.setBit(val, 7, false);
        if(ChannelCount.getFromCode((Integer) txsfpchannelcount.getValue()) == ChannelCount.CH_57) {
            val = Bits.setBit(val, 6, true);
        } else if(ChannelCount.getFromCode((Integer) txsfpchannelcount.getValue()) == ChannelCount.CH_56) {
            val = Bits.setBit(val, 7, true);
        }


        // frametype
        Property txscframetype = properties.get("txSCFrameType");
        Property txbncframetype = properties.get("txBNCFrameType");
        Property txsfpframetype = properties.get("txSFPFrameType");

        // The frame-type bit is set only for K_96; any other frame type clears it. Example: SC at
        // CH_57 with K_96 ends with bits 0 and 2 set and bit 1 clear.
        if(FrameType.getFromCode((Integer) txscframetype.getValue()) == FrameType.K_96) {
            val = Bits.setBit(val, 2, true);
        } else {
            val = Bits.setBit(val, 2, false);
        }

        if(FrameType.getFromCode((Integer) txbncframetype.getValue()) == FrameType.K_96) {
            val = Bits.setBit(val, 5, true);
        } else {
            val = Bits.setBit(val, 5, false);
        }

        if(FrameType.getFromCode((Integer) txsfpframetype.getValue()) == FrameType.K_96) {
            val = Bits.setBit(val, 8, true);
        } else {
            val = Bits.setBit(val, 8, false);
        }

        // Returns this so a call chain like load().toString() yields the packed value in one
        // expression.
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(val);
    }
}
