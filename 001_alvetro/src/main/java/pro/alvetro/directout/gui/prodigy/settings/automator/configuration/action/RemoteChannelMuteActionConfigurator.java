/*
 * Fixes the remote channel action configurator to the MUTE target, so each set command it builds
 * addresses the chosen channel's mute, with the trigger value as payload.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action;

import javafx.beans.value.ObservableObjectValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.gui.prodigy.ProdigyType;

public class RemoteChannelMuteActionConfigurator extends RemoteChannelActionConfigurator {
    public RemoteChannelMuteActionConfigurator(ObservableObjectValue<ProdigyType> deviceType,
                                               ObservableStringValue triggerProperty) {
        super(deviceType, triggerProperty, RemoteJsonConfigurator.Target.MUTE);
    }
}
