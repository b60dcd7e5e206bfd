/*
 * Applies the sample-rate code from the device by storing its Sr code in the fs property. When
 * that code changes, it also resets the valid channel count of every input and output channel
 * type. The property is updated first and the channel types are adjusted next. Only then are the
 * property and both channel type lists published on the low-priority path. An unchanged code
 * returns before any channel type is resolved.
 */
package pro.alvetro.directout.device.exbox.controller.http.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.device.exbox.controller.http.ExBoxController;
import pro.alvetro.directout.device.exbox.controller.http.enums.Sr;
import pro.alvetro.domain.data.ChannelType;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class FsParser extends Parser {

    public FsParser(ExBoxController controller) {
        super(controller);
    }

    @Override
    public void parse(String val) {

        Integer code = Integer.valueOf(val);

        // The input passes through Sr, so the stored value is the code of the matched Sr constant.
        Sr clockSource = Sr.getFromCode(code);

        Long virtualDeviceId = super.getController().getVirtualDeviceId();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);

        Property property = properties.get("fs");

        if (clockSource.getCode() == property.getValue())
            return;

        property.setValue(clockSource.getCode());

        List<ChannelTypeIn> channelTypeInList = EventTimeoutBuffer.resolve(virtualDevice.getChannelTypeInList(), ChannelTypeIn.class);
        List<ChannelTypeOut> channelTypeOutList = EventTimeoutBuffer.resolve(virtualDevice.getChannelTypeOutList(), ChannelTypeOut.class);

        // Both lists are merged so that one switch adjusts inputs and outputs alike; the original
        // lists are kept for the typed publish calls below.
        ArrayList<ChannelType> channelTypes = new ArrayList<>();
        channelTypes.addAll(channelTypeInList);
        channelTypes.addAll(channelTypeOutList);

        for (ChannelType channelType : channelTypes) {

            // FS_1 gives 64 valid channels, FS_2 gives 32 and FS_4 gives 16; any other Sr constant
            // leaves validChannels as it was.
            switch (clockSource) {

                case FS_1:
                    channelType.setValidChannels(64);
                    break;

                case FS_2:
                    channelType.setValidChannels(32);
                    break;

                case FS_4:
                    channelType.setValidChannels(16);
                    break;
            }
        }
        EventTimeoutBuffer.setPropertyLowPriority(property);
        channelTypeInList.forEach(EventTimeoutBuffer::setChannelTypeInLowPriority);
        channelTypeOutList.forEach(EventTimeoutBuffer::setChannelTypeOutLowPriority);
    }
}
