/*
 * The path runs 195 right, 30 up, then 14 right; shifted 15 up, mirroring
 * Madi1InputSplitConnector.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi2InputSplitConnector extends Connector{
    public Madi2InputSplitConnector() {
        super();
        setContent("m 0 0 h 195 v -30 h 14");
        setTranslateY(-15);
    }
}
