/*
 * Level selector: passes the FLOAT trigger-type description and the channels to its multi-channel
 * parent and names AdjustGainAction as its action class. It builds each AdjustGainAction from the
 * project ID, type string and nested ordinal lists, and supplies the learn-window title and the
 * remove label.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.List;

import pro.alvetro.components.actions.command.AdjustGainAction;
import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class LevelTriggerSelector extends DefaultMultiChannelSelector {

    public LevelTriggerSelector(ChannelFX... channels) {
        super(TriggerType.FLOAT.getDescription(), channels);
    }

    @Override
    protected Class<? extends MultiChannelAction> getActionType() {
        return AdjustGainAction.class;
    }

    @Override
    protected MultiChannelAction createSpecificActionFromDetails(long projectID, String type, List<List<Integer>> ordinals) {
        return new AdjustGainAction(projectID, type, ordinals);
    }

    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign LEVEL";
    }

    @Override
    protected String getRemoveText() {
        return "Remove Level Triggers";
    }



}
