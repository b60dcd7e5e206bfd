/*
 * Sets a fixed connector path anchored at the top right of its StackPane and shifted 26 right and
 * 12 up: 40 across, 48 up, then 10 across.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi2InputSoloConnector extends Connector {
    public RackMadi2InputSoloConnector() {
        StackPane.setAlignment(this, Pos.TOP_RIGHT);
        setContent("m 0 0 h 40 v -48 h 10");
        setTranslateX(26.0);
        setTranslateY(-12.0);
    }
}
