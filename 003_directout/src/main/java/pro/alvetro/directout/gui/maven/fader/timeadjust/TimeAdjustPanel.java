package pro.alvetro.directout.gui.maven.fader.timeadjust;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;

/**
 * Panel with a spinner and a slider for editing the time adjust of a flex channel.
 */
public class TimeAdjustPanel extends StackPane {
    /**
     * The spinner and slider each write to the same channel on their own.
     */
    public TimeAdjustPanel(MavenFlexChannelFX channelFX) {
        TimeAdjustSpinner spinner = new TimeAdjustSpinner(channelFX);
        TimeAdjustSlider slider = new TimeAdjustSlider(channelFX);
        BorderPane borderPane = new BorderPane();
        borderPane.setLeft(new StackPane(new Label("Samples:")));
        borderPane.setRight(spinner);
        VBox vBox = new VBox(5.0, borderPane, slider);
        vBox.setAlignment(Pos.CENTER);
        setPadding(new Insets(15.0, 5.0, 5.0, 5.0));
        getChildren().setAll(vBox);
        // focus the spinner editor and select its text
        Platform.runLater(() -> {
            spinner.getEditor().requestFocus();
            spinner.getEditor().selectAll();
        });
    }
}
