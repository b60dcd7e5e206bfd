/*
 * Turns phantom power on or off for a group of input channels. A trigger value of 1.0 or more
 * turns it on; for example, 0.5 turns it off. The change is applied on the JavaFX thread.
 */
package pro.alvetro.components.actions.command;

import java.util.List;

import javafx.application.Platform;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.data.Trigger;

public class PhantomAction extends MultiChannelAction {
    public PhantomAction(long projectID, String type, List<List<Integer>> ordinals) {
        super(projectID, type, ordinals);
        // Resolves again, because the superclass constructor has already run this override once.
        this.refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        // Every channel must be a ChannelInFX, because execute casts each one to set phantom; a
        // single other channel makes the action invalid.
        for (ChannelFX channel : channels) {
            if (!(channel instanceof ChannelInFX)) {
                this.valid = false;
                break;
            }
        }
    }

    @Override
    protected String getActionSpecificDescription() {
        return "CHANGE PHANTOM ON CHANNELS:";
    }

    @Override
    public void execute(Trigger trigger) {
        refresh();
        if (!valid) {
            return;
        }

        float value = trigger.getValue();
        // The flag named pad here sets phantom: true when the trigger value is at least 1.0.
        final boolean pad = value >= 1.0f;

        Platform.runLater(() -> {
            // The raw trigger value is recorded, not the boolean that is applied.
            SendBackManagersRepo.getInstance().setLastTriggerValue(trigger.getTriggerID(), value);
            for (ChannelFX channel : channels) {
                ChannelInFX inFX = (ChannelInFX) channel;
                inFX.setPhantom(pad);
            }
        });
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }
}
