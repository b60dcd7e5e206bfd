/*
 * Sets a short 20-unit horizontal connector path, centered in its StackPane and shifted 60 right
 * and 1 down, with the same values as its MADI 1 counterpart.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi2InputNotConnector extends Connector {
    public RackMadi2InputNotConnector() {
        StackPane.setAlignment(this, Pos.CENTER);
        setContent("m 0 0 h 20");
        setTranslateX(60.0);
        setTranslateY(1.0);
    }
}
