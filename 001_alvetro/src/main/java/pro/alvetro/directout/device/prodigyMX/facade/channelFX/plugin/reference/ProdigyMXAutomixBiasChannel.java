/*
 * Defines a DSP reference channel whose level uses the automix bias gain configuration and which
 * shows no meter activity. Its three meter accessors replace the base class's forwarding to the
 * raw output meter with a fixed reading of -255.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.reference;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixBiasChannel extends ProdigyMXReferenceChannel {

    public ProdigyMXAutomixBiasChannel(ProdigyMXFlexChannelFX theFlex,
                                       VirtualDeviceFX virtualDeviceFX,
                                       ProdigyMXRawFacade rawFacade,
                                       int number,
                                       ValueFX labelValue,
                                       ValueFX levelValue,
                                       ValueFX muteValue,
                                       ValueFX trimValue,
                                       ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, number, labelValue, levelValue, muteValue, trimValue, phaseValue);

        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_BIAS);
    }

    @Override
    public double getLevelMeter() {
        // This constant takes the place of the raw output reading the base class would forward,
        // and getMaxLevelMeter and maxLevelMeterProperty return the same value.
        return -255;
    }

    @Override
    public double getMaxLevelMeter() {
        return -255;
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        // A new property is built on each call, so every caller gets its own instance, and its
        // value stays at -255.
        return new SimpleDoubleProperty(-255);
    }
}
