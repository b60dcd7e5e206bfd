/*
 * A toggle button that switches the shared Equalizer between this button's filter edit mode and
 * VIEW. The constructor stores the mode and the equalizer as named parameters. setup reads the
 * mode into refMode for the label and click handling. linkToProperties binds the disabled state to
 * four equalizer properties through the subclass's computeDisable, and keeps the equalizer's
 * edit-mode property. updateStatus marks the button selected exactly when that property holds
 * refMode. A click before linkToProperties has stored the property does nothing.
 */
package pro.alvetro.components.presentation.equalizer.controls.buttons;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.FilterEditMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The type Eq filter btn.
 */
public abstract class EQFilterBtn extends DefaultToggleButton {

	/**
	 * The Parameter eq.
	 */
	protected static final String PARAMETER_EQ = "equalizer";
	/**
	 * The Parameter mode.
	 */
	protected static final String PARAMETER_MODE = "mode";

	/**
	 * The edit mode this button stands for; it stays null until setup reads it from the
	 * parameters.
	 */
	protected FilterEditMode refMode;

	@DefaultListenable
	protected ObjectProperty<FilterEditMode> mode;

	/**
	 * Instantiates a new Eq filter btn.
	 *
	 * @param virtualDeviceFX the virtual device fx
	 * @param equalizer       the equalizer
	 * @param mode            the mode
	 */
	EQFilterBtn(final VirtualDeviceFX virtualDeviceFX, final Equalizer equalizer, final FilterEditMode mode) {
		super(virtualDeviceFX,
				new DefaultControlParameter(PARAMETER_MODE, mode),
				new DefaultControlParameter(PARAMETER_EQ, equalizer)
		);
	}

	@Override
	public void setup(final VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
		setMaxWidth(Double.MAX_VALUE);
		setMinHeight(30);
		setAlignment(Pos.CENTER);
		setWrapText(true);
		setTextAlignment(TextAlignment.CENTER);
		setFocusTraversable(false);
		// The mode comes back from the parameter map under PARAMETER_MODE, so it must have been
		// given to the constructor; its description becomes the label.
		refMode = (FilterEditMode) getParameters().get(PARAMETER_MODE);
		setText(refMode.getDescription());

		setOnAction(event -> {
			// Until linkToProperties has run there is no edit-mode property to toggle against, so
			// the click is ignored.
			if (this.mode == null) {
				return;
			}
			final Equalizer equalizer = (Equalizer) getParameters().get(PARAMETER_EQ);
			// A second click on the active button returns to VIEW: with REPLACE current, clicking
			// the REPLACE button sets VIEW, while clicking ADD sets ADD.
			if (Objects.equals(equalizer.getFilterEditMode(), refMode)) {
				equalizer.setFilterEditMode(FilterEditMode.VIEW);
			} else {
				equalizer.setFilterEditMode(refMode);
			}
		});
	}

	/**
	 * Each subclass decides its own disabled rule; the binding below calls this again whenever any
	 * of the four equalizer properties changes.
	 */
	protected abstract boolean computeDisable();

	@Override
	public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
		final Equalizer equalizer = (Equalizer) getParameters().get(PARAMETER_EQ);
		// The extractor makes the list report a change whenever one of its elements changes, so a
		// binding that depends on the list recomputes on any change to the selected layer,
		// selected filter, all-filters-used flag or layer status.
		final ObservableList<Observable> conditions = FXCollections.observableArrayList(param -> new Observable[]{param});
		conditions.addAll(equalizer.selectedLayerProperty(),
				equalizer.selectedFilterProperty(),
				equalizer.allFiltersUsedProperty(),
				equalizer.layersStatusProperty()
		);
		// Once the disabled property is bound, calling setDisable on it throws, so enablement is
		// governed only by computeDisable.
		disableProperty().bind(Bindings.createBooleanBinding(this::computeDisable, conditions));
		mode = equalizer.filterEditModeProperty();
	}

	@Override
	public void updateStatus() {
		// Before linking, the button shows as unselected.
		if (mode == null) {
			setSelected(false);
			return;
		}
		final FilterEditMode mode = this.mode.get();
		setSelected(Objects.equals(mode, refMode));
	}
}
