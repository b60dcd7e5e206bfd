/*
 * The path runs 195 right, 30 down, then 14 right; the whole shape is shifted 15 down.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi1InputSplitConnector extends Connector{
    public Madi1InputSplitConnector() {
        super();
        setContent("m 0 0 h 195 v 30 h 14");
        setTranslateY(15);
    }
}
