/*
 * Sets a fixed connector path anchored at the top right of its StackPane and shifted 26 right and
 * 28 up: 40 across, then a diagonal 10 across and 64 up.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi2InputCrossConnector extends Connector {
    public RackMadi2InputCrossConnector() {
        StackPane.setAlignment(this, Pos.TOP_RIGHT);
        setContent("m 0 0 h 40 l 10 -64");
        setTranslateX(26.0);
        setTranslateY(-28.0);
    }
}
