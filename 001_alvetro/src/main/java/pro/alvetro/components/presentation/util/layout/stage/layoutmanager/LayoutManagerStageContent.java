/*
 * Builds a strip of LED toggles, one per layout holder from LayoutManager, that shows only the
 * enabled layouts. If no layout is enabled, it shows every LED. A filtered list of enabled holders
 * drives three things: which LEDs sit in the container, the minimum width, and a shared button
 * width that every LED is sized from. A toggle group keeps one LED selected. Closing hides the
 * stage held by LayoutManager.
 */
package pro.alvetro.components.presentation.util.layout.stage.layoutmanager;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.led.LayoutManagerLed;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.manager.LayoutManager.LayoutHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class LayoutManagerStageContent extends ChildStageContent {

	public static final double THE_HEIGHT = 75;
	public static final double HEIGHT_LED = THE_HEIGHT - 10;
	public static final double SPACING = 10;

	public static final double WIDTH_BUTTON_MIN = HEIGHT_LED + 20;
	public static final double PADDING_SIDE = 5;

	private HBox buttonContainer;
	private DoubleBinding buttonWidth;
	private OnOffLed[] layoutLeds;
	private FilteredList<LayoutHolder> enabledLayouts;
	private ToggleGroup toggleGroup;

	public LayoutManagerStageContent() {
		// The cast picks the VirtualDeviceFX constructor overload; this content has no device.
		super((VirtualDeviceFX) null);
	}

	@Override
	protected void init() {
		buttonContainer = new HBox(SPACING);
		buttonContainer.setAlignment(Pos.CENTER);
		GUIHelper.setPrefHeight(buttonContainer, THE_HEIGHT);

		ObservableList<LayoutHolder> layoutHolders = LayoutManager.getLayoutHolders();

		// extractor so that the filtered list reacts to changes of the enabled flag
		ObservableList<LayoutHolder> holdersWithExtractor = FXCollections
				.observableArrayList((LayoutHolder holder) -> new Observable[] { holder.enabledProperty() });
		Bindings.bindContent(holdersWithExtractor, layoutHolders);

		// The extractor re-checks a holder whenever its enabled flag changes, not only when
		// holders are added or removed.
		enabledLayouts = new FilteredList<>(holdersWithExtractor, LayoutHolder::isEnabled);

		// with no enabled layout all leds are shown
		InvalidationListener invalidationListener = o -> {
			final List<Node> newChildren;

			int size = enabledLayouts.size();

			if(size == 0) {
				newChildren = new ArrayList<>(List.of(layoutLeds));
			} else {
				newChildren = new ArrayList<>();

				// holder.getNumber() is used as an index into layoutLeds, so it must be between
				// zero and one less than the number of holders when init ran.
				for(LayoutHolder holder : enabledLayouts) {
					final int number = holder.getNumber();
					newChildren.add(layoutLeds[number]);
				}
			}

			// The filtered list can change off the FX thread, so the children are swapped on the
			// FX thread.
			ThreadHelper.moveToFXThread(() -> buttonContainer.getChildren().setAll(newChildren));
		};

		enabledLayouts.addListener(invalidationListener);

		StackPane outer = new StackPane(buttonContainer);
		GUIHelper.setPrefHeight(outer, THE_HEIGHT);

		outer.minWidthProperty().bind(Bindings.createDoubleBinding(() -> {
			// Worked example: with 3 enabled layouts the width is 3*85 + 2*10 + 2*5 = 285. With
			// none enabled, 12 is used: 12*85 + 11*10 + 10 = 1140.
			long nValid = enabledLayouts.size() == 0 ? 12 : enabledLayouts.size();
			double width = nValid * WIDTH_BUTTON_MIN + (nValid - 1) * SPACING + 2 * PADDING_SIDE;
			return Math.max(width, 0);
		}, enabledLayouts));

		minWidthProperty().bind(outer.minWidthProperty());

		buttonWidth = Bindings.createDoubleBinding(() -> {
			double totalWidth;
			double padding;
			// When the container overflows the padded outer pane, the outer width is used and one
			// more SPACING is taken off.
			if(buttonContainer.getWidth() > outer.getWidth()) {
				totalWidth = outer.getWidth();
				padding = SPACING;
			} else {
				totalWidth = buttonContainer.getWidth();
				padding = 0;
			}
			long nValid = enabledLayouts.size() == 0 ? 12 : enabledLayouts.size();
			// Example: a 400-wide container inside a wider outer pane with 3 layouts gives (400 -
			// 20) / 3 ≈ 126.7. Any result under 85 is raised to 85.
			double width = (totalWidth - (nValid - 1) * SPACING - padding) / nValid;
			return Math.max(width, WIDTH_BUTTON_MIN);
		}, outer.widthProperty(), buttonContainer.widthProperty(), enabledLayouts);

		// keep one layout always selected
		toggleGroup = new ToggleGroup();
		toggleGroup.selectedToggleProperty().addListener((ChangeListener<Toggle>)(observable, oldValue, newValue) -> {
			if(newValue == null) {
				// Clicking the selected LED would clear the selection; the previous toggle is
				// selected again instead.
				toggleGroup.selectToggle(oldValue);
			}
		});

		// The LEDs are indexed in holder order, which is the index the listener reads through
		// holder numbers.
		layoutLeds = new OnOffLed[layoutHolders.size()];
		for(int i = 0; i < layoutHolders.size(); i++) {
			LayoutHolder layoutHolder = layoutHolders.get(i);
			layoutLeds[i] = new LayoutManagerLed(layoutHolder, buttonWidth, new SimpleDoubleProperty(HEIGHT_LED));
			layoutLeds[i].setToggleGroup(toggleGroup);
		}

		// The listener only fires on later changes, so it is run once here to fill the container.
		// It must run after layoutLeds is built, because it reads from it.
		invalidationListener.invalidated(null);

		outer.setPadding(new Insets(0, PADDING_SIDE, 0, PADDING_SIDE));
		setContent(outer, ContentPos.CENTER);

	}

	@Override
	protected void onBarlessChanged() {
		super.onBarlessChanged();
		boolean isBarless = isBarless();
		// In barless mode the title bar's preferred height drops to zero, and the window is then
		// resized to match the new content size.
		double height = isBarless ? 0 : TITLE_BAR_HEIGHT;
		GUIHelper.setPrefHeight(getTitleBar(), height);
		UndecoratedStage.resizeWindowFromNode(this, false);
	}

	@Override
	protected void closePressed() {
		// The shared stage is only hidden, not closed. Nothing happens if LayoutManager holds no
		// stage.
		LayoutManagerStage stageRef = LayoutManager.getLayoutManagerStageRef();
		if(stageRef == null) {
			return;
		}

		stageRef.hide();
	}
	
}
