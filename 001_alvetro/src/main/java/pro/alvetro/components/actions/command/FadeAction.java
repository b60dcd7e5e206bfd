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

/**
 * Concrete action which fades the underlying channels in or out.
 *
 */
public class FadeAction extends MultiChannelAction
{
    /**
     * Creates a new fade action for the given channels.
     *
     * @param projectID     project identifier this action refers to
     * @param type          channel type name
     * @param ordinals      the channel ordinals according to the previous {@code type} reference
     */
    public FadeAction(long projectID, String type, List<List<Integer>> ordinals)
    {
        super(projectID, type, ordinals);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActionSpecificDescription()
    {
        return "FADE-IN/OUT CHANNELS:";
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void execute(Trigger trigger)
    {
        refresh();

        if (!valid) return;

        // Decided once at execute time: a value of 1 or more fades, anything lower does not.
        boolean fade = computeTriggerValue(trigger) >= 1f;
        Platform.runLater(() -> {
            long triggerID = trigger.getTriggerID();
            // Recomputed on the FX thread before setFade runs, so for MIDI rules it reads the same
            // pre-toggle state unless that state changed in between.
            float triggerValue = computeTriggerValue(trigger);
            SendBackManagersRepo.getInstance().setLastTriggerValue(triggerID, triggerValue);
            for (ChannelFX channel : channels)
            {
                channel.setFade(fade);
            }
        });
    }


    /**
     * Computes the trigger value according to the current {@link ChannelFX} fade state.
     *
     * For triggers coming from MIDI {@link MatchingRule}s the value toggles the fade state
     * of the first channel: a state of 0 yields 1 and a state of 1 yields 0. Any other
     * trigger keeps its own value.
     *
     * @param trigger the detected trigger
     * @return the value to set onto the underlying channels
     */
    private float computeTriggerValue(Trigger trigger)
    {
        float value = trigger.getValue();
        long triggerID = trigger.getTriggerID();
        // A missing rule is null, which fails instanceof, so the raw trigger value is kept.
        MatchingRule<?> ruleByID = ManagersRepo.getInstance().getRuleByID(triggerID);
        if (ruleByID instanceof MIDIMatchingRule)
        {
            // Only the first channel decides the toggle, so at least one channel is required here.
            int fadeState = channels.get(0).fadeProperty().intValue();
            // States other than 0 and 1 keep the raw trigger value.
            if (fadeState == 0) value = 1;
            else if (fadeState == 1) value = 0;
        }
        return value;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(ActionVisitor visitor)
    {
        visitor.visit(this);
    }

}
