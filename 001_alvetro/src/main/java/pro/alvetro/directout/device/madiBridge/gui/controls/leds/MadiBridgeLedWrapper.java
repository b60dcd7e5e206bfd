/*
 * Stacks a given LED with a black number label over it, and the number shown is the zero-based
 * input channel plus one.
 */
package pro.alvetro.directout.device.madiBridge.gui.controls.leds;

import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyLed;

public class MadiBridgeLedWrapper extends StackPane {
    private int inputChannel;
    private DefaultReadOnlyLed madiBridgeLed;

    public MadiBridgeLedWrapper(DefaultReadOnlyLed madiBridgeLed, int inputChannel, double fontSize) {
        this.inputChannel = inputChannel;
        this.madiBridgeLed = madiBridgeLed;
        init();
    }

    private void init() {
        // For inputChannel 0 the label reads 1. The label is added after the LED, so the StackPane
        // draws it on top.
        Label ledNumber = new Label("" + (inputChannel + 1));
        ledNumber.setStyle("-fx-text-fill: black");
        getChildren().add(madiBridgeLed);
        getChildren().add(ledNumber);
    }
}
