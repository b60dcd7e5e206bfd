/*
 * The stereo solo mode LED: lit while the mode is 2, and a click toggles the mode between 2 and 0.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloModeStereoLed extends MavenSoloModeLed {

    private static final String TEXT = "STEREO";

    public MavenSoloModeStereoLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Runs first so that soloFacade and soloMode are set before the handler or updateStatus
        // uses them.
        super.linkToProperties(virtualDeviceFX);

        setOnMouseClicked(event -> {
            int soloMode = soloFacade.getSoloMode();

            // A click while stereo is active goes back to 0; from any other value, including mono
            // (1), it switches straight to 2.
            if (soloMode == 2){
                soloFacade.setSoloMode(0);
            } else {
                soloFacade.setSoloMode(2);
            }

        });
    }

    public void updateStatus() {
        boolean isStereo = soloMode.get() == 2;
        setSelected(isStereo);
    }

}
