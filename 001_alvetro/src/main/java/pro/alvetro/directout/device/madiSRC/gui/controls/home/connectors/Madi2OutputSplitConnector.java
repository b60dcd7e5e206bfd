/*
 * The path runs 14 right, 30 down, then 194 right; it is shifted 15 up, half the drop.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi2OutputSplitConnector extends Connector{
    public Madi2OutputSplitConnector() {
        super();
        setContent("m 0 0 h 14 v 30 h 194");
        setTranslateY(-15);
    }
}
