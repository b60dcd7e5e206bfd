package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.gui.IDeviceType;

/**
 * Static remote channel mute configurator.
 */
public class RemoteChannelMuteActionConfigurator extends RemoteChannelActionConfigurator {

    /**
     * Remote Mute Target Configurator.
     *
     * @param deviceType      the property containing the current remote device
     *                        type.
     * @param triggerProperty the property containing the trigger action source,
     *                        used to build the payload placeholder.
     */
    public RemoteChannelMuteActionConfigurator(ObservableObjectValue<IDeviceType> deviceType,
                                               ObservableStringValue triggerProperty) {
        // Fixes the target to MUTE. The channel selector receives it, and computeCommand asks for
        // every set command with the type "MUTE".
        super(deviceType, triggerProperty, RemoteJsonConfigurator.Target.MUTE);
    }
}
