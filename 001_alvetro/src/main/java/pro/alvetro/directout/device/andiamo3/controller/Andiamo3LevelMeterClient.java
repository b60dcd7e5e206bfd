/*
 * Copies one frame of meter values onto the channel models of a virtual device and then reports
 * the device as changed. The first 512 entries of the value array feed input channels and summing
 * busses. The next 512 feed output channels. Each array index is turned into a channel ordinal by
 * Andiamo3Controller.toAlvetroOrdinal, and negative ordinals are skipped. The channel lists are
 * fetched once from the device's facade in the constructor and reused for every frame.
 */
package pro.alvetro.directout.device.andiamo3.controller;

import java.util.List;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3OutputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3LevelMeterClient extends LevelMeterClient {

    private final VirtualDeviceFX virtualDeviceFX;

    private final List<Andiamo3InputChannelFX> inputChannels;
    private final List<Andiamo3OutputChannelFX> outputChannels;
    private final List<Andiamo3SumBusChannelFX> summingBussesChannels;

    public Andiamo3LevelMeterClient(DeviceFX deviceFX) {
        super(deviceFX.getVirtualDeviceFX());
        this.virtualDeviceFX = deviceFX.getVirtualDeviceFX();

        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        // The lists are taken from the facade once, so the meter passes use whatever list objects
        // the facade returned at construction.
        this.inputChannels = andiamo3Facade.getInputChannels();
        this.outputChannels = andiamo3Facade.getOutputChannels();
        this.summingBussesChannels = andiamo3Facade.getSummingBusses();
    }

    @Override
    protected void internalComputeNewValue(float[] values) {
        // An ordinal below the input count selects an input channel. Otherwise ordinals 480 to 487
        // select summing bus 0 to 7; for example, ordinal 483 with fewer than 484 inputs maps to
        // bus 3. Any other ordinal is ignored.
        for (int i = 0; i < 512; i++) {
            int alvetroOrdinal = Andiamo3Controller.toAlvetroOrdinal(i);
            if (alvetroOrdinal < 0) {
                continue;
            }

            ChannelFX channel = null;
            if (alvetroOrdinal < inputChannels.size()) {
                channel = inputChannels.get(alvetroOrdinal);
            } else {
                int number = alvetroOrdinal - 480;
                if (number >= 0 && number < 8) {
                    channel = summingBussesChannels.get(number);
                }
            }

            if (channel != null) {
                channel.setLevelMeter(values[i]);
            }
        }

        // Output meters are read from values[512 + i], so the array must hold at least 1024
        // entries; for example, index 0 reads values[512]. Ordinals beyond the output list are
        // skipped.
        for (int i = 0; i < 512; i++) {
            int alvetroOrdinal = Andiamo3Controller.toAlvetroOrdinal(i);
            if (alvetroOrdinal < 0 || alvetroOrdinal >= outputChannels.size()) {
                continue;
            }
            Andiamo3OutputChannelFX channel = outputChannels.get(alvetroOrdinal);
            channel.setLevelMeter(values[512 + i]);
        }

        // Notifies the realtime manager once per frame, after both passes have updated every
        // mapped channel.
        RealtimeManager.getInstance().addVirtualDeviceChanged(virtualDeviceFX);
    }
}
