/*
 * Lays out the buttons of a SegmentedButton in a centered horizontal row and shapes them as joined
 * pills by position. The constructor creates the HBox, fills it once through updateButtons, then
 * reruns updateButtons on every change to the button list. A second listener pushes a newly set
 * toggle group onto all current buttons. Buttons whose text is bound get their max width tied to
 * maxButtonWidth, so one setter caps them all at once.
 */
package pro.alvetro.components.presentation.tabselector.skin;

import javafx.beans.InvalidationListener;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.SkinBase;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

import org.controlsfx.control.SegmentedButton;

public class ConstrainedTabSelectorSkin extends SkinBase<SegmentedButton> {

	/***************************************************************************
	 *                                                                         *
	 * Static Fields                                                           *
	 *                                                                         *
	 **************************************************************************/

	private static final String ONLY_BUTTON   = "only-button";
	/**
	 * Position style classes; updateButtons strips all four before adding one, so a button that
	 * moves in the list never keeps its old shape.
	 */
	private static final String LEFT_PILL     = "left-pill";
	private static final String CENTER_PILL   = "center-pill";
	private static final String RIGHT_PILL    = "right-pill";

	/***************************************************************************
	 *                                                                         *
	 * Fields                                                                  *
	 *                                                                         *
	 **************************************************************************/

	private final DoubleProperty maxButtonWidth = new SimpleDoubleProperty(-1);


	/**
	 * Horizontal row holding the buttons; it is the skin's only child and is refilled from scratch
	 * on each list change.
	 */
	private final HBox container;

	/***************************************************************************
	 *                                                                         *
	 * Constructors                                                            *
	 *                                                                         *
	 **************************************************************************/

	/**
	 * Creates a new ConstrainedTabSelectorSkin instance, installing the buttons
	 * of the control into a horizontal container.
	 * @param segmentedButton the control for which this Skin should attach to.
	 */
	public ConstrainedTabSelectorSkin(final SegmentedButton segmentedButton) {
		super(segmentedButton);

		// The container must exist before updateButtons runs below, since that method clears and
		// fills it.
		this.container = new HBox();
		this.container.setAlignment(Pos.CENTER);

		getChildren().add(this.container);

		updateButtons();

		// An InvalidationListener fires on any add, remove or reorder, so the row and pill shapes
		// always follow the current list order; the cast picks the addListener overload.
		getButtons().addListener((InvalidationListener) observable -> updateButtons());

		// Only reassigns the group on existing buttons; here a null new value is passed straight
		// to setToggleGroup, while updateButtons skips a null group.
		segmentedButton.toggleGroupProperty().addListener((observable, oldValue, newValue) -> getButtons().forEach(button -> button.setToggleGroup(newValue)));
	}

	/***************************************************************************
	 *                                                                         *
	 * Public API                                                              *
	 *                                                                         *
	 **************************************************************************/

	public DoubleProperty maxButtonWidthProperty() {
		// Starts at -1, the value of Region.USE_COMPUTED_SIZE, so bound buttons fall back to their
		// computed max width until a real cap is set.
		return this.maxButtonWidth;
	}

	public double getMaxButtonWidth() {
		return this.maxButtonWidth.get();
	}

	public void setMaxButtonWidth(double maxButtonWidth) {
		this.maxButtonWidth.set(maxButtonWidth);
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

		// Clearing first means each button is added to the row once, even though the whole list is
		// re-added on every change.
		this.container.getChildren().clear();

		for (int i = 0; i < buttons.size(); i++) {
			ToggleButton theButton = buttons.get(i);
			// Only buttons with bound text are tied to maxButtonWidth; the others keep whatever
			// max width they already have.
			if (theButton.textProperty().isBound()) {
				theButton.maxWidthProperty().bind(maxButtonWidthProperty());
			}
			if (group != null) theButton.setToggleGroup(group);

			theButton.getStyleClass().removeAll(ONLY_BUTTON, LEFT_PILL, CENTER_PILL, RIGHT_PILL);
			this.container.getChildren().add(theButton);

			// Shape by index: with three buttons, index 0 gets left-pill, 1 center-pill and 2
			// right-pill; a single button is both first and last and gets only-button.
			if (i == buttons.size() - 1) {
				if (i == 0) {
					theButton.getStyleClass().add(ONLY_BUTTON);
				} else {
					theButton.getStyleClass().add(RIGHT_PILL);
				}
			}
			else {
				if (i == 0) {
					theButton.getStyleClass().add(LEFT_PILL);
				} else {
					theButton.getStyleClass().add(CENTER_PILL);
				}
			}
		}
	}
}
