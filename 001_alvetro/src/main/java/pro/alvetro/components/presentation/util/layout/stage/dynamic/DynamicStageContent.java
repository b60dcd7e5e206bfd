/*
 * Abstract base for dynamic stage content. It can be built from either a DynamicFacade or a
 * VirtualDeviceFX, and its init hook only switches barless mode off for subclasses to build on.
 */
package pro.alvetro.components.presentation.util.layout.stage.dynamic;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DynamicStageContent extends ChildStageContent<DynamicFacade> {
	public DynamicStageContent(DynamicFacade dynamicFacade) {
		super(dynamicFacade);
	}

	public DynamicStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	protected void init() {
		setBarlessEnabled(false);

		
	}
	
}
