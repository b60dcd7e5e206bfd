/*
 * Sets a fixed connector path anchored at the bottom left of its StackPane and shifted 26 left and
 * 14 up: 9 across, 30 up, then 100 across.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi1OutputSplitConnector extends Connector {

    public RackMadi1OutputSplitConnector() {
        StackPane.setAlignment(this, Pos.BOTTOM_LEFT);
        setContent("m 0 0 h 9 v -30 h 100");
        setTranslateX(-26.0);
        setTranslateY(-14.0);
    }
}
