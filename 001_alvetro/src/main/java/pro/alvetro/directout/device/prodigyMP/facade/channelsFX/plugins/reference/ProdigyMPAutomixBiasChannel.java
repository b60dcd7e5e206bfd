/*
 * Defines the automix bias reference channel, which uses the bias gain configuration for its
 * level. It reports no live metering. Its level and peak meter are fixed at -255 instead of the
 * raw tag output that the base class would read.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomixBiasChannel extends ProdigyMPReferenceChannel {

    public ProdigyMPAutomixBiasChannel(ProdigyMPFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, int channelNumber,
                                       ValueFX labelValue,
                                       ValueFX levelValue,
                                       ValueFX muteValue,
                                       ValueFX trimValue,
                                       ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, channelNumber, labelValue,
               levelValue, muteValue, trimValue, phaseValue);

        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_BIAS);
    }

    /**
     * These three overrides replace the base class's delegation to meterSource with a constant.
     */
    @Override
    public double getLevelMeter() {
        return -255;
    }

    @Override
    public double getMaxLevelMeter() {
        return -255;
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        // A new unbound property is made on each call, so it holds -255 and never changes.
        return new SimpleDoubleProperty(-255);
    }
}
