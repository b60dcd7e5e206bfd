/*
 * Lays out the buttons of a SegmentedButton in a centered FlowPane that starts a new row once the
 * wrap length is reached. Each button gets the center pill style and a preferred width set through
 * GUIHelper. The constructor sets the wrap length to Double.MAX_VALUE, so the buttons stay on one
 * row until setWrappingWidth or the exposed property lowers it. updateButtons rebuilds the pane on
 * every list change, and a separate listener copies a new toggle group onto the current buttons.
 * The max size is clamped to the preferred size, so parents cannot stretch the control.
 */
package pro.alvetro.components.presentation.tabselector.skin;

import javafx.beans.InvalidationListener;
import javafx.beans.property.DoubleProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.SkinBase;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.FlowPane;

import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class WrapTabSelectorSkin extends SkinBase<SegmentedButton> {

	/***************************************************************************
	 *                                                                         *
	 * Static Fields                                                           *
	 *                                                                         *
	 **************************************************************************/

	private static final String ONLY_BUTTON   = "only-button";
	private static final String LEFT_PILL     = "left-pill";
	private static final String CENTER_PILL   = "center-pill";
	/**
	 * Position style classes; all four are removed from each button before center-pill is added
	 * back.
	 */
	private static final String RIGHT_PILL    = "right-pill";

	/***************************************************************************
	 *                                                                         *
	 * Fields                                                                  *
	 *                                                                         *
	 **************************************************************************/

	private final double customWidth;


	/**
	 * Wrapping pane that is the skin's only child; its prefWrapLength is the wrapping width
	 * exposed below.
	 */
	private final FlowPane container;

	/***************************************************************************
	 *                                                                         *
	 * Constructors                                                            *
	 *                                                                         *
	 **************************************************************************/

	/**
	 * Creates a new WrapTabSelectorSkin instance, installing the buttons
	 * of the control into a wrapping container.
	 * @param segmentedButton the control for which this Skin should attach to.
	 * @param customWidth the preferred width of every button
	 */
	public WrapTabSelectorSkin(final SegmentedButton segmentedButton, double customWidth) {
		super(segmentedButton);

		// Kept as a plain value, not a property, so it is applied only when updateButtons runs;
		// the one-argument constructor passes -1.
		this.customWidth = customWidth;

		this.container = new FlowPane();
		this.container.setAlignment(Pos.CENTER);
		// With the largest possible wrap length, the buttons fit on a single row by default.
		this.container.setPrefWrapLength(Double.MAX_VALUE);

		getChildren().add(this.container);

		updateButtons();

		// Any add, remove or reorder of the buttons rebuilds the pane.
		getButtons().addListener((InvalidationListener) observable -> updateButtons());

		// Only reassigns the group on existing buttons, passing a null new value through as is.
		segmentedButton.toggleGroupProperty().addListener((observable, oldValue, newValue) -> getButtons().forEach(button -> button.setToggleGroup(newValue)));
	}

	/**
	 * Delegates with -1 as the custom width.
	 */
	public WrapTabSelectorSkin(SegmentedButton segmentedButton) {
		this(segmentedButton, -1);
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

		// Cleared first so each button appears in the pane once per rebuild.
		this.container.getChildren().clear();

		// The bound re-reads getButtons() each pass, which returns the same list held in buttons.
		for (int i = 0; i < getButtons().size(); i++) {
			ToggleButton theButton = buttons.get(i);
			GUIHelper.setPrefWidth(theButton, customWidth);

			// Removing all four classes first means every button ends with center-pill alone, even
			// if it came with a left, right or only shape.
			theButton.getStyleClass().removeAll(ONLY_BUTTON, LEFT_PILL, CENTER_PILL, RIGHT_PILL);

			theButton.getStyleClass().add(CENTER_PILL);

			// A null group is skipped, keeping each button's own group.
			if (group != null) {
				theButton.setToggleGroup(group);
			}

			this.container.getChildren().add(theButton);
		}
	}

	/***************************************************************************
	 *                                                                         *
	 * Public API                                                              *
	 *                                                                         *
	 **************************************************************************/

	public DoubleProperty wrappingWidthProperty() {
		// Returns the FlowPane's own property, so binding to it drives wrapping directly.
		return this.container.prefWrapLengthProperty();
	}

	public void setWrappingWidth(double wrappingWidth) {
		// Lowering this below the row's total width makes the pane wrap the extra buttons onto a
		// new row.
		this.container.setPrefWrapLength(wrappingWidth);
	}

	/** {@inheritDoc} */
	@Override protected double computeMaxWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
		// Max width equals preferred width, so a parent that offers extra space cannot widen the
		// control beyond its content.
		return getSkinnable().prefWidth(height);
	}

	/** {@inheritDoc} */
	@Override protected double computeMaxHeight(double width, double topInset, double rightInset, double bottomInset, double leftInset) {
		// Max height equals preferred height for the same reason; the height grows only when
		// wrapping adds rows.
		return getSkinnable().prefHeight(width);
	}
}
