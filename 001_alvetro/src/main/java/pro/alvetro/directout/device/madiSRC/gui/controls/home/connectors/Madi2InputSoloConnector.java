/*
 * The path runs 195 right, 58 up, then 14 right; shifted 29 up, mirroring Madi1InputSoloConnector.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.connectors;

public class Madi2InputSoloConnector extends Connector{
    public Madi2InputSoloConnector() {
        super();
        setContent("m 0 0 h 195 v -58 h 14");
        setTranslateY(-29);
    }
}
