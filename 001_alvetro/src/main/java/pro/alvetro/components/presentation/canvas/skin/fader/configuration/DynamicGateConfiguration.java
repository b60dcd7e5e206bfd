/*
 * Holds one shared gate meter configuration, labelled at -10 and 0, in a static field that callers
 * can reassign.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration;

import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;

public class DynamicGateConfiguration {

    public static MeterConfiguration GATE_CONFIGURATION = new GateMeterConfiguration();
}
