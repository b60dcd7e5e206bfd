/*
 * The path runs 189 right, then diagonally 19 right and 84 down; the shape is shifted 1 right and
 * 42 down.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi1InputCrossConnector extends Connector {
    public Madi1InputCrossConnector() {
        super();
        setContent("m 0 0 h 189 l 19,84");
        setTranslateX(1);
        setTranslateY(42);
    }
}
