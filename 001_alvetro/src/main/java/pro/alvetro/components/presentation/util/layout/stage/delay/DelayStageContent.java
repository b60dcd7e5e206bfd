/*
 * Abstract base for delay stage content. Its init hook only turns barless mode off, and subclasses
 * supply the actual layout.
 */
package pro.alvetro.components.presentation.util.layout.stage.delay;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;

public abstract class DelayStageContent extends ChildStageContent<DelayFacade> {
	
	public DelayStageContent(DelayFacade delayFacade) {
		super(delayFacade);
	}
	
	@Override
	protected void init() {
		setBarlessEnabled(false);
		
	}
	
}
