package pro.alvetro.domain.FX.modelFX.window;

/**
 * Kind of window a stage shows. Stored with each window of a layout and used, with the ordinals,
 * to pick the factory that builds the stage.
 */
public enum StageType {
    MAIN_STAGE,
    WELCOME_PANEL,
    DEVICE_HOME,
    GLOBAL_SNAPSHOTS,
    TRIGGERS,
    CUSTOM_PANEL,
    BROWSER,
    SOLOTECH_SETTINGS,
    AUTOMIX_SPILL,
    CHANNEL_STRIP,
    DELAY,
    DYNAMIC,
    EARS_SPILL,
    FADER,
    FIR_EQUALIZER,
    GENERATORS,
    GROUP,
    GROUP_SPILL,
    IIR_EQUALIZER,
    INPUT_MANAGER_SPILL,
    INSERT,
    LOUDNESS,
    LOUDNESS_SPILL,
    LTC,
    METER_EYE,
    MONITORING,
    MOSEYEC_METER,
    PS3,
    QUICKEYS,
    ROUTING_MATRIX,
    SELECTED_CHANNEL,
    SELECTED_GROUP,
    SNAPSHOT_SPILL,
    SOLO,
    SPILL,
    VIRTUAL_FADERS
}
