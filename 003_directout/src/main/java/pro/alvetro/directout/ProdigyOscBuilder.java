/*
 * Abstract base that maps Prodigy input and output channels and control actions to OscJsonEntry
 * objects after AsmOscBuilder has had the first try. Input channels address their commands by slot
 * and channel, which are derived from the ordinal. Output channels use the device's ASMConstants
 * to convert the ordinal to a device output index. Each match builds a command JSON object, turns
 * it into a path, and copies the mapping settings from the command class's JsonCommand annotation
 * for the device type; every other case returns null.
 */
package pro.alvetro.directout;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PadAction;
import pro.alvetro.components.actions.command.PhantomAction;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.prodigy.AsmOscBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputP48;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputPad;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputMute;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonEntry;

public abstract class ProdigyOscBuilder extends AsmOscBuilder {

    public ProdigyOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        super(virtualDeviceFX, channelsUtility);
    }

    @Override
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {

        OscJsonEntry jsonEntry = super.getJsonEntryFromChannelOrNull(channelFX, action, oscAddress);
        // The parent mapping wins; the Prodigy rules below apply only when it returns null.
        if (jsonEntry != null) return jsonEntry;

        // Chosen from the virtual device, so the output index conversion follows the concrete
        // Prodigy type.
        ASMConstants constants = ProdigyType.getConstants(virtualDeviceFX);

        String channelType = channelsUtility.getTypeFromChannelFX(channelFX);

        String deviceType = virtualDeviceFX.getDeviceType();

        // The category is matched by comparing description strings, and categories other than IN
        // and OUT return null.
        if (channelType.equals(ChannelCategory.IN.getDescription())) {
            // An input channel must be a ChannelInFX here; any other class throws
            // ClassCastException on this cast.
            int ordinal = ((ChannelInFX) channelFX).getOrdinal();
            // Eight channels per slot. Example: ordinal 19 gives slot 19 / 8 = 2 and channel 19 %
            // 8 = 3.
            int slot = ordinal / 8;     //todo move to prefs?
            int channel = ordinal % 8;  //todo move to prefs?

            // Inputs map only gain, pad and phantom power; a MuteAction on an input matches
            // nothing and returns null.
            if (action instanceof AdjustGainAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetInputGain.buildObj(slot, channel));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputGain.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                        annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
            } else if (action instanceof PadAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetInputPad.buildObj(slot, channel));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputPad.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                        annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
            } else if (action instanceof PhantomAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetInputP48.buildObj(slot, channel));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetInputP48.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                        annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
            }
        } else if (channelType.equals(ChannelCategory.OUT.getDescription())) {
            int ordinal = ((ChannelOutFX) channelFX).getOrdinal();
            // The ordinal is not used directly: the device index comes from the type-specific
            // constants, so the same ordinal can address different outputs on different Prodigy
            // types.
            int index = constants.alvetroToCoredOut(ordinal);

            // Outputs map only gain and mute, both by the converted index.
            if (action instanceof AdjustGainAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetOutputGain.buildObj(index));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetOutputGain.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                        annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
            } else if (action instanceof MuteAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetOutputMute.buildObj(index));
                JsonCommand annotation = MappableParameter.getCommandAnnotationFromClass(SetOutputMute.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(),
                        annotation.offset(), (double) annotation.triggerValue(), annotation.decimalToInteger());
            }
        }
        // Null tells the caller that neither the parent nor these rules can map this channel and
        // action pair.
        return null;
    }
}
