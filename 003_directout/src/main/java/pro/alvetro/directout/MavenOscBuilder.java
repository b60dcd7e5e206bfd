/*
 * Maps a Maven device channel and a control action to an OscJsonEntry that ties an OSC address to
 * a device JSON path. getJsonEntryFromChannelOrNull first asks AsmOscBuilder, and only if that
 * gives null does it pick a command class from the channel's category and the action's type. It
 * then builds that command's JSON object for the channel's index, flattens it to a path, and
 * copies OSC type, mapping range, offset, trigger value and integer conversion from the class's
 * JsonCommand annotation for this device type. The supported command classes are collected from
 * two class loaders, and any unmatched category and action pair yields null.
 */
package pro.alvetro.directout;

import java.util.Set;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.command.SetHwInputAnalogGain;
import pro.alvetro.directout.controller.json.command.SetHwInputPad;
import pro.alvetro.directout.controller.json.command.SetHwInputPhantom;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64ChannelGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Pan;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputValueChannelMute;
import pro.alvetro.directout.controller.json.prodigy.AsmOscBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonEntry;

public class MavenOscBuilder extends AsmOscBuilder {

    /**
     * Both arguments go straight to AsmOscBuilder, which keeps them in the virtualDeviceFX and
     * channelsUtility fields used below.
     */
    public MavenOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        super(virtualDeviceFX, channelsUtility);
    }

    @Override
    protected Set<Class<?>> getSupportedCommandsClass() {
        // Classes are gathered through the loader of ProdigyCommand and then through the loader of
        // JSONCommand, so commands from both packages count as supported. addAll relies on the
        // first returned set being mutable. If both loaders are the same, the Set keeps each class
        // only once.
        Set<Class<?>> supportedCommandsFromLoader = getSupportedCommandsFromLoader(ProdigyCommand.class.getClassLoader());
        supportedCommandsFromLoader.addAll(getSupportedCommandsFromLoader(JSONCommand.class.getClassLoader()));
        return supportedCommandsFromLoader;
    }

    @Override
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {
        // The parent mapping takes priority; the Maven rules below are only a fallback for pairs
        // it does not handle.
        OscJsonEntry jsonEntry = super.getJsonEntryFromChannelOrNull(channelFX, action, oscAddress);
        if (jsonEntry != null) return jsonEntry;

        String description = channelsUtility.getTypeFromChannelFX(channelFX);
        // The category comes from the description string that channelsUtility gives for this
        // channel, and the switch below branches on it.
        ChannelCategory theCategory = ChannelCategory.getFromDescription(description);

        // Passed to every annotation lookup, because the JsonCommand settings for a command class
        // are read per device type.
        String deviceType = virtualDeviceFX.getDeviceType();

        // Shared by the OUT, DSP and SUMMING_BUS cases, each of which assigns it before use.
        int index;

        switch (theCategory) {
            case IN: {
                // An IN channel must be a MavenInputChannelFX; any other class in this category
                // throws ClassCastException on this cast.
                MavenInputChannelFX mavenInputChannelFX = (MavenInputChannelFX) channelFX;
                int targetOrdinal = mavenInputChannelFX.getOrdinal();
                // Ordinals from 768 upward address hardware analog inputs, which are organised as
                // slots of eight channels.
                if (targetOrdinal >= 768) {
                    int analogIndex = targetOrdinal - 768;
                    // Example: ordinal 781 gives analogIndex 13, so slot 13 / 8 = 1 and channel 13
                    // % 8 = 5.
                    int slot = analogIndex / 8;
                    int channel = analogIndex % 8;
                    if (action instanceof AdjustGainAction) {
                        // Every branch in this method follows the same steps: build the command's
                        // JSON object, convert it to a path, read the command class's annotation
                        // for this device type, and copy its fields into a new entry with null as
                        // the fourth argument.
                        String jsonPath = MappableParameter.convertJsonToPath(SetHwInputAnalogGain.buildObj(slot, channel));
                        JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputAnalogGain.class, deviceType);
                        return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(),
                                (double) annotation.triggerValue(), annotation.decimalToInteger());
                    } else if (action instanceof PadAction) {
                        String jsonPath = MappableParameter.convertJsonToPath(SetHwInputPad.buildObj(slot, channel));
                        JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputPad.class, deviceType);
                        return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(),
                                (double) annotation.triggerValue(), annotation.decimalToInteger());
                    } else if (action instanceof PhantomAction) {
                        String jsonPath = MappableParameter.convertJsonToPath(SetHwInputPhantom.buildObj(slot, channel));
                        JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputPhantom.class, deviceType);
                        return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                                annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                    }
                }
                // Reached by all input channels, analog or not; mute is addressed by the full
                // ordinal rather than by slot and channel. Gain, pad and phantom on an input below
                // 768 match nothing and end in null.
                if (action instanceof MuteAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetInputValueChannelMute.buildObj(targetOrdinal));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputValueChannelMute.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                }
            }
            break;
            case OUT: {
                // An OUT channel must be a MavenOutputChannelFX; only gain and mute are mapped,
                // both by its ordinal.
                MavenOutputChannelFX mavenOutputChannelFX = (MavenOutputChannelFX) channelFX;
                index = mavenOutputChannelFX.getOrdinal();

                if (action instanceof AdjustGainAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetOutputValueChannelGain.buildObj(index));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetOutputValueChannelGain.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetMavenOutputValueChannelMute.buildObj(index));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMavenOutputValueChannelMute.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                }
            }
            break;
            case DSP: {
                // DSP and summing bus channels use getNumber instead of an ordinal, and only gain
                // and mute are mapped for them.
                index = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelLevel.buildObj(index));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelLevel.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelMute.buildObj(index));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelMute.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                }
            }
            break;
            // Summing bus channels map gain and mute to the sum bus master level and master mute
            // commands.
            case SUMMING_BUS: {
                index = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterLevel.buildObj(index));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterLevel.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterMute.buildObj(index));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterMute.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                }
            }
            break;
            case MATRIX_MASTER: {
                // A MATRIX_MASTER channel must be a MavenMatrixMasterChannelFX, and its number
                // selects the Mixer64 master for gain and mute.
                MavenMatrixMasterChannelFX masterChannel = (MavenMatrixMasterChannelFX) channelFX;
                int masterNumber = masterChannel.getNumber();
                if (action instanceof AdjustGainAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetMixer64MasterGain.buildObj(masterNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterGain.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetMixer64MasterMute.buildObj(masterNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterMute.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                }
            }
            break;
            case MATRIX_SOURCE: {
                // A MATRIX_SOURCE channel must be a MavenMatrixSourceChannelFX, because its bus
                // number is needed next.
                MavenMatrixSourceChannelFX sourceChannel = (MavenMatrixSourceChannelFX) channelFX;
                int busNumber = sourceChannel.getBusNumber();
                int sourceNumber = sourceChannel.getNumber();
                // Each bus owns a block of 64 parameter numbers. Example: bus 2, source 5 gives 2
                // * 64 + 5 = 133. Pairs stay distinct only while source numbers span no more than
                // 64 consecutive values.
                int paramNumber = busNumber * 64 + sourceNumber;
                if (action instanceof AdjustGainAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetMixer64ChannelGain.buildObj(paramNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64ChannelGain.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetMixer64Mute.buildObj(paramNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Mute.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof PanAction) {
                    String jsonPath = MappableParameter.convertJsonToPath(SetMixer64Pan.buildObj(paramNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Pan.class, deviceType);
                    return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                            annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
                }
            }
            break;
            // Any other category, and any action that no case above matches, falls through to the
            // null return.
            default: {
                //nothing todo
            }
            break;
        }
        // Null means neither the parent nor these rules can map this channel and action pair.
        return null;
    }
}
