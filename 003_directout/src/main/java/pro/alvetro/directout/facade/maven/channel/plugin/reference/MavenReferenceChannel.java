/*
 * Base for DSP channels that take their label, level, mute, trim and phase from the given values
 * but read their metering from a different channel. The constructor looks up the raw facade's tag
 * output at the same channel number, and all three meter methods here delegate to it. Before the
 * parent's init receives the values, init installs the level converter that getTheValueConverter
 * supplies, which subclasses may override. The flex channel is only stored and returned by
 * getTheFlex.
 */
package pro.alvetro.directout.facade.maven.channel.plugin.reference;

import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.DefaultDoubleValueConverter;
import pro.alvetro.domain.utils.converter.ValueConverter;

public abstract class MavenReferenceChannel extends FacadeChannelFX {
    private final MavenFlexChannelFX theFlex;
    private ChannelFX meterSource;

    public MavenReferenceChannel(MavenFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, MavenRawFacade rawFacade, int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        super(virtualDeviceFX, channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        this.theFlex = theFlex;
        // The meter source is picked by channel number alone; if this lookup yields null, each
        // meter getter of this class throws NullPointerException.
        meterSource = rawFacade.getRawTagOutputs().get(channelNumber);
    }

    @Override
    protected void init(int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        // The converter is set before super.init, so it is already in place while the parent
        // processes the level value.
        setLevelValueConverter(getTheValueConverter());
        super.init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.DSP;
    }

    @Override
    public double getLevelMeter() {
        return meterSource.getLevelMeter();
    }

    @Override
    public double getMaxLevelMeter() {
        return meterSource.getMaxLevelMeter();
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        return meterSource.maxLevelMeterProperty();
    }

    protected ValueConverter<Double, ?> getTheValueConverter() {
        // Default level converter; the contribution subclass overrides this to store the level as
        // an Integer.
        return new DefaultDoubleValueConverter();
    }

    public MavenFlexChannelFX getTheFlex() {
        return theFlex;
    }
}
