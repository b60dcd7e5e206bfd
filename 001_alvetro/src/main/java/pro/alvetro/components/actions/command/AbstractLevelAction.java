package pro.alvetro.components.actions.command;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.data.Trigger;
import pro.alvetro.domain.utils.Executor;

/**
 * Action associated to level-based operating commands.
 *
 * Note that every {@code AbstractLevelAction} implementation
 * shares the same thread.
 *
 * {@code execute} computes the levels for the underlying channels and enqueues
 * the action in the {@code actions} set; an action enqueued more than once before
 * the next run only keeps its latest trigger and values. Every 50 milliseconds a
 * recurrent task applies the pending values to the channels on the FX thread
 * and empties the set.
 */
public abstract class AbstractLevelAction extends MultiChannelAction
{
    /**
     * Attributes
     */
    protected static final Set<AbstractLevelAction> actions = new HashSet<>();
    /**
     * Latest computed levels, index-aligned with the channels; replaced as a whole array under the
     * actions lock, never modified in place.
     */
    protected float[] valuesToAssign;
    /**
     * Static, so every level action shares this single recurrent task.
     */
    protected static ScheduledFuture<?> animatorThread;
    protected Trigger rawTrigger;


    /**
     * Static initializer - spawns one {@link ScheduledExecutorService} thread for all
     * {@link AbstractLevelAction} instances, through a recurrent task.
     */
    static
    {
        // One executor for the whole class, created when the class first loads.
        ScheduledExecutorService scheduledExecutorService = Executor.newSingleThreadScheduledExecutor();
        // No initial delay and a 50 ms period, so pending values are applied at most about 20
        // times a second.
        animatorThread = scheduledExecutorService.scheduleAtFixedRate(() ->
        {
            // Holding the lock stops execute() from swapping trigger and values while they are
            // read, or adding entries during the iteration.
            synchronized (actions)
            {
                for (AbstractLevelAction next : actions)
                {
                    // Copied into locals because the FX task runs after the lock is released, when
                    // execute() may already have replaced these fields.
                    long triggerID = next.rawTrigger.getTriggerID();
                    float value = next.rawTrigger.getValue();
                    float[] tmpValues = next.valuesToAssign;
                    Platform.runLater(() -> {
                        // Channels are read on the FX thread when the task runs, not when it was
                        // queued.
                        List<ChannelFX> myChannels = next.getChannels();
                        SendBackManagersRepo.getInstance().setLastTriggerValue(triggerID, value);
                        for (int i = 0; i < tmpValues.length; i++)
                        {
                            Float val = tmpValues[i];

                            // Values beyond the current channel count are skipped, so a channel
                            // list that shrank after execute() does not throw.
                            if (!myChannels.isEmpty() && myChannels.size() > i)
                            {
                                ChannelFX channelFX = myChannels.get(i);
                                // Pan actions flagged as remote-controller actions get no level
                                // here; every other action does.
                                if (!next.isRemoteControllerAction || !(next instanceof PanAction))
                                {
                                    channelFX.setLevel(val);
                                }
                            }
                        }
                    });
                }
                // pending requests have been dispatched
                actions.clear();
            }
        }, 0, 50, TimeUnit.MILLISECONDS);
    }


    /**
     * Creates a new action for the given channels.
     *
     * @param projectID     the id of the project this action relates to
     * @param channelType   channel type name
     * @param channelsID    list of decomposed channel identifiers
     */
    public AbstractLevelAction(long projectID, String channelType, List<List<Integer>> channelsID)
    {
        super(projectID, channelType, channelsID);
    }


    /**
     * Refreshes the action, computes the level of every underlying channel
     * and enqueues the result for the recurrent task.
     *
     * Actual level computation is left to {@link #computeChannelLevel(ChannelFX, float)}.
     *
     * @param trigger the detected {@link Trigger} whose
     *                value may or may not affect the final execution
     */
    @Override
    public void execute(Trigger trigger)
    {
        refresh();

        // Invalid actions are dropped before any value is computed or enqueued.
        if (!valid) return;

        int size = channels.size();
        float value = trigger.getValue();
        // Filled outside the lock into a new array so the recurrent task never sees a half-filled
        // one.
        float[] newValuesToAssign = new float[size];
        for (int i = 0; i < size; i++)
        {
            ChannelFX channel = channels.get(i);
            newValuesToAssign[i] = computeChannelLevel(channel, value);
        }
        synchronized (actions)
        {
            rawTrigger = trigger;
            valuesToAssign = newValuesToAssign;
            // Fields are set before adding, so an action already pending is applied with this
            // newest trigger and values.
            actions.add(this);
        }
    }


    /**
     * Computes the actual level to be assigned to the underlying channel.
     *
     * @param channelFX     the channel to read constants from
     * @param triggerValue  the trigger value to use as argument for the function
     * @return the actual channel level to send out
     */
    protected abstract float computeChannelLevel(ChannelFX channelFX, float triggerValue);

}
