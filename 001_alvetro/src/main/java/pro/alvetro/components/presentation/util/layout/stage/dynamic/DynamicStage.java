/*
 * Child stage for a DynamicFacade that hands the facade and content to ChildStage, then sets the
 * DYNAMIC title prefix.
 */
package pro.alvetro.components.presentation.util.layout.stage.dynamic;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.stage.child.ChildStage;

public class DynamicStage extends ChildStage<DynamicFacade, DynamicStageContent> {

	
	public DynamicStage(DynamicFacade comp, DynamicStageContent content) {
		super(comp, content);

		setTitlePrefix("DYNAMIC");
	}
}
