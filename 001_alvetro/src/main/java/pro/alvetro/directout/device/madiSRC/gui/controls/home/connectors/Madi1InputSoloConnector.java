/*
 * The path runs 195 right, 58 down, then 14 right; the whole shape is shifted 29 down.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi1InputSoloConnector extends Connector {
    public Madi1InputSoloConnector() {
        super();
        setContent("m 0 0 h 195 v 58 h 14");
        setTranslateY(29);
    }
}
