/*
 * Child stage for a DelayFacade that passes the facade and content to ChildStage, then sets the
 * DELAY title prefix.
 */
package pro.alvetro.components.presentation.util.layout.stage.delay;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.stage.child.ChildStage;

public class DelayStage extends ChildStage<DelayFacade, DelayStageContent> {

	
	public DelayStage(DelayFacade comp, DelayStageContent content) {
		super(comp, content);

		setTitlePrefix("DELAY");
	}
}
