/*
 * Supplies the spill-specific parts of a multi-channel trigger selector over the given channels,
 * using the CMD trigger description. These parts are the action class RemoteSpillAction, a factory
 * that rebuilds that action from a project ID, a type string and nested ordinal lists, and the
 * learn title and remove-menu text.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.List;

import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.RemoteSpillAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class RemoteSpillTriggerSelector extends DefaultMultiChannelSelector {
	
	public RemoteSpillTriggerSelector(ChannelFX ... channels) {
		super(TriggerType.CMD.getDescription(), channels);
	}
	
	@Override
	protected Class<? extends MultiChannelAction> getActionType() {
		return RemoteSpillAction.class;
	}
	
	@Override
	protected String setLearnStageTitle() {
		return "Learn to Assign REMOTE SPILL";
	}
	
	@Override
	protected MultiChannelAction createSpecificActionFromDetails(long projectID, String type,
			List<List<Integer>> ordinals) {
		return new RemoteSpillAction(projectID, type, ordinals);
	}
	
	@Override
	protected String getRemoveText() {
		return "Remove Spill Triggers";
	}
}
