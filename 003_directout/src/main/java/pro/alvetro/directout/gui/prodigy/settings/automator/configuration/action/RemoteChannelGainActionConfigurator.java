package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.gui.IDeviceType;

/**
 * Static remote channel gain configurator.
 */
public class RemoteChannelGainActionConfigurator extends RemoteChannelActionConfigurator {

    /**
     * Remote Gain Target Configurator.
     *
     * @param deviceType      the property containing the current remote device
     *                        type.
     * @param triggerProperty the property containing the trigger action source,
     *                        used to build the payload placeholder.
     */
    public RemoteChannelGainActionConfigurator(ObservableObjectValue<IDeviceType> deviceType,
                                               ObservableStringValue triggerProperty) {
        // Fixes the target to GAIN. The channel selector receives it, and computeCommand asks for
        // every set command with the type "GAIN".
        super(deviceType, triggerProperty, RemoteJsonConfigurator.Target.GAIN);
    }
}
