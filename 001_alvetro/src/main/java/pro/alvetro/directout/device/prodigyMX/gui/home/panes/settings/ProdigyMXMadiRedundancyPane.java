/*
 * Reuses the shared MADI redundancy pane for this device and only swaps in the MX redundancy-mode
 * LED, built for the inherited virtualDeviceFX.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import pro.alvetro.directout.device.prodigyMX.gui.controls.led.ProdigyMXRedundancyEnabledLed;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.redundancy.ProdigyMadiRedundancyPane;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyEnabledLed;

public class ProdigyMXMadiRedundancyPane extends ProdigyMadiRedundancyPane {

    public ProdigyMXMadiRedundancyPane(ProdigyHome home) {
        super(home);
    }

    /**
     * Each call builds a new LED for the inherited virtualDeviceFX.
     */
    @Override
    protected ProdigyRedundancyEnabledLed getRedundancyModeLed() {
        return new ProdigyMXRedundancyEnabledLed(virtualDeviceFX);
    }
}
