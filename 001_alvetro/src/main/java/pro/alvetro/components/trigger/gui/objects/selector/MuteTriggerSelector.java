/*
 * Mute selector: passes the BOOLEAN trigger-type description and the channels to its multi-channel
 * parent and names MuteAction as its action class. It builds each MuteAction from the project ID,
 * type string and nested ordinal lists, and supplies the learn-window title and the remove label.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.List;

import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.MuteAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class MuteTriggerSelector extends DefaultMultiChannelSelector {


    public MuteTriggerSelector(ChannelFX... channels) {
        super(TriggerType.BOOLEAN.getDescription(), channels);
    }

    @Override
    protected Class<? extends MultiChannelAction> getActionType() {
        return MuteAction.class;
    }

    @Override
    protected MultiChannelAction createSpecificActionFromDetails(long projectID, String type, List<List<Integer>> ordinals) {
        return new MuteAction(projectID, type, ordinals);
    }



    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign MUTE";
    }

    @Override
    protected String getRemoveText() {
        return "Remove Mute Triggers";
    }


}
