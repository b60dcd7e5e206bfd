/*
 * Sets a fixed connector path anchored at the top left of its StackPane and shifted 26 left and 15
 * down: 9 across, 30 down, then 100 across.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack.connectors;

import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors.Connector;

public class RackMadi2OutputSplitConnector extends Connector {

    public RackMadi2OutputSplitConnector() {
        StackPane.setAlignment(this, Pos.TOP_LEFT);
        setContent("m 0 0 h 9 v 30 h 100");
        setTranslateX(-26.0);
        setTranslateY(15.0);
    }
}
