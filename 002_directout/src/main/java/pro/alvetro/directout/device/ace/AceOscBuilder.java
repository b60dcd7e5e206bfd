/*
 * Maps a channel and a control action on an Ace device to an OSC-to-JSON entry, reusing the
 * inherited mapping first and adding Ace-specific commands only when that returns nothing. The
 * lookup reads the channel's type string, turns it into a ChannelCategory, and then branches on
 * the action's class. Each branch builds a JSON object for one command class, flattens it to a
 * path string, and reads that command's @JsonCommand annotation for the "Ace" device type. The
 * annotation's OSC type, mapping range, offset, trigger value and integer flag then fill the
 * returned OscJsonEntry.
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
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonEntry;

public class AceOscBuilder extends AsmOscBuilder {

    public AceOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        super(virtualDeviceFX, channelsUtility);
    }

    /**
     * Starts from the command classes found through ProdigyCommand's class loader and adds those
     * from JSONCommand's loader, so both command families can be mapped. The set returned by the
     * first call is changed in place, so it must be mutable. Because it is a Set, a class found
     * through both loaders appears once.
     */
    @Override
    protected Set<Class<?>> getSupportedCommandsClass() {
        Set<Class<?>> nonManyAll = getSupportedCommandsFromLoader(ProdigyCommand.class.getClassLoader());
        nonManyAll.addAll(getSupportedCommandsFromLoader(JSONCommand.class.getClassLoader()));
        return nonManyAll;
    }

    @Override
    protected String getMappingDeviceType() {
        return "Ace";
    }

    /**
     * Returns the first mapping that fits, or null when the category has no branch or the action
     * type is not handled for that category. Only gain, pad, phantom, mute and pan actions produce
     * entries, and each category accepts only some of them.
     */
    @Override
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String address) {
        // The parent's mapping takes precedence, so an Ace-specific branch below is reached only
        // for channel and action pairs the parent left unmapped.
        OscJsonEntry jsonEntry = super.getJsonEntryFromChannelOrNull(channelFX, action, address);
        if (jsonEntry != null) return jsonEntry;

        String type = channelsUtility.getTypeFromChannelFX(channelFX);

        // Each case assumes that the channel's concrete class matches its category: IN, OUT and
        // matrix channels are cast to their Ace types.
        ChannelCategory theCategory = ChannelCategory.getFromDescription(type);
        String deviceType = getMappingDeviceType();
        switch (theCategory) {
            case IN:
                AceInputChannelFX inputChannelFX = (AceInputChannelFX) channelFX;
                int ordinal = inputChannelFX.getOrdinal()
                        ;
                // Input ordinals from 768 up take the hardware-input path, where gain, pad and
                // phantom are addressed by module and channel. Lower ordinals reach only the mute
                // check below.
                if (ordinal >= 768) {
                    int analogueNumber = ordinal - 768;

                    // Splits the offset into groups of eight. For example, ordinal 781 gives
                    // offset 13, so module 1 and channel 5.
                    int module = analogueNumber / 8;
                    int channelNumber = analogueNumber % 8;
                    if (action instanceof AdjustGainAction) {
                        String jsonObject = MappableParameter.convertJsonToPath(SetHwInputAnalogGain.buildObj(module, channelNumber));
                        JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputAnalogGain.class, deviceType);
                        return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    }
                    if (action instanceof PadAction) {
                        String jsonObject = MappableParameter.convertJsonToPath(SetHwInputPad.buildObj(module, channelNumber));
                        JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputPad.class, deviceType);
                        return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    }
                    if (action instanceof PhantomAction) {
                        String jsonObject = MappableParameter.convertJsonToPath(SetHwInputPhantom.buildObj(module, channelNumber));
                        JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetHwInputPhantom.class, deviceType);
                        return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    }
                }
                // Reached by every input channel whose action was not handled above, including
                // those from 768 up with a mute action. Mute is addressed by the plain ordinal,
                // not by module and channel.
                if (action instanceof MuteAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetInputValueChannelMute.buildObj(ordinal));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputValueChannelMute.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;
            // Output gain and mute both use the channel's ordinal directly, with no offset or
            // grouping.
            case OUT:
                AceOutputChannelFX outputChannelFX = (AceOutputChannelFX) channelFX;
                int channelNumber  = outputChannelFX.getOrdinal();
                if (action instanceof AdjustGainAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetOutputValueChannelGain.buildObj(channelNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetOutputValueChannelGain.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(),  annotation.triggerValue(), annotation.decimalToInteger());
                }
                if (action instanceof MuteAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetAceOutputValueChannelMute.buildObj(channelNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetAceOutputValueChannelMute.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;
            case DSP:
                // DSP and summing-bus channels are addressed by getNumber() rather than an
                // ordinal, and need no cast to an Ace type. The variable is declared here and
                // reused by the later cases.
                int number = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetFlexChannelLevel.buildObj(number));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelLevel.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                if (action instanceof MuteAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetFlexChannelMute.buildObj(number));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelMute.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
            break;
            case SUMMING_BUS:
                number = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetSumBusMasterLevel.buildObj(number));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterLevel.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                if (action instanceof MuteAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetSumBusMasterMute.buildObj(number));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterMute.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;
            case MATRIX_MASTER:
                AceMatrixMasterChannelFX matrixMasterFX = (AceMatrixMasterChannelFX) channelFX;
                number = matrixMasterFX.getNumber();
                if (action instanceof AdjustGainAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetMixer64MasterGain.buildObj(number));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterGain.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                if (action instanceof MuteAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetMixer64MasterMute.buildObj(number));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterMute.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;
            case MATRIX_SOURCE:
                AceMatrixSourceChannelFX matrixSourceFX = (AceMatrixSourceChannelFX) channelFX;
                int bus = matrixSourceFX.getBusNumber();
                number = matrixSourceFX.getNumber();
                // Combines the bus and the source number into one index, with 64 sources per bus.
                // For example, bus 2 and source 5 give 2 * 64 + 5 = 133. Gain, mute and pan all
                // use this index.
                int fullNumber = bus * 64 + number;
                if (action instanceof AdjustGainAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetMixer64ChannelGain.buildObj(fullNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64ChannelGain.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                if (action instanceof MuteAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetMixer64Mute.buildObj(fullNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Mute.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                if (action instanceof PanAction) {
                    String jsonObject = MappableParameter.convertJsonToPath(SetMixer64Pan.buildObj(fullNumber));
                    JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Pan.class, deviceType);
                    return new OscJsonEntry(jsonObject, address, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                }
                break;
        }
        // Reached after any break, meaning the category matched but none of its action checks did.
        return null;
    }

}
