/*
 * Feeds one level-meter frame into the device's channel models. The constructor splits the
 * flattened input and output lists into two 64-channel halves each. Each frame then sets one level
 * per channel and reports the virtual device as changed.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import java.util.List;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADISRCLevelMeterClient extends LevelMeterClient {
    private VirtualDeviceFX virtualDeviceFX;
    private List<ChannelInFX> madiIN1;
    private List<ChannelInFX> madiIN2;
    private List<ChannelOutFX> madiOUT1;
    private List<ChannelOutFX> madiOUT2;

    public MADISRCLevelMeterClient(DeviceFX deviceFX) throws Exception {
        super(deviceFX.getVirtualDeviceFX());
        virtualDeviceFX = deviceFX.getVirtualDeviceFX();
        List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
        // Each subList needs at least 128 inputs and 128 outputs; otherwise it throws
        // IndexOutOfBoundsException.
        madiIN1 = channelInList.subList(0, 64);
        madiIN2 = channelInList.subList(64, 128);
        List<ChannelOutFX> channelOutList = virtualDeviceFX.getFlattenChannelOutList();
        madiOUT1 = channelOutList.subList(0, 64);
        madiOUT2 = channelOutList.subList(64, 128);
    }

    @Override
    protected void internalComputeNewValue(float[] values) {
        // Frame layout: values 0–63 go to input 1, 64–127 to input 2, 128–191 to output 1 and
        // 192–255 to output 2. For example, values[130] sets output 1, channel 2.
        for (int i = 0; i < 64; i++) {
            madiIN1.get(i).setLevelMeter(values[i]);
            madiIN2.get(i).setLevelMeter(values[i + 64]);
            madiOUT1.get(i).setLevelMeter(values[i + 128]);
            madiOUT2.get(i).setLevelMeter(values[i + 192]);
        }
        RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
    }
}
