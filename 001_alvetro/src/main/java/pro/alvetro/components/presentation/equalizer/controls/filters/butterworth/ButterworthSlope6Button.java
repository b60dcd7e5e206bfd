/*
 * A toggle button labelled "6 dB/oct". A click sets the filter editor's low Q to 0.3, and the
 * button shows as selected when the bound filter's low Q maps to a steepness of 6.
 * relinkToProperties supplies the filter it reflects and may replace it or clear it with null.
 * updateStatus disables the button while no filter is bound. linkToProperties does nothing,
 * because all state comes from relinking.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.butterworth;

import javafx.beans.property.ReadOnlyDoubleProperty;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.fir.butterworth.FIRButterworthFilter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

/**
 * The type Butterworth slope 6 button.
 */
public class ButterworthSlope6Button extends DefaultToggleButton implements RebindableControl<EqualizerFilterFacade> {

	/**
	 * The filter currently shown; a null value disables the button.
	 */
	private EqualizerFilterFacade filterFacade;

	/**
	 * The bound filter's low Q, which decides whether this slope is selected.
	 */
	@DefaultListenable
	private ReadOnlyDoubleProperty lowQProperty;

	/**
	 * Instantiates a new Butterworth slope 6 button.
	 *
	 * @param virtualDeviceFX the virtual device fx
	 * @param equalizer       the equalizer
	 */
	public ButterworthSlope6Button(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
		// The equalizer is kept under the key "equalizer" so that setup can fetch it.
		super(virtualDeviceFX, "6 dB/oct", new DefaultControlParameter("equalizer", equalizer));
	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		// The base setup runs before the click handler is installed.
		super.setup(virtualDeviceFX);
		final Equalizer equalizer = (Equalizer) getParameters().get("equalizer");
		setOnAction(event -> {
			// Clicking a selected toggle button would clear it, so the handler reselects it,
			// keeping the button on.
			setSelected(true);
			// Low Q is written through the editor helper; the selected state catches up on the
			// next updateStatus.
			equalizer.getFilterEditorHelper().setLowQ(0.3);
		});
	}

	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
	}

	@Override
	public void updateStatus() {
		// No bound filter means the button is disabled and its selection is not changed.
		if (filterFacade == null) {
			setDisable(true);
			return;
		}
		setDisable(false);
		// The same steepness mapping is compared against 12 by the 12 dB/oct button, so at most
		// one of the two shows as selected.
		setSelected(FIRButterworthFilter.getSteepness(lowQProperty.get()) == 6);
	}

	@Override
	public void relinkToProperties(final EqualizerFilterFacade filterFacade) {
		this.filterFacade = filterFacade;
		// The low Q property is taken from the new facade and is read only while filterFacade is
		// non-null.
		lowQProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::lowQProperty);
	}
}
