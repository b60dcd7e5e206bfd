/*
 * Selector entry for a layout slot that adds nothing to its base class.
 */
package pro.alvetro.components.presentation.util.selector;

import pro.alvetro.domain.FX.modelFX.LayoutFX;

public class SaveLayoutSelectorComponent extends AbstractLayoutSelectorComponent{

	public SaveLayoutSelectorComponent(LayoutFX layout) {
		super(layout);
	}

}
