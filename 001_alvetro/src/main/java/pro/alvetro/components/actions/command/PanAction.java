/*
 * Supplies the per-channel target value for a level-style action by scaling the trigger value into
 * limits taken from the channel's gain configuration.
 */
package pro.alvetro.components.actions.command;

import java.util.List;

import pro.alvetro.components.actions.visitor.ActionVisitor;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.MathUtils;

public class PanAction extends AbstractLevelAction {
    public PanAction(long projectID, String channelType, List<List<Integer>> channelsID) {
        super(projectID, channelType, channelsID);
    }

    @Override
    protected float computeChannelLevel(ChannelFX channelFX, float triggerValue) {
        GainConfiguration config;
        // Virtual fader channels have a separate pan configuration; every other channel uses the
        // limits of its level configuration.
        if (channelFX instanceof VirtualFaderChannelFX) {
            config = ((VirtualFaderChannelFX) channelFX).getPanConfiguration();
        } else {
            config = channelFX.getLevelConfiguration();
        }
        // The 0 to 1 range is passed as the source range, with the configuration's lower and upper
        // gain limits as the target range.
        double mappedValue = MathUtils.map(triggerValue, 0.0, 1.0, config.getLowerGainLimit(), config.getUpperGainLimit());
        return (float) mappedValue;
    }

    @Override
    protected String getActionSpecificDescription() {
        return "PAN FOR CHANNELS: ";
    }

    @Override
    public void accept(ActionVisitor visitor) {
        visitor.visit(this);
    }
}
