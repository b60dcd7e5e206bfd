/*
 * Turns a channel and a mixer action into an OSC-to-JSON mapping entry for this device. The
 * superclass gets the first try. Only when it returns null is the channel classified by the
 * category that ChannelsUtility's type description resolves to. For DSP, summing-bus,
 * matrix-master and matrix-source channels, the action type picks a command class: gain or mute,
 * plus pan for matrix sources only. The JSON path comes from the command object built for the
 * channel number, and the command's JsonCommand annotation for this device type supplies the OSC
 * type, mapping range, offset, trigger value and decimal flag. Supported commands are gathered
 * from two class loaders.
 */
package pro.alvetro.directout.device.prodigyMX;

import java.util.Set;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.directout.ProdigyOscBuilder;
import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64ChannelGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Pan;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigyCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.annotations.JsonCommand;
import pro.alvetro.domain.data.osc.MappableParameter;
import pro.alvetro.domain.data.osc.OscJsonEntry;

public class ProdigyMXOscBuilder extends ProdigyOscBuilder {

    public ProdigyMXOscBuilder(VirtualDeviceFX virtualDeviceFX, ChannelsUtility channelsUtility) {
        super(virtualDeviceFX, channelsUtility);
    }

    /**
     * Returns null when neither the superclass nor any category and action pair below matches, so
     * callers must handle null.
     */
    @Override
    protected OscJsonEntry getJsonEntryFromChannelOrNull(ChannelFX channelFX, MultiChannelAction action, String oscAddress) {

        OscJsonEntry jsonEntry = super.getJsonEntryFromChannelOrNull(channelFX, action, oscAddress);
        if (jsonEntry != null) return jsonEntry;

        // The category comes from the description string that ChannelsUtility returns, not from
        // the Java class of the channel.
        String description = channelsUtility.getTypeFromChannelFX(channelFX);
        ChannelCategory theCategory = ChannelCategory.getFromDescription(description);
        String deviceType = virtualDeviceFX.getDeviceType();

        int number;
        String jsonPath;
        OscJsonEntry oscJsonEntry;
        JsonCommand annotation;
        // Each case returns as soon as it matches, and any category or action without a branch
        // ends at the final return null.
        switch (theCategory) {

            // For DSP, summing-bus and matrix-master channels, the channel's own number goes
            // straight into the command.
            case DSP:
                // FLEX channel
                number = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {

                    jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelLevel.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelLevel.class, deviceType);
                    // The annotation values pass through unchanged, and the fourth argument is
                    // always null in this method.
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                } else if (action instanceof MuteAction){
                    jsonPath = MappableParameter.convertJsonToPath(SetFlexChannelMute.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetFlexChannelMute.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                }
                // Reached by any other action on a DSP channel, for example a PanAction, which
                // ends in null.
                break;
            case SUMMING_BUS:
                number = channelFX.getNumber();
                if (action instanceof AdjustGainAction) {

                    jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterLevel.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterLevel.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                } else if (action instanceof MuteAction){
                    jsonPath = MappableParameter.convertJsonToPath(SetSumBusMasterMute.buildObj(number));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetSumBusMasterMute.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                }
                break;
            case MATRIX_MASTER:
                // The cast requires MATRIX_MASTER channels to be this class; any other class
                // throws ClassCastException.
                ProdigyMXMatrixMasterChannelFX masterChannel = (ProdigyMXMatrixMasterChannelFX) channelFX;
                int masterNumber = masterChannel.getNumber();
                if (action instanceof AdjustGainAction) {

                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64MasterGain.buildObj(masterNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterGain.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                } else if (action instanceof MuteAction){
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64MasterMute.buildObj(masterNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64MasterMute.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                }
                break;
            case MATRIX_SOURCE:
                // Likewise, MATRIX_SOURCE channels must be this class, or the cast throws.
                ProdigyMXMatrixSourceChannelFX sourceChannel = (ProdigyMXMatrixSourceChannelFX) channelFX;
                int busNumber = sourceChannel.getBusNumber();
                int posNumber = sourceChannel.getNumber();
                // Flattens bus and position into one index, 64 per bus: bus 2, position 5 gives 2
                // * 64 + 5 = 133.
                int sourceNumber = busNumber * 64 + posNumber;

                if (action instanceof AdjustGainAction) {

                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64ChannelGain.buildObj(sourceNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64ChannelGain.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                } else if (action instanceof MuteAction){
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64Mute.buildObj(sourceNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Mute.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                } else if (action instanceof PanAction){
                    jsonPath = MappableParameter.convertJsonToPath(SetMixer64Pan.buildObj(sourceNumber));
                    annotation = MappableParameter.getCommandAnnotationFromClass(SetMixer64Pan.class, deviceType);
                    oscJsonEntry = new OscJsonEntry(jsonPath, oscAddress, annotation.oscType(), null, annotation.mappingRange(), annotation.offset(), annotation.triggerValue(), annotation.decimalToInteger());
                    return oscJsonEntry;
                }
                break;
        }

        return null;
    }

    /**
     * Merges the commands found through ProdigyCommand's class loader and through JSONCommand's
     * loader. addAll changes the first returned set, so that set must be mutable, and as a Set it
     * keeps only one copy of any class that both loaders yield.
     */
    @Override
    protected Set<Class<?>> getSupportedCommandsClass() {
        Set<Class<?>> supportedCommandsFromLoader = getSupportedCommandsFromLoader(ProdigyCommand.class.getClassLoader());
        supportedCommandsFromLoader.addAll(getSupportedCommandsFromLoader(JSONCommand.class.getClassLoader()));
        return supportedCommandsFromLoader;
    }
}
