/*
 * Read-only 140 by 25 button with empty text, whose graphic is a centered row holding a "NET"
 * label and a FastSRCLed for the given network device.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetworkClockButton extends ReadOnlyButton {

    public NetworkClockButton(VirtualDeviceFX networkDevice) {
        super(networkDevice, "", 140, 25);
        init(networkDevice);
    }

    private void init(VirtualDeviceFX networkDevice) {
        setMouseTransparent(false);
        // Zero padding lets the row fill the button's whole area.
        setPadding(new Insets(0, 0, 0, 0));
        // Label and LED sit 10 pixels apart.
        HBox hBox = new HBox(
                10,
                new Node[]{new Label("NET"),
                new FastSRCLed(networkDevice)});
        hBox.setAlignment(Pos.CENTER);

        setGraphic(hBox);
    }
}
