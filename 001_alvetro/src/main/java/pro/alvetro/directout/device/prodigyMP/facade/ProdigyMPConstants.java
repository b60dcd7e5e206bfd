/*
 * Enum names used as keys for per-device sizing constants: the raw facade passes name() to
 * getConstant, so a renamed entry no longer matches its device constant.
 */
package pro.alvetro.directout.device.prodigyMP.facade;

public enum ProdigyMPConstants {
    IN_MNG_SOURCES_NUMBER,
    INPUT_MANAGER_SIZE,
    INPUT_MANAGER_ENTRIES,
    DSP_CHANNELS_NUMBER,
    PLUGINS_NUMBER,
    MATRICES_NUMBER,
    MATRICES_BUS_NUMBER,
    MATRICES_SOURCE_NUMBER,
    FIR_EQUALIZERS_NUMBER,
    IIR_EQUALIZERS_NUMBER,
    FIR_FILTERS_NUMBER,
    IIR_FILTERS_NUMBER,
    FIR_LAYERS_NUMBER,
    IIR_LAYERS_NUMBER,
    DELAYS_NUMBER,
    LIMITERS_NUMBER,
    SUM_BUS_NUMBER,
    EXT_ROUTING,
    INSERTS_NUMBER,
    GROUPS_NUMBER

}
