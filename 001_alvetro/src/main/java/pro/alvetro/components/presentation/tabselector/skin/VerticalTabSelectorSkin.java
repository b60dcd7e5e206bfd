/*
 * Stacks the buttons of a SegmentedButton in a centered vertical column, pinning each to a fixed
 * width and height, an Arial font of a given size and optionally upper-case text. The four
 * constructor values are wrapped in properties that every button binds to, so each button follows
 * the same values. The constructor builds the VBox, runs updateButtons once and reruns it whenever
 * the button list changes. A separate listener copies a new toggle group onto the current buttons.
 * All buttons get the center pill shape, so none has end caps.
 */
package pro.alvetro.components.presentation.tabselector.skin;

import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.SkinBase;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class VerticalTabSelectorSkin extends SkinBase<SegmentedButton> {

	/***************************************************************************
	 *                                                                         *
	 * Static Fields                                                           *
	 *                                                                         *
	 **************************************************************************/

	private static final String CENTER_PILL   = "center-pill";

	/***************************************************************************
	 *                                                                         *
	 * Fields                                                                  *
	 *                                                                         *
	 **************************************************************************/

	private final DoubleProperty            buttonsWidth;
	/**
	 * Each size is bound to min, pref and max alike, so the layout can neither stretch nor shrink
	 * a button.
	 */
	private final DoubleProperty            buttonsHeight;
	private final DoubleProperty            fontSize;
	private final BooleanProperty           uppercase;

	/**
	 * Vertical column that is the skin's only child; it is cleared and refilled on each list
	 * change.
	 */
	private final VBox                      container;

	/***************************************************************************
	 *                                                                         *
	 * Constructors                                                            *
	 *                                                                         *
	 **************************************************************************/

	/**
	 * Creates a new VerticalTabSelectorSkin instance, installing the buttons
	 * of the control into a vertical container.
	 * @param segmentedButton the control for which this Skin should attach to.
	 * @param buttonsWidth the fixed width of every button
	 * @param buttonsHeight the fixed height of every button
	 * @param fontSize the font size of the button texts
	 * @param uppercase whether the button texts are shown in upper case
	 */
	public VerticalTabSelectorSkin(final SegmentedButton segmentedButton, double buttonsWidth, double buttonsHeight, double fontSize, boolean uppercase) {
		super(segmentedButton);

		this.buttonsWidth = new SimpleDoubleProperty(buttonsWidth);
		this.buttonsHeight = new SimpleDoubleProperty(buttonsHeight);
		this.fontSize = new SimpleDoubleProperty(fontSize);
		this.uppercase = new SimpleBooleanProperty(uppercase);

		this.container = new VBox();
		this.container.setAlignment(Pos.CENTER);

		getChildren().add(this.container);

		updateButtons();

		// Fires on any add, remove or reorder of the buttons, rebuilding the column and rebinding
		// every button.
		getButtons().addListener((InvalidationListener) observable -> updateButtons());

		// Reassigns the group on existing buttons only; unlike updateButtons, a null new value is
		// passed on to setToggleGroup.
		segmentedButton.toggleGroupProperty().addListener((observable, oldValue, newValue) -> getButtons().forEach(button -> button.setToggleGroup(newValue)));
	}

	/***************************************************************************
	 *                                                                         *
	 * Implementation                                                          *
	 *                                                                         *
	 **************************************************************************/

	private ObservableList<ToggleButton> getButtons() {
		return ((SegmentedButton) getSkinnable()).getButtons();
	}

	private void updateButtons() {
		ObservableList<ToggleButton> buttons = getButtons();
		ToggleGroup group = ((SegmentedButton) getSkinnable()).getToggleGroup();

		// Clearing first keeps each button in the column once, because the whole list is re-added
		// on every pass.
		this.container.getChildren().clear();

		for (ToggleButton theButton : buttons) {
			// A null group is skipped, leaving each button's own group untouched.
			if (group != null) theButton.setToggleGroup(group);

			// setStyle replaces any inline style the button had before.
			theButton.setStyle("-fx-label-padding: -5;");
			GUIHelper.addStyleClass(theButton, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);

			// Binding all three to one value fixes the size; for a width of 120, min, pref and max
			// are all 120.
			theButton.prefWidthProperty().bind(buttonsWidth);
			theButton.minWidthProperty().bind(buttonsWidth);
			theButton.maxWidthProperty().bind(buttonsWidth);

			theButton.prefHeightProperty().bind(buttonsHeight);
			theButton.minHeightProperty().bind(buttonsHeight);
			theButton.maxHeightProperty().bind(buttonsHeight);

			// The font is rebuilt through FontManager whenever fontSize changes, so every button
			// picks up a new size without another updateButtons pass.
			theButton.fontProperty().bind(Bindings.createObjectBinding(() -> FontManager.getFont("Arial", fontSize.get()), fontSize));

			// The text is read before the bind because a bound textProperty can no longer be set
			// directly. The binding recomputes the shown text whenever uppercase flips, and
			// Locale.ROOT keeps the upper-case result independent of the default locale.
			String startingText = theButton.getText();
			theButton.textProperty().bind(Bindings.createStringBinding(() -> uppercase.get() ? startingText.toUpperCase(Locale.ROOT) : startingText, uppercase));

			this.container.getChildren().add(theButton);

			// Every button gets the center shape regardless of its position in the column.
			theButton.getStyleClass().add(CENTER_PILL);
		}
	}
}
