/*
 * Child stage for an EqualizerFacade titled with the EQ prefix. After ChildStage's own init has
 * run, it marks the window expandable under the FIT_MAX_SIZE policy.
 */
package pro.alvetro.components.presentation.util.layout.stage.equalizer;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;

public class EqualizerStage extends ChildStage<EqualizerFacade, EqualizerStageContent> {

	
	public EqualizerStage(EqualizerFacade comp, EqualizerStageContent content) {
		super(comp, content);

		setTitlePrefix("EQ");
	}
	
	@Override
	public void init() {
		super.init();

		setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
		setExpandable(true);
	}
}
