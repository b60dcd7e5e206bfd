package pro.alvetro.components.presentation.equalizer.controls.buttons;

import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditMode;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The type Replace filter btn.
 */
public class ReplaceFilterBtn extends EQFilterBtn {

	/**
	 * Instantiates a new Replace filter btn.
	 *
	 * @param virtualDeviceFX the virtual device fx
	 * @param equalizer       the equalizer
	 */
	public ReplaceFilterBtn(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
		super(virtualDeviceFX, equalizer, FilterEditMode.REPLACE);
	}

	/**
	 * Shares computeFilterButtonDisabled with the remove button, so replace and remove are enabled
	 * under the same conditions for the selected layer.
	 */
	@Override
	protected boolean computeDisable() {
		final Equalizer equalizer = (Equalizer) getParameters().get(PARAMETER_EQ);
		final int newLayer = equalizer.getSelectedLayer();
		return equalizer.computeFilterButtonDisabled(newLayer);
	}
}
