/*
 * Mutes or unmutes every resolved channel when a trigger fires, applying the change on the JavaFX
 * thread and recording a trigger value for send-back.
 */
package pro.alvetro.components.actions.command;

import java.util.List;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.midi.MIDIMatchingRule;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.data.Trigger;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class MuteAction extends MultiChannelAction {
    public MuteAction(long projectID, String type, List<List<Integer>> ordinals) {
        super(projectID, type, ordinals);
    }

    @Override
    protected String getActionSpecificDescription() {
        return "MUTE CHANNELS:";
    }

    @Override
    public void execute(Trigger trigger) {
        this.refresh();
        if (!this.valid) {
            return;
        }

        // A value of 1.0 or more mutes and anything lower unmutes. For MIDI rules the value comes
        // from the first channel: a muted channel gives 0 and is unmuted, and an unmuted one gives
        // 1 and is muted, so the trigger toggles.
        final boolean mute = computeTriggerValue(trigger) >= 1.0f;

        Platform.runLater(() -> {
            // When click protection reports clicks as disabled, nothing is recorded and no channel
            // changes.
            if (!ClickProtectionManager.getInstance().isClickEnabled()) {
                return;
            }

            long triggerID = trigger.getTriggerID();
            // Recomputed here on the JavaFX thread; it still reads the mute state from before the
            // loop below changes it.
            float triggerValue = computeTriggerValue(trigger);
            SendBackManagersRepo.getInstance().setLastTriggerValue(triggerID, triggerValue);

            for (ChannelFX channel : channels) {
                channel.setMute(mute);
            }
        });
    }

    private float computeTriggerValue(Trigger trigger) {
        float value = trigger.getValue();
        long triggerID = trigger.getTriggerID();
        MatchingRule<?> ruleByID = ManagersRepo.getInstance().getRuleByID(triggerID);
        if (ruleByID instanceof MIDIMatchingRule) {
            // Reads channels.get(0), so it needs at least one resolved channel.
            value = channels.get(0).isMute() ? 0 : 1;
        }
        return value;
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }
}
