package pro.alvetro.directout.device.m1k2.gui.common;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;

/**
 * One home-screen row: a fixed-width description followed by a status button.
 */
public class HomeLabelContainer extends HBox {

	private final String description;
	private final DefaultReadOnlyButton labelButton;

	public HomeLabelContainer(String description, DefaultReadOnlyButton labelButton) {
		this.description = description;
		this.labelButton = labelButton;

		init();
	}

	/**
	 * Initiate the label container which holds the status of particular indicators like the clock source or the
	 * sampling frequency of a certain port.
	 */
	private void init() {
		setSpacing(20);
		setAlignment(Pos.CENTER_LEFT);

		Label label = new Label(description);
		// Every description takes exactly 100 px whatever its text, so the buttons of stacked rows
		// start at the same x.
		label.setPrefWidth(100);
		label.setMaxWidth(100);
		label.setMinWidth(100);

		getChildren().setAll(label, labelButton);
	}
}
