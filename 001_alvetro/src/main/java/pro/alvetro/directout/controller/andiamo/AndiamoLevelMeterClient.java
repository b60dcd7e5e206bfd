/*
 * Writes each incoming level-meter frame onto the device's channel models. A frame of floats is
 * split into four blocks of 32, which go to two output and two input channel lists. The lists are
 * chosen by their position in the device's type lists. After each frame the virtual device is
 * reported as changed to the RealtimeManager, so listeners can pick up the new levels.
 */
package pro.alvetro.directout.controller.andiamo;

import java.util.List;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoLevelMeterClient extends LevelMeterClient {

    private List<ChannelInFX> AESInProcChannels;
    private List<ChannelInFX> AnalogInProcChannels;
    private List<ChannelOutFX> AESOutProcChannels;
    private List<ChannelOutFX> AnalogOutProcChannels;
    private VirtualDeviceFX virtualDeviceFX;

    public AndiamoLevelMeterClient(DeviceFX deviceFX) throws Exception {
        super(deviceFX.getVirtualDeviceFX());
        virtualDeviceFX = deviceFX.getVirtualDeviceFX();

        // The lists are taken by position, the fourth (index 3) and the first (index 0) type
        // entries. The device's type lists must keep that order and hold at least four entries.
        AESInProcChannels = virtualDeviceFX.getChannelTypeInList().get(3).getChannelInList();
        AnalogInProcChannels = virtualDeviceFX.getChannelTypeInList().get(0).getChannelInList();

        AESOutProcChannels = virtualDeviceFX.getChannelTypeOutList().get(3).getChannelOutList();
        AnalogOutProcChannels = virtualDeviceFX.getChannelTypeOutList().get(0).getChannelOutList();

    }


    @Override
    protected void internalComputeNewValue(float[] values) {
        // Frame layout: 0–31 AES out, 32–63 analog out, 64–95 AES in, 96–127 analog in. For
        // example, values[40] sets analog output index 8. The array needs at least 128 floats and
        // each list needs 32 channels.
        for (int i = 0; i < 32; i++) {
            AESOutProcChannels.get(i).setLevelMeter(values[i]);
            AnalogOutProcChannels.get(i).setLevelMeter(values[i + 32]);
            AESInProcChannels.get(i).setLevelMeter(values[i + 64]);
            AnalogInProcChannels.get(i).setLevelMeter(values[i + 96]);
        }
        RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
    }
}
