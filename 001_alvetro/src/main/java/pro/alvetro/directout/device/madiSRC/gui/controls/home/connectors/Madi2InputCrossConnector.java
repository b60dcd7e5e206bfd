/*
 * Mirrors Madi1InputCrossConnector: 189 right, then diagonally 19 right and 84 up; shifted 1 right
 * and 42 up.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi2InputCrossConnector extends Connector {
    public Madi2InputCrossConnector() {
        super();
        setContent("m 0 0 h 189 l 19,-84");
        setTranslateX(1);
        setTranslateY(-42);
    }
}
