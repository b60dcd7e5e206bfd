/*
 * Lays out a "Samples:" label and a spinner on one row, with a slider below. Both controls are
 * built on the same flex channel, so each edits that channel's time adjust.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader.timeadjust;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;

public class TimeAdjustPanel extends StackPane {

    public TimeAdjustPanel(ProdigyMPFlexChannelFX channelFX) {
        TimeAdjustSpinner spinner = new TimeAdjustSpinner(channelFX);
        TimeAdjustSlider slider = new TimeAdjustSlider((channelFX));

        BorderPane borderPane = new BorderPane();

        StackPane textSamples = new StackPane(new Label("Samples:"));

        borderPane.setLeft(textSamples);
        borderPane.setRight(spinner);

        VBox vBox = new VBox(5.0, borderPane, slider);
        vBox.setAlignment(Pos.CENTER);

        setPadding(new Insets(15,5,5,5));

        getChildren().setAll(vBox);

        // Focus and select-all are deferred until after construction, so that once the panel is
        // shown, typing replaces the whole spinner value.
        Platform.runLater( () -> {
            spinner.getEditor().requestFocus();
            spinner.getEditor().selectAll();
        });
    }

}
