/*
 * A plain button that removes the equalizer's currently selected filter through the equalizer
 * facade. Its disabled state is bound to the same four equalizer properties as the edit-mode
 * buttons and uses computeFilterButtonDisabled, the same rule as ReplaceFilterBtn. updateStatus is
 * empty because the button keeps no selected state of its own.
 */
package pro.alvetro.components.presentation.equalizer.controls.buttons;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The type Remove filter btn.
 */
public class RemoveFilterBtn extends DefaultButton {

	/**
	 * The constant PARAMETER_EQ.
	 */
	protected static final String PARAMETER_EQ = "equalizer";

	/**
	 * Instantiates a new Remove filter btn.
	 *
	 * @param virtualDeviceFX the virtual device fx
	 * @param equalizer       the equalizer
	 */
	public RemoveFilterBtn(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer) {
		// The "Remove" text and the equalizer go to the base constructor; setup and
		// linkToProperties later read the equalizer back by PARAMETER_EQ.
		super(virtualDeviceFX,
				"Remove",
				new DefaultControlParameter(PARAMETER_EQ, equalizer)
		);
	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		// Same layout as the edit-mode buttons: full available width, at least 30 high, centred
		// wrapped text, and no keyboard focus.
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
		setMaxWidth(Double.MAX_VALUE);
		setMinHeight(30);
		setAlignment(Pos.CENTER);
		setWrapText(true);
		setTextAlignment(TextAlignment.CENTER);
		setFocusTraversable(false);

		setOnAction(event -> {
			final Equalizer equalizer = (Equalizer) getParameters().get(PARAMETER_EQ);
			final Filter selectedFilter = equalizer.getSelectedFilter();
			// With no filter selected, the click is a no-op rather than a call to removeFilter.
			if (selectedFilter == null) {
				return;
			}

			// Removal is requested through the equalizer facade using the selected filter's own
			// facade, not the Filter object itself.
			equalizer.getEqualizerFacade().removeFilter(selectedFilter.getFilterFacade());
		});
	}

	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		final Equalizer equalizer = (Equalizer) getParameters().get(PARAMETER_EQ);
		// The extractor makes the binding recompute whenever any listed equalizer property
		// changes.
		final ObservableList<Observable> conditions = FXCollections.observableArrayList(param -> new Observable[]{param});
		conditions.addAll(equalizer.selectedLayerProperty(),
				equalizer.selectedFilterProperty(),
				equalizer.allFiltersUsedProperty(),
				equalizer.layersStatusProperty()
		);
		// The lambda captures the local equalizer once, rather than fetching it from the
		// parameters on each recomputation.
		disableProperty().bind(Bindings.createBooleanBinding(() -> {
			final int newLayer = equalizer.getSelectedLayer();
			return equalizer.computeFilterButtonDisabled(newLayer);
		}, conditions));
	}

	/**
	 * There is nothing to refresh here, since enablement comes from the binding.
	 */
	@Override
	public void updateStatus() {
	}
}
