/*
 * Base for the automix reference channels: channel objects built on FacadeChannelFX that keep
 * their owning flex channel and read metering from the raw facade. The meter source is the raw tag
 * output at the same channel number, looked up once in the constructor. Subclasses choose a level
 * configuration in their constructors and may override getTheValueConverter. init installs that
 * converter before handing off to the superclass init.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference;

import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.DefaultDoubleValueConverter;
import pro.alvetro.domain.utils.converter.ValueConverter;

public abstract class ProdigyMPReferenceChannel extends FacadeChannelFX {

    /**
     * The owning flex channel, exposed through getTheFlex.
     */
    private final ProdigyMPFlexChannelFX theFlex;

    /**
     * Level, peak and peak-property reads all delegate to this channel.
     */
    private ChannelFX meterSource;

    public ProdigyMPReferenceChannel(ProdigyMPFlexChannelFX theFlex,
                                     VirtualDeviceFX virtualDeviceFX,
                                     int channelNumber,
                                     ValueFX labelValue,
                                     ValueFX levelValue,
                                     ValueFX muteValue,
                                     ValueFX trimValue,
                                     ValueFX phaseValue) {
        super(virtualDeviceFX, channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);

        this.theFlex = theFlex;

        ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
        // channelNumber is used directly as the index into the raw tag outputs, so it must be
        // within that list's range.
        meterSource = rawFacade.getRawTagOutputs().get(channelNumber);

    }

    @Override
    protected void init(int channelNumber,
                        ValueFX labelValue,
                        ValueFX levelValue,
                        ValueFX muteValue,
                        ValueFX trimValue,
                        ValueFX phaseValue) {

        // The converter is put in place first, so it is already set when super.init receives the
        // level value.
        setLevelValueConverter(getTheValueConverter());

        super.init(channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        // All reference channels report the DSP category unless a subclass overrides this.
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

    /**
     * Default for subclasses that keep the level as a double; the contribution channel overrides
     * it.
     */
    protected ValueConverter<Double, ?> getTheValueConverter() {
        return new DefaultDoubleValueConverter();
    }

    public ProdigyMPFlexChannelFX getTheFlex() {
        return theFlex;
    }
}
