/*
 * Builds a 140 by 25 read-only button whose graphic is a centred row with 10 px spacing: a MADI
 * LED, a "BNC" label and a word-clock LED, each LED bound to the same device.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class BNCClockButton extends ReadOnlyButton {

    public BNCClockButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "", 140, 25);
        init(virtualDeviceFX);
    }

    private void init(VirtualDeviceFX virtualDeviceFX) {
        // Makes the button take mouse events again, so that clicks reach the two LEDs inside its
        // graphic.
        setMouseTransparent(false);
        setPadding(new Insets(0));
        HBox hBox = new HBox(10, new BNCMadiLed(virtualDeviceFX), new Label("BNC"), new BNCWckLed(virtualDeviceFX));
        hBox.setAlignment(Pos.CENTER);
        setGraphic(hBox);
    }

}
