/*
 * Sets a fixed connector path anchored at the bottom right of its StackPane and shifted 26 right
 * and 14 down: 40 across, 48 down, then 10 across.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi1InputSoloConnector extends Connector {
    public RackMadi1InputSoloConnector() {
        StackPane.setAlignment(this, Pos.BOTTOM_RIGHT);
        setContent("m 0 0 h 40 v 48 h 10");
        setTranslateX(26.0);
        setTranslateY(14.0);
    }
}
