package pro.alvetro.components.presentation.equalizer.controls.buttons;

import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The type Add filter btn.
 */
public class AddFilterBtn extends EQFilterBtn {

	/**
	 * Instantiates a new Add filter btn.
	 *
	 * @param virtualDeviceFX the virtual device fx
	 * @param equalizer       the equalizer
	 */
	public AddFilterBtn(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
		super(virtualDeviceFX, equalizer, FilterEditMode.ADD);
	}

	/**
	 * Disabled for the currently selected layer by the equalizer's add rule. This is re-evaluated
	 * whenever any condition bound in EQFilterBtn changes.
	 */
	@Override
	protected boolean computeDisable() {
		final Equalizer equalizer = (Equalizer) getParameters().get(PARAMETER_EQ);
		final int newLayer = equalizer.getSelectedLayer();
		return equalizer.computeAddFilterButtonDisabled(newLayer);
	}
}
