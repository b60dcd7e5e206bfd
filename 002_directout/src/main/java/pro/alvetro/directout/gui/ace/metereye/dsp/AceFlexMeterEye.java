/*
 * Shared base for the flex channel meters. The constructor stores the channel list and the channel
 * count as named DefaultControlParameters. setup reads both back and passes them to changeChannels
 * with offset 0. Subclasses choose the slice and the count, and every one of them reports the FLEX
 * spill type.
 */
package pro.alvetro.directout.gui.ace.metereye.dsp;

import java.util.List;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceFlexMeterEye extends AceDSPMeterEye {

    private static final String PARAMETER_CHANNELS = "channels";
    private static final String PARAMETER_CH_NUMBER = "channelNumber";

    public AceFlexMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, List<? extends ChannelFX> channels, int channelNumber) {
        super(virtualDeviceFX, radius,
                new DefaultControlParameter(PARAMETER_CHANNELS, channels),
                new DefaultControlParameter(PARAMETER_CH_NUMBER, channelNumber)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The casts assume the constructor stored a List under PARAMETER_CHANNELS and an Integer
        // under PARAMETER_CH_NUMBER. Another value type throws ClassCastException, and a null
        // count throws NullPointerException on unboxing.
        List<? extends ChannelFX> channels = (List<? extends ChannelFX>) getParameters().get(PARAMETER_CHANNELS);
        int channelNumber = (Integer) getParameters().get(PARAMETER_CH_NUMBER);
        changeChannels(channels, 0, channelNumber);
    }

    @Override
    protected AceMeterSpillType getTheSpillType() {
        return AceMeterSpillType.FLEX;
    }

}
