/*
 * The mono solo mode LED: lit while the mode is 1, and a click toggles the mode between 1 and 0.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSoloModeMonoLed extends MavenSoloModeLed {

    private static final String TEXT = "MONO";

    public MavenSoloModeMonoLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Runs first so that soloFacade and soloMode are set before the handler or updateStatus
        // uses them.
        super.linkToProperties(virtualDeviceFX);

        setOnMouseClicked(event -> {
            int soloMode = soloFacade.getSoloMode();

            // A click while mono is active goes back to 0; from any other value, including stereo
            // (2), it switches straight to 1.
            if (soloMode == 1){
                soloFacade.setSoloMode(0);
            } else {
                soloFacade.setSoloMode(1);
            }

        });
    }

    public void updateStatus() {
        boolean isMono = soloMode.get() == 1;
        setSelected(isMono);
    }

}
