/*
 * Mute-all configurator that offers network, MADI and all-DSP mute groups. It extends the
 * inherited command building with a DSP mute-group fallback.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.automator.configuration.action;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.controller.json.prodigy.domain.settings.MuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.MuteAllConfigurator;

public class ProdigyMXMuteAllConfigurator extends MuteAllConfigurator {
    /**
     * Passes a fixed device label to the superclass. The deviceType field read in computeCommand
     * is inherited.
     */
    protected ProdigyMXMuteAllConfigurator() {
        super("Prodigy.MX");
    }

    @Override
    protected String computeCommand(MuteGroup muteGroup) {
        String computed = super.computeCommand(muteGroup);
        if(!computed.isBlank()){
            return computed;
        }

        if (muteGroup.isHWGroup()){
            return "";
        }

        int payload = muteGroup.getPayload(deviceType);
        return SetDspMuteGroup.buildObj(payload);
    }

    @Override
    protected ObservableList<MuteGroup> getMuteGroupItems() {
        // Nine groups in a fixed order: NET1 to NET6, then MADI1 and MADI2, then ALL_DSP.
        return FXCollections.observableArrayList(
                MuteGroup.NET1, MuteGroup.NET2, MuteGroup.NET3, MuteGroup.NET4, MuteGroup.NET5, MuteGroup.NET6,
                MuteGroup.MADI1, MuteGroup.MADI2, MuteGroup.ALL_DSP
        );
    }
}
