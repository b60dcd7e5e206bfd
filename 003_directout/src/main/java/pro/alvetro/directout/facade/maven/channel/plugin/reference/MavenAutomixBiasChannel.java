/*
 * Reference channel for automix bias. Its level uses the bias gain configuration, and its meter
 * readings are fixed at -255.0 instead of coming from the raw tag output that the parent class
 * reads.
 */
package pro.alvetro.directout.facade.maven.channel.plugin.reference;

import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ObservableDoubleValue;

import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixBiasChannel extends MavenReferenceChannel {
    public MavenAutomixBiasChannel(MavenFlexChannelFX theFlex, VirtualDeviceFX virtualDeviceFX, MavenRawFacade rawFacade, int channelNumber, ValueFX labelValue, ValueFX levelValue, ValueFX muteValue, ValueFX trimValue, ValueFX phaseValue) {
        super(theFlex, virtualDeviceFX, rawFacade, channelNumber, labelValue, levelValue, muteValue, trimValue, phaseValue);
        setLevelConfiguration(ProdigyAutomixConfigurations.GAIN_CONFIGURATION_BIAS);
    }

    @Override
    public double getLevelMeter() {
        // Replaces the parent's delegation to the raw tag output with a constant. getMaxLevelMeter
        // below returns the same value, so this channel's meters never move.
        return -255.0;
    }

    @Override
    public double getMaxLevelMeter() {
        return -255.0;
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        // A new property is created on every call, so each caller that binds or listens gets its
        // own object, and that object stays at -255.0.
        return new SimpleDoubleProperty(-255.0);
    }
}
