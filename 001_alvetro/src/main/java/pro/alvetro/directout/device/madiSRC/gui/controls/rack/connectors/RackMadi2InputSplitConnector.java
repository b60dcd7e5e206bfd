/*
 * Sets a fixed connector path anchored at the top right of its StackPane and shifted 26 right and
 * 6 down: 40 across, 30 up, then 9 across.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi2InputSplitConnector extends Connector {
    public RackMadi2InputSplitConnector() {
        StackPane.setAlignment(this, Pos.TOP_RIGHT);
        setContent("m 0,0 h 40 v -30 h 9");
        setTranslateX(26.0);
        setTranslateY(6.0);
    }
}
