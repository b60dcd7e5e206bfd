/*
 * Base for the four flex meters. The constructor stores the channel list and channel count as
 * parameters, and setup reads both back after the base setup has run. It then passes them to
 * changeChannels with 0 as the middle argument. All flex meters share the FLEX spill type.
 */
package pro.alvetro.directout.gui.maven.metereye.dsp;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenFlexMeterEye extends MavenDSPMeterEye {

    /**
     * Keys that pair the constructor's parameters with their reads in setup.
     */
    private static final String PARAMETER_CHANNELS = "channels";
    private static final String PARAMETER_CH_NUMBER = "channelNumber";

    public MavenFlexMeterEye(VirtualDeviceFX virtualDeviceFX,
                             double radius,
                             List<? extends ChannelFX> channels,
                             int channelNumber) {
        super(virtualDeviceFX,
                radius,
                new DefaultControlParameter(PARAMETER_CHANNELS, channels),
                new DefaultControlParameter(PARAMETER_CH_NUMBER, channelNumber));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The unchecked cast holds because only the constructor stores a value under this key, and
        // it stores a channel list.
        List<? extends ChannelFX> channels = (List<? extends ChannelFX>) getParameters().get(PARAMETER_CHANNELS);
        // The count was autoboxed to Integer when stored, so unboxing it here cannot be null.
        int channelNumber = (Integer) getParameters().get(PARAMETER_CH_NUMBER);

        changeChannels(channels, 0, channelNumber);
    }

    @Override
    protected MavenMeterSpillType getTheSpillType() {

        return MavenMeterSpillType.FLEX;
    }
}
