/*
 * Applies label updates from [group, index, text] messages. The group selects between per-channel
 * labels and per-port names, for inputs or outputs. Channel labels use a flat index split into 64
 * channels per port: the port picks an entry from the virtual device's channel type list, and the
 * remainder picks a channel from that type's channel list. Each branch writes the trimmed label
 * into the matching controller array and republishes the stored entity at low priority only when
 * its label or name differs. Groups with no case fall through the switch and change nothing.
 */
package pro.alvetro.directout.device.m1k2.controller.websocket.module;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import pro.alvetro.components.controller.ControllerService;
import pro.alvetro.directout.device.m1k2.controller.M1k2Controller;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class LabelModule implements Module {


    private final long virtualDeviceId;

    /**
     * Channel type ids, one per port, taken from the virtual device at construction and indexed by
     * port number.
     */
    private final List<Long> channelTypeInList;
    private final List<Long> channelTypeOutList;

    public LabelModule(long virtualDeviceId) {
        this.virtualDeviceId = virtualDeviceId;

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);

        channelTypeInList = virtualDevice.getChannelTypeInList();
        channelTypeOutList = virtualDevice.getChannelTypeOutList();

    }

    @Override
    public void parse(JsonNode payload) {

        M1k2Controller controller = (M1k2Controller) ControllerService.getController(virtualDeviceId);

        int group = payload.get(0).asInt();
        int index = payload.get(1).asInt();
        // Trimmed before both storing and comparing, so surrounding spaces alone never count as a
        // change.
        String label = payload.get(2).asText().trim();

        switch (group) {

            case 0x80: { // input channels label
                // For example, index 130 gives port 2 (130 / 64) and position 2 (130 % 64).
                int portNumber = index / 64;

                // Indices of 1024 and above give a port of 16 or more and are dropped; only the
                // two channel-label groups have this check.
                if (portNumber > 15) {
                    return;
                }

                Long aLong = channelTypeInList.get(portNumber);

                ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(aLong);

                int pos = index % 64;
                Long channelIdx = channelTypeIn.getChannelInList().get(pos);
                ChannelIn channelIn = EventTimeoutBuffer.getChannelIn(channelIdx);

                // The controller array uses the flat index, not the port and position pair.
                controller.getM1k2Data().channelInLabel[index] = label;

                if (!channelIn.getLabel().equals(label)) {
                    channelIn.setLabel(label);
                    EventTimeoutBuffer.setChannelInLowPriority(channelIn);
                }
                break;
            }
            case 0x81: { // output channels label

                // Same 64-per-port split as the input branch, here applied to the output channel
                // types.
                int portNumber = index / 64;

                if (portNumber > 15) {
                    return;
                }

                Long aLong = channelTypeOutList.get(portNumber);

                ChannelTypeOut channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(aLong);

                int pos = index % 64;
                long channelIdx = channelTypeOut.getChannelOutList().get(pos);
                ChannelOut channelOut = EventTimeoutBuffer.getChannelOut(channelIdx);

                controller.getM1k2Data().channelOutLabel[index] = label;

                if (!channelOut.getLabel().equals(label)) {
                    channelOut.setLabel(label);
                    EventTimeoutBuffer.setChannelOutLowPriority(channelOut);
                }
                break;
            }

            case 0x86: { // input label

                // In the port-name groups the index is the port itself and is used directly as the
                // list position, with no range check.
                Long id = channelTypeInList.get(index);
                ChannelTypeIn channelTypeIn = EventTimeoutBuffer.getChannelTypeIn(id);

                controller.getM1k2Data().channelTypeInLabel[index] = label;

                // For ports, the label is stored as the channel type's name rather than a label
                // field.
                if (!channelTypeIn.getName().equals(label)) {
                    channelTypeIn.setName(label);
                    EventTimeoutBuffer.setChannelTypeInLowPriority(channelTypeIn);
                }
                break;
            }

            case 0x87: { // output label

                // As in the input-name group, index selects the output port directly.
                Long id = channelTypeOutList.get(index);
                ChannelTypeOut channelTypeOut = EventTimeoutBuffer.getChannelTypeOut(id);

                controller.getM1k2Data().channelTypeOutLabel[index] = label;

                if (!channelTypeOut.getName().equals(label)) {
                    channelTypeOut.setName(label);
                    EventTimeoutBuffer.setChannelTypeOutLowPriority(channelTypeOut);
                }
                break;
            }
        }
    }
}
