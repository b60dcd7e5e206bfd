/*
 * Spills a set of channels on remote controllers when a trigger fires. After refresh confirms the
 * action is valid, each channel is passed through the "Remote Controller" channels utility, which
 * returns a channel index and a controller position. The controller at that position is then asked
 * to spill the channel.
 */
package pro.alvetro.components.actions.command;

import java.util.List;

import javafx.application.Platform;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.data.Trigger;

public class RemoteSpillAction extends MultiChannelAction {

    public RemoteSpillAction(long projectID, String type, List<List<Integer>> ordinals) {
        super(projectID, type, ordinals);
    }


    @Override
    public void execute(Trigger trigger) {
        refresh();
        if (!valid) {
            return;
        }

        // Queued on the JavaFX application thread, so execute returns before any spill is sent.
        Platform.runLater(() -> {
            ChannelsUtility channelsUtility = getChannelsUtility("Remote Controller");
            for (ChannelFX channel : channels) {
                Integer[] indexes = channelsUtility.getIndexesFromChannelFX(channel);
                Integer chIdx = indexes[0];
                Integer controllerIdx = indexes[1];

                // indexes[1] selects the controller from the shared controller list, and
                // indexes[0] is the channel on that controller.
                RemoteControllerFacade remoteControllerFacade = (RemoteControllerFacade) RemoteControllers.getInstance().getRemoteControllerList().get(controllerIdx);
                remoteControllerFacade.executeSpill(chIdx);
            }

        });
    }

    @Override
    protected String getActionSpecificDescription() {
        return "SPILL CHANNELS:";
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }

}
