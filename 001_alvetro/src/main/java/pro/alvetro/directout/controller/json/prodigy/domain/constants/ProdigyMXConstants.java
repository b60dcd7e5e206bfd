/*
 * Sets the counts for a third model from its own NUM_* constants: 1664 inputs and outputs, 6
 * network modules and no slots. Beside those counts it gathers fixed sizes, channel offsets and
 * many string constants grouped by the prefixes VAL_TC_, VAL_TP_, PROP_, STATUS_PROP_ and
 * GUI_PROP_. The string constants are only declared here; neither the constructor nor the
 * conversions use any of them.
 */
package pro.alvetro.directout.controller.json.prodigy.domain.constants;

/**
 * Unlike the MC and MP constants, channel numbers here are the same in alvetro and core numbering,
 * so all four conversions return their argument unchanged.
 */
public class ProdigyMXConstants extends ProdigyConstants {

    /**
     * Equals the base-class MAX_INPUTS; NUM_OUTPUT likewise equals MAX_OUTPUTS, and the
     * constructor copies both into inputs and outputs.
     */
    public static final int NUM_INPUT = 1664;
    public static final int NUM_GENERATORS = 8;
    public static final int NUM_OUTPUT = 1664;
    public static final int NUM_PHONES = 4;
    public static final int NUM_PHONES_PER_BLOCK = 2;
    /**
     * NUM_WCK is 1 here, while the base class allows MAX_WCK of 2; the constructor uses this value
     * for wcks.
     */
    public static final int NUM_WCK = 1;
    /**
     * Same value as MAX_MADI and the inherited madis default of 2.
     */
    public static final int NUM_MADI = 2;
    /**
     * Also the MAX_AOIP limit; the constructor assigns it to both aoips and madi2Modules, so
     * AOIPs() and MADI2_MODULES() each return 6.
     */
    public static final int NUM_NET = 6;
    public static final int NUM_NET_NIC = 2;
    public static final int NUM_PLUGINS = 4;
    /**
     * Twice the NUM_DSP_CHANNEL of 32 in ProdigyMPConstants; the FIR EQ, IIR EQ, delay, dynamic
     * and input manager counts here are likewise 64 against 32 there.
     */
    public static final int NUM_DSP_CHANNELS = 64;
    /**
     * Same value as the base-class NUM_SUM_BUS.
     */
    public static final int NUM_SUMMING_BUSSES = 32;
    public static final int NUM_FIR_EQ = 64;
    /**
     * NUM_FIR_LAYERS of 3 matches NUM_EQ_LAYERS in ProdigyMPConstants, and NUM_IIR_FILTERS of 6
     * matches its NUM_IIR_EQ_FILTERS.
     */
    public static final int NUM_FIR_LAYERS = 3;
    public static final int NUM_FIR_FILTERS = 64;
    public static final int NUM_IIR_EQ = 64;
    public static final int NUM_IIR_LAYERS = 1;
    public static final int NUM_IIR_FILTERS = 6;
    public static final int NUM_DELAY = 64;
    public static final int NUM_DYNAMIC = 64;
    public static final int NUM_INSERTS = 128;
    public static final int NUM_IN_MNG = 64;
    public static final int NUM_IN_MNG_SOURCES = 2;
    public static final int NUM_IN_MNG_ENTRIES = 6;
    public static final int NUM_MATRICES_BUS = 64;
    public static final int NUM_MATRICES_SOURCES = 64;
    public static final int NUM_MATRICES_STEREO_CONFIGS = 32;

    /**
     * Hides ProdigyConstants.NUM_GROUPS (16): code that names ProdigyMXConstants.NUM_GROUPS gets
     * 32, while ProdigyConstants.NUM_GROUPS, or an unqualified use inside the base class, still
     * gets 16.
     */
    public static final int NUM_GROUPS = 32;
    public static final int NUM_EARS = 26;
    /**
     * Passed to syncSources, so SYNC_SOURCES() returns 13 for this model against 18 for the other
     * two.
     */
    public static final int NUM_SYNC_SOURCES = 13;

    /**
     * These differ from ProdigyDevData.SUM_BUS_IO_SIZE (16) and SUM_BUS_DSP_SIZE (56); the two
     * pairs are separate constants and neither refers to the other.
     */
    public static final int SIZE_SUM_BUS_IO = 52;
    public static final int SIZE_SUM_BUS_DSP = 21;

    /**
     * NUM_CH_NETWORK_MAX is twice the base-class NUM_CH_NETWORK_STD of 128.
     */
    public static final int NUM_CH_NETWORK_MAX = 256;
    public static final int NUM_CH_NETWORK_DANTE = 64;
    /**
     * Matches the gap between the two MADI offsets below.
     */
    public static final int NUM_CH_MADI = 64;

    /**
     * Two 64-channel blocks starting at these offsets run 1536–1599 and 1600–1663, so the second
     * ends right below NUM_INPUT (1600 + 64 = 1664).
     */
    public static final int MADI1_OFFSET = 1536;
    public static final int MADI2_OFFSET = 1600;
    /**
     * Larger than every other offset here, including the generator bases that follow.
     */
    public static final int DELAYS_OFFSET = 2048;
    /**
     * The three generator bases lie above NUM_INPUT and are spaced two apart (1666, 1668, 1670),
     * so each base and the number after it stay clear of the next base.
     */
    public static final int SINE_GEN_OFFSET = 1666;
    public static final int WHITE_NOISE_OFFSET = 1668;
    public static final int PINK_NOISE_OFFSET = 1670;

    /**
     * VAL_TC_ values are lower-case snake case, and a few differ from their constant names, such
     * as VAL_TC_SUMMING_BUSSES holding "summing_bus", so match by value when comparing text.
     */
    public static final String VAL_TC_INPUT = "input";
    public static final String VAL_TC_GENERATORS = "generators";
    public static final String VAL_TC_OUTPUT = "output";
    public static final String VAL_TC_MONITOR = "monitor";
    public static final String VAL_TC_ROUTING = "routing";
    public static final String VAL_TC_DSP_ROUTING = "dsp_routing";
    public static final String VAL_TC_DELAY_SOURCE = "delay_source";
    public static final String VAL_TC_NET_MODULE = "net_module";
    public static final String VAL_TC_NET_NIC = "net_nic";
    public static final String VAL_TC_DSP_CHANNEL = "dsp_channel";
    public static final String VAL_TC_IN_MNG_FACADE = "in_mng_facade";
    public static final String VAL_TC_IN_MNG_ENTRIES = "in_mng_entries";
    public static final String VAL_TC_IN_MNG_SIGNAL = "in_mng_signal";
    public static final String VAL_TC_CHANNEL_PLUGIN = "channel_plugin";
    public static final String VAL_TC_SUMMING_BUSSES = "summing_bus";
    public static final String VAL_TC_SUM_BUS_ASSIGN_IO = "sum_bus_assign_io";
    public static final String VAL_TC_SUM_BUS_ASSIGN_DSP = "sum_bus_assign_dsp";
    public static final String VAL_TC_SUMMING_BUS_PLUGIN = "summing_bus_plugin";
    public static final String VAL_TC_INSERT = "insert";
    public static final String VAL_TC_DYNAMIC = "dynamic";
    public static final String VAL_TC_DELAY = "delay";
    /**
     * The three FIR constants hold the bare words "eq", "layer" and "filter", while the IIR ones
     * below use camel case.
     */
    public static final String VAL_TC_FIR_EQ = "eq";
    public static final String VAL_TC_FIR_LAYER = "layer";
    public static final String VAL_TC_FIR_FILTER = "filter";
    public static final String VAL_TC_CUSTOM_FILTER = "customFilter";
    public static final String VAL_TC_IIR_EQ = "iirEq";
    public static final String VAL_TC_IIR_LAYER = "iirLayer";
    public static final String VAL_TC_IIR_FILTER = "iirFilter";
    public static final String VAL_TC_GROUP = "group";
    public static final String VAL_TC_GROUP_EQ = "group_eq";
    public static final String VAL_TC_GROUP_LAYER = "group_layer";
    public static final String VAL_TC_GROUP_FILTER = "group_filter";
    public static final String VAL_TC_GROUP_DELAY = "group_delay";
    public static final String VAL_TC_GROUP_ASSIGN_IO = "group_assign_io";
    public static final String VAL_TC_GROUP_ASSIGN_DSP = "group_assign_dsp";
    public static final String VAL_TC_GROUP_ASSIGN_DELAY = "group_assign_delay";
    public static final String VAL_TC_GROUP_ASSIGN_EQ = "group_assign_eq";
    public static final String VAL_TC_MIDI_XP = "midi_xp";
    public static final String VAL_TC_EARS = "ears";

    /**
     * Each label key ends in "_label"; VAL_TC_IN_MNG_LABEL spells out "input_manager" where the
     * other in_mng keys abbreviate it.
     */
    public static final String VAL_TC_IN_MNG_LABEL = "input_manager_label";
    public static final String VAL_TC_EQ_LABEL = "eq_label";
    public static final String VAL_TC_IIR_EQ_LABEL = "iir_eq_label";
    public static final String VAL_TC_DELAY_LABEL = "delay_label";
    public static final String VAL_TC_LIMITER_LABEL = "limiter_label";
    public static final String VAL_TC_TAG_LABEL = "tag_label";
    public static final String VAL_TC_SUM_BUS_LABEL = "sum_bus_label";

    public static final String VAL_TC_MATRIX_STEREO_CONFIG = "matrix_stereo_config";
    public static final String VAL_TC_MATRIX_BUS = "matrix_bus";
    public static final String VAL_TC_MATRIX_SOURCE = "matrix_source";
    public static final String VAL_TC_MATRIX_SHARED_VALUES = "matrix_shared_values";
    public static final String VAL_TC_MATRIX_MASTER = "matrix_master";
    public static final String VAL_TC_MATRIX_MASTER_PLUGIN = "matrix_master_plugin";

    /**
     * VAL_TP_ values are camel case or single words, unlike the snake-case VAL_TC_ values.
     */
    public static final String VAL_TP_MIXER_MODE = "mixerMode";
    public static final String VAL_TP_BUSSING_MODE = "bussingMode";
    public static final String VAL_TP_PAN_LAW = "panLaw";
    public static final String VAL_TP_SOURCE = "source";
    public static final String VAL_TP_TRIM = "trim";
    public static final String VAL_TP_LEVEL = "level";
    public static final String VAL_TP_MUTE = "mute";
    public static final String VAL_TP_LABEL = "label";
    public static final String VAL_TP_PHASE = "phase";
    public static final String VAL_TP_ASSIGNED = "assigned";
    public static final String VAL_TP_METER = "meter";
    public static final String VAL_TP_ENABLED = "enabled";
    public static final String VAL_TP_OVERALL_GAIN = "overallGain";
    public static final String VAL_TP_GROUP_LAYER = "groupLayer";
    public static final String VAL_TP_CUSTOM_LAYER = "customLayer";
    public static final String VAL_TP_SAMPLES = "samples";
    public static final String VAL_TP_UNIT = "unit";
    public static final String VAL_TP_VALUE = "value";
    public static final String VAL_TP_ASSIGN = "assign";

    /**
     * These status keys all begin with an underscore, so none can equal a VAL_TP_ key above, none
     * of which starts with one.
     */
    public static final String VAL_TP_ONLINE_STATUS = "_online";
    public static final String VAL_TP_FW_VERSION_STATUS = "_fwVersion";
    public static final String VAL_TP_IP_STATUS = "_ip";
    public static final String VAL_TP_NETMASK_STATUS = "_netmask";
    public static final String VAL_TP_GATEWAY_STATUS = "_gateway";
    public static final String VAL_TP_DHCP_STATUS = "_dhcp";
    public static final String VAL_TP_ACTIVE_STATUS = "_active";
    public static final String VAL_TP_BLDS_STATUS = "_blds";
    public static final String VAL_TP_AP_STATUS = "_ap";

    public static final String VAL_TP_PORT = "port";
    public static final String VAL_TP_PORT_DR = "portDR";
    public static final String VAL_TP_PRIORITY = "priority";
    public static final String VAL_TP_FORCE = "force";

    /**
     * PROP_, STATUS_PROP_ and GUI_PROP_ constants are mixed in one list;
     * STATUS_PROP_SYSTEM_LICENSE in the base class uses the same STATUS_PROP_ prefix.
     */
    public static final String PROP_MADI_REDUNDANCY_MODE = "madiRedundancyMode";
    public static final String PROP_MADI_REDUNDANCY_FORCE_SOURCE = "madiRedundancyForceSource";
    public static final String STATUS_PROP_GP_INPUT_1 = "gpiInput1";
    public static final String STATUS_PROP_GP_INPUT_2 = "gpiInput2";
    public static final String PROP_GP_OUTPUT_1 = "gpiOutput1";
    public static final String PROP_GP_OUTPUT_2 = "gpiOutput2";
    public static final String PROP_GPI_1_POLARITY = "gpi1Polarity";
    public static final String PROP_GPI_2_POLARITY = "gpi2Polarity";
    public static final String PROP_GPO_1_POLARITY = "gpo1Polarity";
    public static final String PROP_GPO_2_POLARITY = "gpo2Polarity";
    /**
     * The values end in "1" and "2" with no "gpi" part, although the constant names include GPI1
     * and GPI2.
     */
    public static final String PROP_RECALL_SNAPSHOT_GPI1 = "recallSnapshot1";
    public static final String PROP_RECALL_SNAPSHOT_GPI2 = "recallSnapshot2";
    public static final String PROP_FOLLOW_RANGE = "followRange";
    public static final String PROP_MANUAL_SYNC = "manualSync";
    public static final String PROP_CLOCK_RANGE = "clockRange";
    public static final String PROP_CLOCK_PRIORITIES = "clockPriorities";
    public static final String PROP_VIDEO_BASE = "videoBase";
    public static final String STATUS_PROP_SAMPLE_RATE = "sampleRate";
    public static final String STATUS_PROP_SYNC_SOURCE = "syncSource";
    public static final String STATUS_PROP_CURRENT_CLOCK_RANGE = "currentClockRange";
    public static final String PROP_FLEX_PHASE = "flexPhase";
    public static final String PROP_BUS_PHASE = "busPhase";
    public static final String PROP_MATRIX64_PHASE = "matrix64Phase";
    /**
     * The channel, routing-source and label keys for monitors and phones come in pairs numbered 1
     * and 2 in both name and value.
     */
    public static final String PROP_MONITOR_1_LEFT_CHANNEL = "monitor1LeftChannel";
    public static final String PROP_MONITOR_1_RIGHT_CHANNEL = "monitor1RightChannel";
    public static final String PROP_MONITOR_2_LEFT_CHANNEL = "monitor2LeftChannel";
    public static final String PROP_MONITOR_2_RIGHT_CHANNEL = "monitor2RightChannel";
    public static final String PROP_MONITOR_1_ROUTING_SOURCE = "monitor1RoutingSource";
    public static final String PROP_MONITOR_2_ROUTING_SOURCE = "monitor2RoutingSource";
    public static final String PROP_PHONES_1_ROUTING_SOURCE = "phones1RoutingSource";
    public static final String PROP_PHONES_2_ROUTING_SOURCE = "phones2RoutingSource";
    public static final String PROP_MONITOR_1_LABEL = "monitor1Label";
    public static final String PROP_MONITOR_2_LABEL = "monitor2Label";
    public static final String PROP_PHONES_1_LABEL = "phones1Label";
    public static final String PROP_PHONES_2_LABEL = "phones2Label";
    public static final String PROP_PHONES_1_STEREO = "phones1Stereo";
    public static final String PROP_PHONES_2_STEREO = "phones1Stereo";
    public static final String PROP_MONITOR_1_STEREO = "phones1Stereo";
    public static final String PROP_MONITOR_2_STEREO = "phones1Stereo";
    /**
     * Values use the suffixes MON1, MON2, PH1 and PH2 rather than the spelled-out names.
     */
    public static final String PROP_MONITORING_MODE_MONITOR_1 = "soloBusMonitoringModeMON1";
    public static final String PROP_MONITORING_MODE_MONITOR_2 = "soloBusMonitoringModeMON2";
    public static final String PROP_MONITORING_MODE_PHONES_1 = "soloBusMonitoringModePH1";
    public static final String PROP_MONITORING_MODE_PHONES_2 = "soloBusMonitoringModePH2";
    public static final String PROP_LTC_SOURCE = "ltcSource";
    public static final String PROP_SILENT_MODE = "silentMode";
    public static final String PROP_TEMP_THRESHOLD = "tempThreshold";
    public static final String PROP_COLOR = "color";
    public static final String PROP_TONE_FREQUENCY1 = "toneFrequency1";
    public static final String PROP_TONE_FREQUENCY2 = "toneFrequency2";
    public static final String PROP_MUTE_ALL_DSP = "muteAllDsp";
    /**
     * The only GUI_PROP_ constant here; STATUS_PROP_SAMPLE_RATE holds the separate key
     * "sampleRate".
     */
    public static final String GUI_PROP_SAMPLE_RATE_EXACT = "sampleRateExact";

    /**
     * Counts come from this class's NUM_* constants rather than literals, and slots is set to 0;
     * madis, channelsPerSlot, srcPerSlot and aesPerSlot keep the base-class defaults of 2, 8, 4
     * and 4.
     */
    public ProdigyMXConstants() {
        inputs = ProdigyMXConstants.NUM_INPUT;
        outputs = ProdigyMXConstants.NUM_OUTPUT;
        aoips = ProdigyMXConstants.NUM_NET;
        slots = 0;
        wcks = ProdigyMXConstants.NUM_WCK;
        madi2Modules = ProdigyMXConstants.NUM_NET;
        syncSources = ProdigyMXConstants.NUM_SYNC_SOURCES;
    }

    /**
     * Negative and out-of-range numbers also come back unchanged, so unlike the other two models
     * this never turns an input into -1.
     */
    @Override
    public int alvetroToCoredOut(int chn) {
        return chn;
    }

    /**
     * Identity mapping, the same as alvetroToCoredOut.
     */
    @Override
    public int coredToAlvetroOut(int chn) {
        return chn;
    }

    /**
     * Same pass-through as alvetroToCoredOut: callers that test for -1 see it only when they pass
     * -1 in.
     */
    @Override
    public int alvetroToCoredIn(int chn) {
        return chn;
    }

    /**
     * Identity mapping, the same as alvetroToCoredIn.
     */
    @Override
    public int coredToAlvetroIn(int chn) {
        return chn;
    }
}
