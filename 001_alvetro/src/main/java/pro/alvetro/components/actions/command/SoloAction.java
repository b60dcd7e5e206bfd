/*
 * Solos a set of channels when a trigger fires and reports the result back. After refresh confirms
 * validity, the JavaFX thread sets solo on every channel. It then stores 1 or 0 as the trigger's
 * last value, based on the first channel's solo state.
 */
package pro.alvetro.components.actions.command;

import java.util.List;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.data.Trigger;

public class SoloAction extends MultiChannelAction {

    public SoloAction(long projectID, String type, List<List<Integer>> ordinals) {
        super(projectID, type, ordinals);
    }

    @Override
    protected String getActionSpecificDescription() {
        return "SOLO CHANNELS:";
    }

    @Override
    public void execute( Trigger trigger ) {
        refresh();
        if (!valid){
            return;
        }

        //set the state
        Platform.runLater(() -> {
            for (ChannelFX channel : channels) {
                channel.setSolo(true);
            }
            // The state is read back from channel 0 rather than assumed to be true, which requires
            // at least one channel in the list.
            boolean solo = channels.get(0).isSolo();
            long triggerID = trigger.getTriggerID();
            SendBackManagersRepo.getInstance().setLastTriggerValue(triggerID, solo ? 1f : 0f);
        });
    }


    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }


}
