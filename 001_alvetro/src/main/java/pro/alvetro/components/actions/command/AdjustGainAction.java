package pro.alvetro.components.actions.command;

import java.util.List;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.MathUtils;

/**
 * Channel gain concrete implementation of {@code AbstractLevelAction}.
 *
 */
public class AdjustGainAction extends AbstractLevelAction
{

    /**
     * Creates a new gain action for the given channels.
     *
     * @param projectId     the id of the project this action relates to
     * @param type          channel type name
     * @param channelsId    list of decomposed channel identifiers
     */
    public AdjustGainAction(long projectId, String type, List<List<Integer>> channelsId)
    {
        super(projectId, type, channelsId);
    }


    /**
     * Once the trigger value has been given, computes the level to assign to the underlying channel.
     *
     * The range [0, 1] of the trigger value is mapped onto the gain range of the channel.
     * The lower and upper gain limits are converted to a linear scale, the trigger value is
     * interpolated between them (see {@link MathUtils#map(double, double, double, double, double)})
     * and the result is converted back to the logarithmic scale.
     *
     * @param channelFX     the channel to read constants from
     * @param triggerValue  the value of the matched trigger
     * @return the actual gain to send out
     */
    @Override
    protected float computeChannelLevel(ChannelFX channelFX, float triggerValue)
    {
        // gain limits converted to a linear scale
        double lowerLimit = channelFX.getLevelConfiguration().getLowerGainLimit();
        double upperLimit = channelFX.getLevelConfiguration().getUpperGainLimit();
        // Inverse of 200 * log10 below. Example: limits -200 and 0 give 0.1 and 1.
        double linearLowerLimit = StrictMath.pow(10, (lowerLimit / 10) / 20);
        double linearUpperLimit = StrictMath.pow(10, (upperLimit / 10) / 20);

        // Trigger 0.5 between 0.1 and 1 gives 0.55.
        double toAssign = MathUtils.map(triggerValue, 0, 1, linearLowerLimit, linearUpperLimit);
        // 200 * log10(0.55) is about -51.9; triggers 0 and 1 give back the lower and upper limits
        // exactly.
        double logValue = 200 * StrictMath.log10(toAssign);
        return (float) logValue;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActionSpecificDescription()
    {
        return "ADJUST GAIN FOR CHANNELS:";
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
