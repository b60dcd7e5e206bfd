/*
 * Receives real-time level-meter values for a SoundGrid ExBox and writes each value to one input
 * channel. The constructor fixes the channel order once: all channels of input type 3, then types
 * 4, 0, 1 and 2. This requires at least five channel types.
 */
package pro.alvetro.directout.device.exbox.gui.rack;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SGLevelMeterClient extends LevelMeterClient {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Position i in this list receives `values[i]` in `internalComputeNewValue`.
     */
    private List<ChannelInFX> inputChannels;

    public SGLevelMeterClient(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        this.virtualDeviceFX = virtualDeviceFX;

        inputChannels = new ArrayList<>();
        List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
        inputChannels.addAll(channelTypeInList.get(3).getCompleteChannelInList());
        inputChannels.addAll(channelTypeInList.get(4).getCompleteChannelInList());
        inputChannels.addAll(channelTypeInList.get(0).getCompleteChannelInList());
        inputChannels.addAll(channelTypeInList.get(1).getCompleteChannelInList());
        inputChannels.addAll(channelTypeInList.get(2).getCompleteChannelInList());
    }

    @Override
    protected void internalComputeNewValue(float[] values) {
        // Values are matched to channels by position. For example, if types 3 and 4 each have 2
        // channels, `values[0..1]` go to type 3, `values[2..3]` to type 4 and `values[4]` to the
        // first channel of type 0. The array needs at least as many entries as there are channels;
        // extra entries are ignored.
        for (int i = 0; i < inputChannels.size(); i++) {
            ChannelInFX channelInFX = inputChannels.get(i);
            channelInFX.setLevelMeter(values[i]);
        }

        // The device is reported as changed once per batch, after every channel has been updated.
        RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
    }
}
