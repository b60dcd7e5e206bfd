/*
 * Maps a channel plus a control action to an OscJsonEntry that ties an OSC address to a device
 * JSON command. The superclass is asked first, and only when it returns null does this class work
 * out the channel category through channelsUtility and pick a command class by category and action
 * type. Each branch builds a JSON path from that command's buildObj result. It reads the OSC type,
 * mapping range, offset, trigger value and integer flag from the command's JsonCommand annotation
 * for the current device type. Combinations with no branch give null.
 */
package pro.alvetro.directout.device.ace;

import java.util.Set;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceOutputValueChannelMute;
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
import pro.alvetro.directout.controller.json.prodigy.AsmOscBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.device.ace.facade.channel.AceInputChannelFX;
import pro.alvetro.directout.device.ace.facade.channel.AceOutputChannelFX;
import pro.alvetro.directout.device.ace.facade.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.device.ace.facade.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonEntry;

/**
 * Adds mappings for summing bus, DSP, output, input and matrix channels on top of what
 * AsmOscBuilder already resolves.
 */
public class AceOscBuilder extends AsmOscBuilder {

    public AceOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        super(virtualDeviceFX, channelsUtility);
    }


    /**
     * Returns the union of the command classes found through the class loader of ProdigyCommand
     * and of JSONCommand. The first set is grown in place by addAll, so
     * getSupportedCommandsFromLoader has to hand back a modifiable set.
     */
    protected Set<Class<?>> getSupportedCommandsClass() {
        Set<Class<?>> response = getSupportedCommandsFromLoader(ProdigyCommand.class.getClassLoader());
        response.addAll(getSupportedCommandsFromLoader(JSONCommand.class.getClassLoader()));
        return response;
    }

    /**
     * Precondition: for the OUT, IN, MATRIX_MASTER and MATRIX_SOURCE categories the channel must
     * be the matching Ace channel subtype, because each branch casts it and a mismatch throws
     * ClassCastException.
     */
    @Override
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {
        // The inherited mapping wins: when it matches, none of the category branches below are
        // tried, so they only fill what the superclass leaves null.
        OscJsonEntry jsonEntry = super.getJsonEntryFromChannelOrNull(channelFX, action, oscAddress);
        if (jsonEntry != null) {
            return jsonEntry;
        }
        OscJsonEntry response = null;
        String description = channelsUtility.getTypeFromChannelFX(channelFX);
        // The category comes from the type description string, not from the Java class of the
        // channel; a null category would make the enum switch throw NullPointerException.
        ChannelCategory theCategory = ChannelCategory.getFromDescription(description);
        String jsonPath;
        String deviceType = virtualDeviceFX.getDeviceType();
        JsonCommand annotation;
        // Categories with no case here fall through and leave response null.
        switch (theCategory) {
            case SUMMING_BUS:
                // This local is also used by the DSP case, because switch cases share one scope;
                // DSP assigns it again without redeclaring.
                int number = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {
                    // Every branch reads the annotation's members directly, so each command class
                    // must carry a JsonCommand annotation for deviceType. Only gain and mute are
                    // mapped for a summing bus; other actions return null.
                    jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterLevel.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterLevel.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterMute.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterMute.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;

            case DSP:
                number = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {
                    // DSP channels map to flex channel level and mute, keyed by the channel number
                    // as is.
                    jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelLevel.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelLevel.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelMute.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelMute.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;

            case OUT:
                // Outputs are addressed by ordinal rather than by number, which is why the channel
                // is cast to AceOutputChannelFX.
                int index = ((AceOutputChannelFX) channelFX).getOrdinal();
                if (action instanceof AdjustGainAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetOutputValueChannelGain.buildObj(index));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetOutputValueChannelGain.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    // Mute uses the Ace-specific output mute command, while gain above uses the
                    // shared output gain command.
                    jsonPath = MappableParameter.convertJsonToPath(SetAceOutputValueChannelMute.buildObj(index));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetAceOutputValueChannelMute.class, deviceType);

                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;

            case IN:
                int targetOrdinal = ((AceInputChannelFX) channelFX).getOrdinal();
                // ordinals from 768 on are hardware inputs, 8 channels per slot
                if (targetOrdinal >= 768) {
                    // Example: ordinal 781 gives local ordinal 13, so slot 13 / 8 = 1 and channel
                    // 13 % 8 = 5.
                    int localOrdinal = targetOrdinal - 768;
                    int slot = localOrdinal / 8;
                    int channel = localOrdinal % 8;
                    // Gain, pad and phantom are mapped only for hardware inputs; below 768 these
                    // actions leave response null.
                    if (action instanceof AdjustGainAction) {
                        jsonPath = MappableParameter.convertJsonToPath(SetHwInputAnalogGain.buildObj(slot, channel));
                        annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputAnalogGain.class, deviceType);
                        response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                                null, annotation.mappingRange(),
                                annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    } else if (action instanceof PadAction) {
                        jsonPath = MappableParameter.convertJsonToPath(SetHwInputPad.buildObj(slot, channel));
                        annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputPad.class, deviceType);
                        response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                                null, annotation.mappingRange(),
                                annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    } else if (action instanceof PhantomAction) {
                        jsonPath = MappableParameter.convertJsonToPath(SetHwInputPhantom.buildObj(slot, channel));
                        annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputPhantom.class, deviceType);
                        response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                                null, annotation.mappingRange(),
                                annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    }
                }
                // This check sits outside the hardware block, so mute is mapped for every input
                // ordinal and uses the full ordinal, not the slot and channel. Mute is none of the
                // three actions above, so it never overwrites their result.
                if (action instanceof MuteAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetInputValueChannelMute.buildObj(targetOrdinal));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetInputValueChannelMute.class, deviceType);

                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;
            case MATRIX_MASTER:
                // Matrix masters are keyed by their own number through the Mixer64 master gain and
                // mute commands.
                int masterNumber = ((AceMatrixMasterChannelFX) channelFX).getNumber();
                if (action instanceof AdjustGainAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64MasterGain.buildObj(masterNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterGain.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64MasterMute.buildObj(masterNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterMute.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;
            case MATRIX_SOURCE:
                int busNumber = ((AceMatrixSourceChannelFX) channelFX).getBusNumber();
                int sourceNumber = ((AceMatrixSourceChannelFX) channelFX).getNumber();
                // 64 sources per matrix bus
                int paramNumber = busNumber*64 + sourceNumber;
                if (action instanceof AdjustGainAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64ChannelGain.buildObj(paramNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64ChannelGain.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof MuteAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64Mute.buildObj(paramNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Mute.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                } else if (action instanceof PanAction) {
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64Pan.buildObj(paramNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Pan.class, deviceType);
                    response = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(),
                            null, annotation.mappingRange(),
                            annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;

        }
        // Null when the superclass had no entry and no category and action pair above matched.
        return response;
    }
}
