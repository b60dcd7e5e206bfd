/*
 * Pan selector: passes the FLOAT trigger-type description and the channels to its multi-channel
 * parent and names PanAction as its action class. It builds each PanAction from the project ID,
 * type string and nested lists, and supplies the learn-window title and the remove label.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.List;

import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.PanAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class PanTriggerSelector extends DefaultMultiChannelSelector {


    public PanTriggerSelector(ChannelFX... channels) {
        super(TriggerType.FLOAT.getDescription(), channels);
    }

    @Override
    protected Class<? extends MultiChannelAction> getActionType() {
        return PanAction.class;
    }

    @Override
    protected MultiChannelAction createSpecificActionFromDetails(long projectID, String type, List<List<Integer>> channelsID) {
        return new PanAction(projectID, type, channelsID);
    }

    @Override
    protected String setLearnStageTitle() {
        return "Learn to Assign PAN";
    }

    @Override
    protected String getRemoveText() {
        return "Remove Pan Triggers";
    }



}
