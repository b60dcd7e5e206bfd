/*
 * Extends the parent OSC builder so that OSC addresses can also drive this device's extra DSP
 * channels: flex channels, summing busses, and the master and source channels of matrix busses.
 * When the parent finds no mapping, getJsonEntryFromChannelOrNull picks a command class from the
 * channel's category and the action's type. It builds that command's JSON object for the channel's
 * numbers and flattens it into a path. It then copies the command's JsonCommand annotation
 * settings for the current device type into a new OscJsonEntry. The supported command classes are
 * widened to the union of those found through both command class loaders.
 */
package pro.alvetro.directout.device.prodigyMP;

import java.util.Set;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.directout.ProdigyOscBuilder;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerChannelGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterMute;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMute;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerPan;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.device.prodigyMP.controller.command.ProdigyMPCommand;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonEntry;

public class ProdigyMPOscBuilder extends ProdigyOscBuilder {

    /**
     * Both arguments go to the parent, which exposes them as the virtualDeviceFX and
     * channelsUtility fields used by the lookup below.
     */
    public ProdigyMPOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        super(virtualDeviceFX, channelsUtility);
    }

    /**
     * Collects the command classes found through the shared command class loader and those found
     * through the device-specific one. addAll adds into the first returned set, so the result is
     * that same set object, and a class found by both loaders appears only once.
     */
    @Override
    protected Set<Class<?>> getSupportedCommandsClass() {
        Set<Class<?>> supportedCommands = getSupportedCommandsFromLoader(ProdigyCommand.class.getClassLoader());
        Set<Class<?>> supportedMPCommands = getSupportedCommandsFromLoader(ProdigyMPCommand.class.getClassLoader());
        supportedCommands.addAll(supportedMPCommands);
        return supportedCommands;
    }

    /**
     * Returns the parent's entry when it has one. Otherwise it maps the channel category and
     * action to a single command, or returns null when the category is not one of the four handled
     * here or the action has no command for it, such as a PanAction on a flex channel.
     */
    @Override
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {
        OscJsonEntry result = super.getJsonEntryFromChannelOrNull(channelFX, action, oscAddress);
        if (result != null) {
            return result;
        }

        // The category is compared as its description string, so each branch below matches on a
        // ChannelCategory.getDescription() value rather than on the enum constant.
        String channelType = channelsUtility.getTypeFromChannelFX(channelFX);
        String deviceType = virtualDeviceFX.getDeviceType();

        // A flex DSP channel is addressed by its own number alone.
        if (channelType.equals(ChannelCategory.DSP.getDescription())) {
            int number = channelFX.getNumber();
            if (action instanceof AdjustGainAction) {
                // Every branch follows the same steps: build the command's JSON object for the
                // channel, flatten it into a path string, then read that command class's
                // annotation for deviceType. The annotation's oscType, mappingRange, offset,
                // triggerValue and decimalToInteger are copied into the entry, and the fourth
                // argument is always null.
                String jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelLevel.buildObj(number));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelLevel.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            } else if (action instanceof MuteAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelMute.buildObj(number));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelMute.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            }

        } else if (channelType.equals(ChannelCategory.SUMMING_BUS.getDescription())) {
            // A summing bus is also addressed by its number alone, but through the sum-bus master
            // level and mute commands.
            int number = channelFX.getNumber();
            if (action instanceof AdjustGainAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterLevel.buildObj(number));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterLevel.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            } else if (action instanceof MuteAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterMute.buildObj(number));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterMute.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            }

        } else if (channelType.equals(ChannelCategory.MATRIX_MASTER.getDescription())) {
            // A matrix master channel must be a ProdigyMPMatrixMasterChannelFX, or the cast throws
            // ClassCastException. The command addresses it by matrix number plus its own number.
            ProdigyMPMatrixMasterChannelFX masterChannelFX = (ProdigyMPMatrixMasterChannelFX) channelFX;
            int matrixNumber = masterChannelFX.getMatrixNumber();
            int masterNumber = masterChannelFX.getNumber();
            if (action instanceof AdjustGainAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetMixerMasterGain.buildObj(matrixNumber, masterNumber));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetMixerMasterGain.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            } else if (action instanceof MuteAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetMixerMasterMute.buildObj(matrixNumber, masterNumber));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetMixerMasterMute.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            }

        } else if (channelType.equals(ChannelCategory.MATRIX_SOURCE.getDescription())) {

            // A matrix source channel must be a ProdigyMPMatrixSourceChannelFX. It carries a flat
            // matrix number, a bus number and a position within that bus.
            ProdigyMPMatrixSourceChannelFX sourceChannelFX = (ProdigyMPMatrixSourceChannelFX) channelFX;
            int matrixNumber = sourceChannelFX.getFlatMatrixNumber();
            int busNumber = sourceChannelFX.getBusNumber();
            int posNumber = sourceChannelFX.getNumber();

            if (action instanceof AdjustGainAction) {
                // Bus and position are folded into one channel index as busNumber*8 + posNumber,
                // giving eight positions per bus: bus 2, position 3 yields 19. The same index is
                // used for mute and pan below.
                String jsonPath = MappableParameter.convertJsonToPath(SetMixerChannelGain.buildObj(matrixNumber, busNumber*8 + posNumber));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetMixerChannelGain.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            } else if (action instanceof MuteAction) {
                String jsonPath = MappableParameter.convertJsonToPath(SetMixerMute.buildObj(matrixNumber, busNumber*8 + posNumber));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetMixerMute.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            } else if (action instanceof PanAction) {
                // Pan is mapped only for matrix sources, so a PanAction on any other category ends
                // at the null below.
                String jsonPath = MappableParameter.convertJsonToPath(SetMixerPan.buildObj(matrixNumber, busNumber*8 + posNumber));
                JsonCommand jsonAnnotation = MappableParameter.getCommandAnnotationFromClass(SetMixerPan.class, deviceType);
                return new OscJsonEntry(jsonPath, oscAddress, jsonAnnotation.oscType(), null, jsonAnnotation.mappingRange(),
                        jsonAnnotation.offset(), jsonAnnotation.triggerValue(), jsonAnnotation.decimalToInteger());
            }

        }

        // Null means neither the parent nor this class has a mapping for this channel and action.
        return null;
    }

}
