/*
 * Feeds incoming level-meter frames into the input channels of one virtual device. Each port owns
 * a block of 64 values, and the port's clock range sets the stride used to sample that block. The
 * constructor looks up the range properties once; each frame then reads their current values,
 * writes levels into the flattened channel list and signals the realtime manager.
 */
package pro.alvetro.directout.device.m1k2.controller;

import java.util.List;
import java.util.Objects;

import pro.alvetro.components.realtime.LevelMeterClient;
import pro.alvetro.components.realtime.RealtimeManager;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2LevelMeterClient extends LevelMeterClient {

    private List<ChannelInFX>channelInList;

    private VirtualDeviceFX    virtualDeviceFX;
    /**
     * Index i holds the property named clockRangePort(i+1), so index 17 is clockRangePort18.
     */
    private PropertyFX[]       ranges;
    private PropertyFX         masterEnableFs;

    public M1k2LevelMeterClient(final DeviceFX deviceFX) throws Exception {
        super(deviceFX.getVirtualDeviceFX());
        this.virtualDeviceFX = deviceFX.getVirtualDeviceFX();
        this.channelInList = this.virtualDeviceFX.getFlattenChannelInList();
        // This must run before any frame arrives, because internalComputeNewValue reads ranges and
        // masterEnableFs without checks.
        this.setPortClockRanges();
        this.setComputeDecay(false);
    }

    private void setPortClockRanges()
    {
        this.ranges = new PropertyFX[18];
        for (int i = 0; i < 18; ++i)
        {
            this.ranges[i] = this.virtualDeviceFX.getProperty("clockRangePort" + (i + 1));
        }
        this.masterEnableFs = this.virtualDeviceFX.getProperty("masterEnableFs");
    }

    @Override
    protected void internalComputeNewValue(final float[] values) {
        for (int i = 0; i < 16; ++i)
        {
            int offset = 1;
            int target = i;
            // When masterEnableFs holds Boolean true, every port uses the range at index 17
            // instead of its own.
            if (Objects.equals(masterEnableFs.getValue(),Boolean.valueOf(true)))
            {
                target = 17;
            }
            // Ranges 0, 1 and 2 give strides 1, 2 and 4, and any other value keeps stride 1. For
            // example, port 2 with range 1 fills channels 128 to 159 from values 128, 130, … 190,
            // and leaves channels 160 to 191 as they were.
            switch ((Integer) ranges[target].getValue())
            {
                case 0:
                    offset = 1;
                    break;
                case 1:
                    offset = 2;
                    break;
                case 2:
                    offset = 4;
                    break;
            }
            for (int j = 0; j < 64 / offset; ++j)
            {
                this.channelInList.get(64 * i + j).setLevelMeter(values[64 * i + j * offset]);
            }
        }
        RealtimeManager.getInstance().addVirtualDeviceChanged(this.virtualDeviceFX);
    }
}
