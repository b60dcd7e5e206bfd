/*
 * Fixes the remote channel action configurator to the GAIN target, so each set command it builds
 * addresses the chosen channel's gain, with the trigger value as payload.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.gui.prodigy.ProdigyType;

public class RemoteChannelGainActionConfigurator extends RemoteChannelActionConfigurator {
    public RemoteChannelGainActionConfigurator(ObservableObjectValue<ProdigyType> deviceType,
                                               ObservableStringValue triggerProperty) {
        super(deviceType, triggerProperty, RemoteJsonConfigurator.Target.GAIN);
    }
}
