/*
 * Sets a fixed connector path anchored at the top left of its StackPane and shifted 26 left and 3
 * up: 10 across, 48 down, then 100 across.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi2OutputNormalConnector extends Connector {

    public RackMadi2OutputNormalConnector() {
        StackPane.setAlignment(this, Pos.TOP_LEFT);
        setContent("m 0 0 h 10 v 48 h 100");
        setTranslateX(-26.0);
        setTranslateY(-3.0);
    }
}
