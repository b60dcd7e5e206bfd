/*
 * Vertical slider that shows and edits the AGC ducking threshold of a DynamicFacade in whole
 * steps. The inherited setup runs first; this setup then sets size, orientation and reset
 * behaviour, and installs an action handler that rounds the real value and writes it as the
 * threshold. relinkToProperties picks up the facade's threshold property, and updateStatus copies
 * it into the slider or disables the slider when there is no facade. On first show, the thumb
 * stored in a field is reshaped from LEFT_ARROW and labelled, and a double click opens a numeric
 * popup while Alt-click writes 0.
 */
package pro.alvetro.directout.gui.generic.dsp.slider;

import java.util.Objects;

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

public class AGCThresholdSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {
	/**
	 * SVG path applied to the thumb's CSS -fx-shape when the slider is first shown.
	 */
	private static final String LEFT_ARROW = "M 28.598846,94.874681 C 19.168784,103.47684 9.7396835,112.07985 0.31168256,120.68344 9.7470255,129.26802 19.182705,137.85193 28.618999,146.43587 28.6113,129.24874 28.604674,112.06181 28.598846,94.874681 Z m 0.02015,51.561189 H 145.14263 220.93336 V 94.874681 H 145.14263 28.618999 c 5e-6,17.187129 -8e-6,34.374059 0,51.561189 z";

	/**
	 * Set only on first show, so it stays null until the skin exists.
	 */
	private StackPane thumb;
	private DynamicFacade dynamicFacade;

	@DefaultListenable
	private ReadOnlyIntegerProperty threshold;

	/**
	 * Linear slider for AGC ducking threshold adjust.
	 * 
	 * @param virtualDeviceFX Corresponding virtual device.
	 */
	public AGCThresholdSlider(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, -60, 0, 0, 1);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Runs the inherited setup before this class changes height, orientation and handlers.
		super.setup(virtualDeviceFX);

		GUIHelper.setPrefHeight(this, 198);

		setFocusTraversable(false);
		setOrientation(Orientation.VERTICAL);

		setTranslateY(-2);
		setResetValue(0);

		setDoubleClickEditEnabled(true);
		setResetActionEnabled(true);

		setOnAction(() -> {
			if (dynamicFacade == null)
				return;

			double realValue = getRealValue();
			// Halves round upward, so a real value of -30.5 sends -30 and -30.6 sends -31.
			int toSet = (int) Math.round(realValue);

			dynamicFacade.setAgcDuckingThreshold(toSet);
		});

		Val<Boolean> showingProperty = Val.showingProperty(this);
		showingProperty.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					// Applying CSS builds the skin so that the .thumb lookup below returns the
					// node.
					applyCss();

					thumb = (StackPane) lookup(".thumb");

					Label label = new Label("");
					label.setFont(FontManager.getFont("arial-monospaced", 11.f));

					// Recomputed whenever valueProperty changes; %+d gives "-45" for -45 and "+0"
					// for 0, which fitString then receives with width 5 and right alignment.
					label.textProperty().bind(Bindings.createStringBinding(() -> {
						double value = getValue();
						int asInt = (int) Math.round(value);

						return StringUtils.fitString(String.format("%+d", asInt), 5, TextAlignment.RIGHT);
					}, valueProperty()));

					label.setScaleX(.7);

					thumb.getChildren().add(new Group(label));
					thumb.setStyle(String.format("-fx-shape: \"%s\"", LEFT_ARROW));
					thumb.setPadding(new Insets(4, 6, 4, 6));

					thumb.setOnMouseClicked((e) -> {
						if (!e.getButton().equals(MouseButton.PRIMARY))
							return;

						// A double click opens a popup limited to the slider's real range and
						// seeded with the facade's threshold. Otherwise a single click with Alt
						// held writes threshold 0.
						if (e.getClickCount() == 2) {
							PopupIntegerField popup = new PopupIntegerField(getRealMin(), getRealMax(),
									dynamicFacade.getAgcDuckingThreshold());

							popup.setOnAction((a) -> {
								int toSet = popup.getTextField().getValue();
								dynamicFacade.setAgcDuckingThreshold(toSet);
							});

							popup.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
							popup.show(thumb);
						} else if (e.isAltDown()) {
							dynamicFacade.setAgcDuckingThreshold(0);
						}
					});

					// Unregistering keeps this one-time decoration from repeating on later shows;
					// updateStatus then aligns the new thumb with the facade value.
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
		if (dynamicFacade == null) {
			setValue(0);
			setDisable(true);
			return;
		}

		setDisable(false);

		int current = threshold.get();
		// Moves the slider to the facade's integer threshold through setRealValue, the counterpart
		// of getRealValue used in the action handler.
		setRealValue(current);
	}

	@Override
	public void relinkToProperties(DynamicFacade facade) {
		this.dynamicFacade = facade;

		if (!Objects.isNull(facade))
			threshold = facade.agcDuckingThresholdProperty();
		else
			threshold = null;
	}
}
