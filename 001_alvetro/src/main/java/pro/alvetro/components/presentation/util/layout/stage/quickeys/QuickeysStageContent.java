/*
 * Base content for a quickeys window. init places a centered GridPane, with gaps of 5 horizontally
 * and 10 vertically, inside a StackPane with a 10-pixel inset, and makes that pane the centered
 * content. Subclasses can reach both panes, and they get factory methods for the
 * recall-global-view and barless-mode LEDs at a given preferred size.
 */
package pro.alvetro.components.presentation.util.layout.stage.quickeys;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.led.BarlessModeLed;
import pro.alvetro.components.presentation.led.RecallGlobalViewLed;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;

public abstract class QuickeysStageContent extends ChildStageContent<QuickeysStageBuildingElement> {

	/**
	 * theGrid and content stay null until init runs.
	 */
	protected GridPane theGrid;
	protected StackPane content;

	public QuickeysStageContent(QuickeysStageBuildingElement childWindowComponent) {
		super(childWindowComponent);
	}
	
	@Override
	protected void init() {
		theGrid = new GridPane();
		theGrid.setHgap(5);
		theGrid.setVgap(10);
		theGrid.setAlignment(Pos.CENTER);

		content = new StackPane(theGrid);
		content.setPadding(new Insets(10));

		setContent(content, ContentPos.CENTER);
	}

	protected RecallGlobalViewLed buildRecallGVLed(double prefWidth, double prefHeight) {
		return new RecallGlobalViewLed(prefWidth, prefHeight);
	}

	protected BarlessModeLed buildBarlessModeLed(double prefWidth, double prefHeight) {
		return new BarlessModeLed(prefWidth, prefHeight);
	}
}
