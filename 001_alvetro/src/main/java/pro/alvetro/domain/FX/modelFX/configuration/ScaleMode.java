package pro.alvetro.domain.FX.modelFX.configuration;

/**
 * How values are spread along a fader or meter scale.
 */
public enum ScaleMode {
    LINEAR,
    LOGARITHMIC
}
