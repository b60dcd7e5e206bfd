/*
 * Abstract base for the mono and stereo solo mode LEDs. It fixes the width at 130. When linked, it
 * fetches the device's solo facade and stores its integer solo mode as a listenable field.
 * Subclasses install the click handler and choose which mode value lights them.
 */
package pro.alvetro.directout.gui.maven.led.solo;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.prodigy.dsp.solo.SoloOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSoloModeLed extends SoloOnOffLed {

    private static final double BUTTON_WIDTH = 130.0;

    protected MavenSoloFacade soloFacade;

    public MavenSoloModeLed(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, BUTTON_WIDTH, 25.0, text);
    }

    /**
     * Null until linkToProperties runs; the subclasses compare it with 1 (mono) or 2 (stereo).
     */
    @DefaultListenable
    protected ReadOnlyIntegerProperty soloMode;

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        soloFacade = theFacade.getSoloFacade();
        this.soloMode = soloFacade.soloModeProperty();
    }

}
