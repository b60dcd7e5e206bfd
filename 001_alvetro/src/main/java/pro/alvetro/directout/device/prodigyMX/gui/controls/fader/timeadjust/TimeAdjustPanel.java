/*
 * Builds the panel that edits a flex channel's time adjust in samples, with a labelled spinner
 * above a slider. Both controls are tied to the same channel.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader.timeadjust;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;

public class TimeAdjustPanel extends StackPane {
	
	public TimeAdjustPanel(ProdigyMXFlexChannelFX channelFX) {
		
		TimeAdjustSpinner spinner = new TimeAdjustSpinner(channelFX);
		TimeAdjustSlider slider = new TimeAdjustSlider(channelFX);
		
		BorderPane borderPane = new BorderPane();
		borderPane.setLeft(new StackPane(new Label("Samples:")));
		borderPane.setRight(spinner);
		
		// The spinner row and the slider are stacked with 5 px between them, and the panel has 15
		// px of padding on top and 5 px on the other sides.
		VBox vBox = new VBox(5, borderPane, slider);
		vBox.setAlignment(Pos.CENTER);
		this.setPadding(new Insets(15, 5, 5, 5));
		this.getChildren().setAll(vBox);
		
		// Deferred so the focus request runs after the panel has been added to a scene. Selecting
		// all the text lets a typed number replace the current value.
		Platform.runLater(() -> {
			spinner.getEditor().requestFocus();
			spinner.getEditor().selectAll();
		});
		
	}

}
