/*
 * The path runs 14 right, 58 down, then 194 right; it is shifted 28.75 up, about half the drop.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi2OutputNormalConnector extends Connector{
    public Madi2OutputNormalConnector() {
        super();
        setContent("m 0 0 h 14 v 58 h 194");
        setTranslateY(-28.75);
    }
}
