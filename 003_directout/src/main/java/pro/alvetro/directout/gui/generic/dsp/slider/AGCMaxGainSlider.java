/*
 * Vertical slider that shows and edits the AGC ducking gain of a DynamicFacade as a whole number.
 * Moving the slider fires the action handler, which rounds the real value and writes it to the
 * facade as the ducking gain. relinkToProperties swaps in the facade's gain property and
 * updateStatus copies it into the slider. When the slider is first shown, the thumb is reshaped
 * and labelled with the signed value, and it gains a numeric popup on double click and a write of
 * 0 on Alt-click. Without a facade the slider is disabled at 0.
 */
package pro.alvetro.directout.gui.generic.dsp.slider;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import org.controlsfx.control.PopOver;
import org.reactfx.value.Val;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.textfield.popup.PopupIntegerField;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.StringUtils;

public class AGCMaxGainSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {
	/**
	 * SVG path set as the thumb's CSS -fx-shape during first-show decoration.
	 */
	private static final String SVG_SHAPE = "m 33.261906,77.773804 c 49.388891,0 98.777784,0 148.166674,0 0,20.914682 0,41.829366 0,62.744046 -49.38889,0 -98.777783,0 -148.166674,0 0,-20.91468 0,-41.829364 0,-62.744046 z";

	private DynamicFacade facade;

	@DefaultListenable
	private ReadOnlyIntegerProperty gain;

	/**
	 * Linear slider for AGC ducking control.
	 * 
	 * @param virtualDeviceFX Corresponding virtual device.
	 */

	public AGCMaxGainSlider(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, 0, 30, 0, 1);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefHeight(this, 234);

		setOrientation(Orientation.VERTICAL);
		setFocusTraversable(false);

		setTranslateY(-7);
		setResetValue(0);

		setDoubleClickEditEnabled(true);
		setResetActionEnabled(true);

		setOnAction(() -> {
			if (facade == null)
				return;

			double realValue = getRealValue();
			// Rounds to the nearest integer with halves going up, so 12.5 sends 13 and 12.4 sends
			// 12.
			int toSet = (int) Math.round(realValue);

			facade.setAgcDuckingGain(toSet);
		});

		Val<Boolean> showingProperty = Val.showingProperty(this);
		showingProperty.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					// CSS must be applied before the lookup because the .thumb node only exists
					// once the skin is built.
					applyCss();

					StackPane thumb = (StackPane) lookup(".thumb");

					Label label = new Label("");
					label.setFont(FontManager.getFont("arial-monospaced", 11.f));

					// Bound to valueProperty so the text refreshes on every move; %+d gives "+0"
					// for 0 and "+15" for 15, and fitString receives width 5 and right alignment.
					label.textProperty().bind(Bindings.createStringBinding(() -> {
						double value = getValue();
						int asInt = (int) Math.round(value);

						return StringUtils.fitString(String.format("%+d", asInt), 5, TextAlignment.RIGHT);
					}, valueProperty()));
					label.setScaleX(.7);

					thumb.getChildren().add(new Group(label));
					thumb.setStyle(String.format("-fx-shape: \"%s\"", SVG_SHAPE));
					thumb.setPadding(new Insets(2, 4, 2, 4));

					// Only primary-button clicks are handled. A double click takes priority and
					// opens the popup, and a single click with Alt held writes gain 0.
					thumb.setOnMouseClicked((e) -> {
						if (!e.getButton().equals(MouseButton.PRIMARY))
							return;

						if (e.getClickCount() == 2) {
							// Popup limits come from the slider's real range and its start value
							// from the facade's current gain; its action writes the entered value.
							PopupIntegerField popup = new PopupIntegerField(getRealMin(), getRealMax(),
									facade.getAgcDuckingGain());

							popup.setOnAction((a) -> {
								int toSet = popup.getTextField().getValue();
								facade.setAgcDuckingGain(toSet);
							});

							popup.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
							popup.show(thumb);
						} else if (e.isAltDown()) {
							facade.setAgcDuckingGain(0);
						}
					});

					// Detaching here keeps the decoration to a single run, so a later hide and
					// show does not add a second label.
					showingProperty.removeListener(this);
					updateStatus();

				}
			}
		});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
	}

	@Override
	public void updateStatus() {
		if (facade == null) {
			setValue(0);
			setDisable(true);
			return;
		}

		setDisable(false);

		int current = gain.get();
		// Pushes the facade's integer gain back through setRealValue, so external changes to the
		// gain move the slider.
		setRealValue(current);
	}

	@Override
	public void relinkToProperties(DynamicFacade facade) {
		this.facade = facade;

		if (facade != null)
			gain = facade.agcDuckingGainProperty();
		else
			gain = null;
	}
}
