/*
 * A fixed 25×25 button that shows an input channel's number and reports the channel's signal state
 * through its background colour, set by four style setters. Both constructors apply the same
 * sizing and then call initialize. With a channel, initialize writes its number as the text;
 * without one, the text stays empty.
 */
package pro.alvetro.components.presentation.stagecomponent.inputselectionbutton;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.utils.ColorManager;

public class InputSelectionButton extends Button {

    /**
     * Null when built with the no-argument constructor, in which case no number is shown.
     */
    private ChannelInFX channelInFX;

    public InputSelectionButton(ChannelInFX channelInFX) {
        this.channelInFX = channelInFX;
        setContentDisplay(ContentDisplay.CENTER);
        // Setting min, pref and max to the same value keeps the button at exactly 25×25 in any
        // layout pane.
        this.setMaxSize(25, 25);
        this.setMinSize(25, 25);
        this.setPrefSize(25, 25);
        setMnemonicParsing(false);
        // CLIP cuts off text that does not fit instead of replacing it with an ellipsis.
        setTextOverrun(OverrunStyle.CLIP);
        initialize();
    }

    public InputSelectionButton() {
        channelInFX = null;
        setContentDisplay(ContentDisplay.CENTER);
        this.setMaxSize(25, 25);
        this.setMinSize(25, 25);
        this.setPrefSize(25, 25);
        setMnemonicParsing(false);
        setTextOverrun(OverrunStyle.CLIP);
        initialize();
    }


    /**
     * Reads the channel number only once; the text does not follow later changes to numberProperty
     * unless this is called again.
     */
    public void initialize() {
        if (channelInFX == null) {
            setText("");
        } else {
            setText("" + channelInFX.numberProperty().get());
        }
        setPadding(new Insets(0, 0, 0, 0));
        setTextFill(ColorManager.darkGray);
        if (channelInFX != null) {
        }
    }

    public void setNoSignal() {
        setStyle("-fx-background-color: white");
    }

    public void setSynch_96kHz() {
        setStyle("-fx-background-color: green");
    }

    public void setSynch_Not96kHz() {
        setStyle("-fx-background-color: darkorange");
    }

    public void setAsynchronous() {
        setStyle("-fx-background-color: yellow");
    }

    /**
     * Clears any click handler set on the button.
     */
    public void disableEvent() {
        setOnMouseClicked(null);
    }


}
