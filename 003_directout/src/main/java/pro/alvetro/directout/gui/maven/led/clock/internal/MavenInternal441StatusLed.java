/*
 * Ties the internal status LED to the INT_44_1 sync source, so the LED shows MASTER only while the
 * clock facade reports that source.
 */
package pro.alvetro.directout.gui.maven.led.clock.internal;

import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenInternal441StatusLed extends MavenInternalStatusLed {
    public MavenInternal441StatusLed(final VirtualDeviceFX virtualDeviceFX, final double radius) {
        super(virtualDeviceFX, radius, MavenData.SyncSource.INT_44_1);
    }
}
