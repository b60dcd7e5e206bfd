/*
 * A straight 20-unit horizontal stub shifted 15 left, the same shape as Madi2InputNotConnector.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi1InputNotConnector extends Connector{
    public Madi1InputNotConnector() {
        super();
        setContent("m 0 0 h 20");
        setTranslateX(-15);
    }
}
