/*
 * Vertical slider that shows and edits the AGC ducking target level of a DynamicFacade as a whole
 * number. Moving the slider fires the action handler, which rounds the slider's real value and
 * writes it to the facade. The facade's read-only level property is fetched in relinkToProperties
 * and read back in updateStatus. The first time the slider is shown, the thumb is reshaped and
 * given a live value label, a double-click popup and an Alt-click reset. With no facade the slider
 * is disabled and parked at 0.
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

public class AGCDuckingTargetLevelSlider extends DefaultLinearSlider implements RebindableControl<DynamicFacade> {
	/**
	 * SVG path applied as the thumb's CSS -fx-shape once the skin has created the thumb.
	 */
	private static final String SVG_SHAPE = "m 33.261906,77.773804 c 49.388891,0 98.777784,0 148.166674,0 0,20.914682 0,41.829366 0,62.744046 -49.38889,0 -98.777783,0 -148.166674,0 0,-20.91468 0,-41.829364 0,-62.744046 z";

	private DynamicFacade facade;

	/**
	 * Replaced on every relink and null while no facade is set, so it is only read after
	 * updateStatus has checked the facade.
	 */
	@DefaultListenable
	private ReadOnlyIntegerProperty targetLevel;

	/**
	 * Linear slider for AGC ducking target level control.
	 * 
	 * @param virtualDeviceFX Corresponding virtual device.
	 */

	public AGCDuckingTargetLevelSlider(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, -20, 0, 0, 1);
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
			// Math.round rounds halves upward, so a real value of -7.5 sends -7 and -7.6 sends -8.
			int toSet = (int) Math.round(realValue);

			facade.setAgcDuckingTargetLevel(toSet);
		});

		Val<Boolean> showingProperty = Val.showingProperty(this);
		showingProperty.addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					// The thumb node belongs to the skin, so CSS is applied first to make the
					// .thumb lookup below find it.
					applyCss();

					StackPane thumb = (StackPane) lookup(".thumb");

					Label label = new Label("");
					label.setFont(FontManager.getFont("arial-monospaced", 11.f));

					// Recomputed on every valueProperty change. The %+d format always shows a
					// sign, so 0 gives "+0" and -12 gives "-12"; fitString is then given width 5
					// and right alignment.
					label.textProperty().bind(Bindings.createStringBinding(() -> {
						double value = getValue();
						int asInt = (int) Math.round(value);

						return StringUtils.fitString(String.format("%+d", asInt), 5, TextAlignment.RIGHT);
					}, valueProperty()));
					label.setScaleX(.7);

					thumb.getChildren().add(new Group(label));
					thumb.setStyle(String.format("-fx-shape: \"%s\"", SVG_SHAPE));
					thumb.setPadding(new Insets(2, 4, 2, 4));

					thumb.setOnMouseClicked((e) -> {
						if (!e.getButton().equals(MouseButton.PRIMARY))
							return;

						// A double click opens a popup bounded by the slider's real range and
						// seeded with the facade's current level; confirming it writes the entered
						// value straight to the facade.
						if (e.getClickCount() == 2) {
							PopupIntegerField popup = new PopupIntegerField(getRealMin(), getRealMax(),
									facade.getAgcDuckingTargetLevel());

							popup.setOnAction((a) -> {
								int toSet = popup.getTextField().getValue();
								facade.setAgcDuckingTargetLevel(toSet);
							});

							popup.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);
							popup.show(thumb);
						} else if (e.isAltDown()) {
							facade.setAgcDuckingTargetLevel(0);
						}
					});

					// Removing the listener makes this decoration run only on the first show, so
					// the label and click handler are not added again. updateStatus then syncs the
					// newly decorated thumb with the facade.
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

		int current = targetLevel.get();
		// The integer level goes through setRealValue, the counterpart of the getRealValue read in
		// the action handler.
		setRealValue(current);
	}

	@Override
	public void relinkToProperties(DynamicFacade facade) {
		this.facade = facade;

		if (facade != null)
			targetLevel = facade.agcDuckingTargetLevelProperty();
		else
			targetLevel = null;
	}
}
