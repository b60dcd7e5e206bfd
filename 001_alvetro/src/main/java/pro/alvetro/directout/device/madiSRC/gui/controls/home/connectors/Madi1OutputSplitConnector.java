/*
 * The path runs 14 right, 30 up, then 194 right; it is shifted 15 down, half the rise.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi1OutputSplitConnector extends Connector{
    public Madi1OutputSplitConnector() {
        super();
        setContent("m 0 0 h 14 v -30 h 194");
        setTranslateY(15);
    }
}
