/*
 * Sets a fixed connector path anchored at the bottom right of its StackPane and shifted 26 right
 * and 4 up: 40 across, 30 down, then 9 across.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi1InputSplitConnector extends Connector {
    public RackMadi1InputSplitConnector() {
        StackPane.setAlignment(this, Pos.BOTTOM_RIGHT);
        setContent("m 0,0 h 40 v 30 h 9");
        setTranslateX(26.0);
        setTranslateY(-4.0);
    }
}
