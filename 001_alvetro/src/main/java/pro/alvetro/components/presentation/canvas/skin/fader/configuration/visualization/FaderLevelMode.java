package pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization;

/**
 * Selects which channel value a FaderLevel reads and writes.
 */
public enum FaderLevelMode {
    /**
     * When the fader controls no level.
     */
    NONE,

    /**
     * When the fader is used to control the actual level of the signal.
     */
    GAIN,

    /**
     * When the fader is used to control the trim of the signal.
     */
    TRIM,

    /**
     * When the fader is used for the mute.
     */
    MUTE
}
