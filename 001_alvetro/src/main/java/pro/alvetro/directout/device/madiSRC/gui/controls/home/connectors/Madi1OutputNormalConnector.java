/*
 * The path runs 14 right, 58 up, then 194 right; it is shifted 28.75 down, about half the rise.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi1OutputNormalConnector extends Connector{
    public Madi1OutputNormalConnector() {
        super();
        setContent("m 0 0 h 14 v -58 h 194");
        setTranslateY(28.75);
    }
}
