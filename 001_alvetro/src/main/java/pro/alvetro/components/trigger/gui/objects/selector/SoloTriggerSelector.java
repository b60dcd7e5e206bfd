/*
 * Supplies the solo-specific parts of a multi-channel trigger selector over the given channels,
 * declared with the BOOLEAN trigger description rather than CMD. It names SoloAction as the action
 * class, rebuilds that action from a project ID, a type string and nested ordinal lists, and
 * provides the learn title and remove text.
 */
package pro.alvetro.components.trigger.gui.objects.selector;

import java.util.List;

import pro.alvetro.components.actions.command.MultiChannelAction;
import pro.alvetro.components.actions.command.SoloAction;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public class SoloTriggerSelector extends DefaultMultiChannelSelector {
	
	public SoloTriggerSelector(ChannelFX ... channels) {
		super(TriggerType.BOOLEAN.getDescription(), channels);
	}
	
	@Override
	protected Class<? extends MultiChannelAction> getActionType() {
		return SoloAction.class;
	}
	
	@Override
	protected MultiChannelAction createSpecificActionFromDetails(long projectID, String type,
			List<List<Integer>> ordinals) {
		return new SoloAction(projectID, type, ordinals);
	}
	
	@Override
	protected String setLearnStageTitle() {
		return "Learn to Assign SOLO";
	}
	
	@Override
	protected String getRemoveText() {
		return "Remove Solo Triggers";
	}
}
