/*
 * A straight 20-unit horizontal stub shifted 15 left, identical to Madi1InputNotConnector.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi2InputNotConnector extends Connector{
    public Madi2InputNotConnector() {
        super();
        setContent("m 0 0 h 20");
        setTranslateX(-15);
    }
}
