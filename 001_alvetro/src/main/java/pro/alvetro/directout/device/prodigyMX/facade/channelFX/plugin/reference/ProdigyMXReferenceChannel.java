/*
 * Serves as the base for DSP-category channels tied to a flex channel. It keeps the owning flex
 * channel for later lookup and reads meters from the raw tag output with the same number,
 * forwarding level, peak and peak-property calls to it. Subclasses choose the level configuration
 * in their constructors and may override getTheValueConverter. init installs that converter as the
 * level converter before running the inherited initialisation.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference;

import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.converter.DefaultDoubleValueConverter;
import pro.alvetro.domain.utils.converter.ValueConverter;

public abstract class ProdigyMXReferenceChannel extends FacadeChannelFX {

    private final ProdigyMXFlexChannelFX theFlex;

    /**
     * Assigned only in the constructor, so it stays fixed to the raw output looked up at
     * construction.
     */
    private ChannelFX meterSource;

    public ProdigyMXReferenceChannel(ProdigyMXFlexChannelFX theFlex,
                                     VirtualDeviceFX virtualDeviceFX,
                                     ProdigyMXRawFacade rawFacade,
                                     int number,
                                     ValueFX labelValue,
                                     ValueFX levelValue,
                                     ValueFX muteValue,
                                     ValueFX trimValue,
                                     ValueFX phaseValue) {
        super(virtualDeviceFX, number, labelValue, levelValue, muteValue, trimValue, phaseValue);

        this.theFlex = theFlex;
        // The channel number is the key into the raw tag outputs, so channel n is metered from raw
        // output n.
        meterSource = rawFacade.getRawTagOutputs().get(number);

    }

    @Override
    protected void init(int number, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue,
                        ValueFX phaseValue) {

        // Set before delegating so that the converter is already in place when the inherited init
        // handles levelValue.
        setLevelValueConverter(getTheValueConverter());

        super.init(number, labelValue, levelValue, muteValue, trimValue, phaseValue);
    }

    @Override public ChannelCategory getChannelCategory() {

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
     * Hook for subclasses, and ProdigyMXAutomixContributionChannel overrides it with a
     * Double-to-Integer converter.
     */
    protected ValueConverter<Double, ?> getTheValueConverter() {

        return new DefaultDoubleValueConverter();
    }

    public ProdigyMXFlexChannelFX getTheFlex() {
        return theFlex;
    }
}
