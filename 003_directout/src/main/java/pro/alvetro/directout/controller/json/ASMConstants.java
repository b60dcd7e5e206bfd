/*
 * Holds fixed capacity counts, MIDI port indices and string constants shared by every subclass,
 * plus per-instance size fields that start at their initializer defaults and are read through
 * getters. The class is abstract and has a protected empty constructor, so an instance only comes
 * from a subclass. Subclasses may overwrite the protected fields and must implement the four
 * output and input index conversions between the alvetro and cored numberings. The MIDI index
 * conversions are concrete here: each one swaps two values and passes every other index through.
 * Only the static constants are shared between instances.
 */
package pro.alvetro.directout.controller.json;

public abstract class ASMConstants {

	/**
	 * These static capacities are the same for every subclass, unlike the protected counts further
	 * down, which a subclass can change per instance.
	 */
	public static final int MAX_CHANNELS_PER_SLOT = 8;	
	
	public static final int NUM_GROUPS = 16;
	
	public static final int NUM_SLOTS_NAMES = 16;
	public static final int NUM_MADI2_SLOTS = 2;
	public static final int NUM_DSP_CHANNEL_PLUGIN = 4;
	public static final int NUM_SUM_BUS_STD = 32;
	public static final int NUM_IN_MNG_STD = 32;
	
	public static final int SUM_BUS_IO_SIZE_STD = 16;
	public static final int NUM_IN_MNG_ENTRIES = 6;			
	public static final int NUM_EQ_LAYERS = 3;			
	public static final int NUM_FIR_EQ_FILTERS = 32;
	public static final int NUM_IIR_EQ_FILTERS = 6;
	public static final int NUM_NET_NIC = 2;
	public static final int NUM_INSERT = 128;			
	public static final int NUM_AUTOMIX_GROUPS = 16;
	public static final int NUM_PICK_OFF_POINTS = 5;

	/**
	 * The network channel count has a standard value of 128 and separate 256 and 64 variants;
	 * nothing in this class chooses between them.
	 */
	public static final int NUM_CH_NETWORK_STD = 128;
	public static final int NUM_CH_NETWORK_256 = 256;
	public static final int NUM_CH_NETWORK_64  = 64;
	public static final int NUM_CH_MADI = 64;

	public static final int NUM_SINE_TONE = 2;
	public static final int NUM_WHITE_NOISE = 2;
	public static final int NUM_PINK_NOISE = 2;
	public static final int NUM_PHONES_OUT = 2;				   

	public static final int NUM_MADI4_SLOTS = 4;
	

	/**
	 * NET1B and NET2A each have one index per numbering, and the values overlap across schemes (7
	 * is alvetro NET2A in and cored NET1B in), so an index only means something once its scheme is
	 * known.
	 */
	public static final int ALVETRO_MIDI_NET1B_IN_INDEX  = 6;
	/**
	 * In every scheme the output index is one below the matching input index, e.g. alvetro NET1B
	 * in 6 and out 5, cored NET2A in 6 and out 5.
	 */
	public static final int ALVETRO_MIDI_NET1B_OUT_INDEX = 5;
			
	/**
	 * Cored NET1B uses the same 7/6 pair as alvetro NET2A, and cored NET2A uses the same 6/5 pair
	 * as alvetro NET1B, which is why each MIDI conversion below reduces to swapping two values.
	 */
	public static final int CORED_MIDI_NET1B_IN_INDEX  = 7;
	public static final int CORED_MIDI_NET1B_OUT_INDEX = 6;

	public static final int ALVETRO_MIDI_NET2A_IN_INDEX  = 7;
	public static final int ALVETRO_MIDI_NET2A_OUT_INDEX = 6;
	
	public static final int CORED_MIDI_NET2A_IN_INDEX  = 6;
	public static final int CORED_MIDI_NET2A_OUT_INDEX = 5;

	
	
	/**
	 * These strings are compared exactly and mix snake_case ("net_module") with camelCase
	 * ("customFilter", "iirEq"), so code should use the constants rather than retype the text.
	 */
	public static final String VAL_TC_NET_MODULE = "net_module";
	public static final String VAL_TC_MIDI_XP = "midi_xp";
	public static final String VAL_TC_LOUDNESS = "loudness";
	public static final String VAL_TC_EARS = "ears";
	public static final String VAL_TC_GROUP = "group";
	public static final String VAL_TC_GROUP_ASSIGN_EQ = "group_assign_eq";
	public static final String VAL_TC_GROUP_EQ = "group_eq";
	public static final String VAL_TC_GROUP_LAYER = "group_layer";
	public static final String VAL_TC_GROUP_FILTER = "group_filter";			
	public static final String VAL_TC_GROUP_DELAY = "group_delay";
	public static final String VAL_TC_GROUP_ASSIGN_IO = "group_assign_io";
	public static final String VAL_TC_GROUP_ASSIGN_DSP = "group_assign_dsp";
	public static final String VAL_TC_GROUP_ASSIGN_DELAY = "group_assign_delay";
	
	public static final String VAL_TC_DELAY = "delay";
	/**
	 * The FIR entries use the bare strings "eq", "layer" and "filter", while the IIR entries below
	 * carry an "iir" prefix.
	 */
	public static final String VAL_TC_FIR_EQ = "eq";
	public static final String VAL_TC_FIR_LAYER = "layer";
	public static final String VAL_TC_FIR_FILTER = "filter";
	public static final String VAL_TC_CUSTOM_FILTER = "customFilter";
	
	public static final String VAL_TC_IIR_EQ = "iirEq";
	public static final String VAL_TC_IIR_LAYER = "iirLayer";
	public static final String VAL_TC_IIR_FILTER = "iirFilter";
	public static final String VAL_TC_INSERT = "insert";
	
	public static final String VAL_TC_DYNAMIC = "dynamic";
	public static final String VAL_TC_IN_MNG_FACADE = "in_mng_facade";
	public static final String VAL_TC_IN_MNG_ENTRIES = "in_mng_entries";
	public static final String VAL_TC_IN_MNG_SIGNAL = "in_mng_signal";
	public static final String VAL_TC_CHANNEL_PLUGIN = "channel_plugin";
	
	public static final String VAL_TC_SUMMING_BUSSES = "summing_bus";
	public static final String VAL_TC_SUM_BUS_ASSIGN_IO = "sum_bus_assign_io";
	public static final String VAL_TC_SUM_BUS_ASSIGN_DSP = "sum_bus_assign_dsp";
	public static final String VAL_TC_SUMMING_BUS_PLUGIN = "summing_bus_plugin";
	
	public static final String VAL_TC_DSP_CHANNEL = "dsp_channel";
	public static final String VAL_TC_ROUTING = "routing";
	public static final String VAL_TC_DSP_ROUTING = "dsp_routing";

	public static final String VAL_TC_INPUT = "input";
	public static final String VAL_TC_GENERATORS = "generators";
	public static final String VAL_TC_OUTPUT = "output";
				
	public static final String VAL_TC_MONITOR = "monitor";

	public static final String VAL_TC_IN_MNG_LABEL = "input_manager_label";	
	public static final String VAL_TC_EQ_LABEL = "eq_label";
	public static final String VAL_TC_IIR_EQ_LABEL = "iir_eq_label";
	public static final String VAL_TC_DELAY_LABEL = "delay_label";
	
	public static final String VAL_TC_LIMITER_LABEL = "limiter_label";
	public static final String VAL_TC_TAG_LABEL = "tag_label";
	public static final String VAL_TC_AUTOMIX_GROUPS = "automix_groups";
	
	public static final String VAL_TC_NET_NIC = "net_nic";
	public static final String VAL_TC_SUM_BUS_LABEL = "sum_bus_label";
	
	public static final String VAL_TC_LINK_ENABLE = "link_enable";
	public static final String VAL_TC_LINK_LEVEL = "link_level";
	public static final String VAL_TC_LINK_MUTE = "link_mute";
	public static final String VAL_TC_LINK_PLUGIN_1 = "link_plugin_1";
	public static final String VAL_TC_LINK_PLUGIN_2 = "link_plugin_2";
	public static final String VAL_TC_LINK_PLUGIN_3 = "link_plugin_3";
	public static final String VAL_TC_LINK_PLUGIN_4 = "link_plugin_4";	

	
	/**
	 * Plain words such as "trim" and "level", without the underscore prefix that the status values
	 * further down use.
	 */
	public static final String VAL_TP_TRIM = "trim";
	public static final String VAL_TP_LEVEL = "level";
	public static final String VAL_TP_MUTE = "mute";
	public static final String VAL_TP_LABEL = "label";
	public static final String VAL_TP_PHASE = "phase";
	public static final String VAL_TP_OVERALL_GAIN = "overallGain";
	
	public static final String VAL_TP_GROUP_LAYER = "groupLayer";
	public static final String VAL_TP_CUSTOM_LAYER = "customLayer";

	/**
	 * Every value in this group and in the _ip to _license256Ch group starts with an underscore,
	 * which sets them apart from the plain values such as "port" or "samples".
	 */
	public static final String VAL_TP_ACTIVE_STATUS = "_active";
	public static final String VAL_TP_BLDS_STATUS = "_blds";
	public static final String VAL_TP_AP_STATUS = "_ap";	
	public static final String VAL_TP_PORT = "port";
	public static final String VAL_TP_PORT_DR = "portDR";
	public static final String VAL_TP_PRIORITY = "priority";
	public static final String VAL_TP_FORCE = "force";
	public static final String VAL_TP_ENABLED = "enabled";
	public static final String VAL_TP_SAMPLES = "samples";
	public static final String VAL_TP_UNIT = "unit";
	public static final String VAL_TP_VALUE = "value";
	public static final String VAL_TP_ASSIGN = "assign";
	public static final String VAL_TP_SOURCE = "source";
	
	public static final String VAL_TP_IP_STATUS = "_ip";
	public static final String VAL_TP_NETMASK_STATUS = "_netmask";
	public static final String VAL_TP_GATEWAY_STATUS = "_gateway";
	public static final String VAL_TP_DHCP_STATUS = "_dhcp";
	public static final String VAL_TP_ONLINE_STATUS = "_online";
	public static final String VAL_TP_FW_VERSION_STATUS = "_fwVersion";
	public static final String VAL_TP_ACTIVE_256_CH_STATUS = "_active256Ch";
	public static final String VAL_TP_LICENSE_256_CH_STATUS = "_license256Ch";


	
	/**
	 * camelCase strings; the monitor and phones entries are numbered 1 and 2, matching
	 * NUM_PHONES_OUT = 2.
	 */
	public static final String PROP_LTC_SOURCE = "ltcSource";
	public static final String PROP_SILENT_MODE = "silentMode";

	public static final String PROP_TEMP_THRESHOLD = "tempThreshold";
	public static final String PROP_COLOR = "color";
	

	public static final String PROP_TONE_FREQUENCY1 = "toneFrequency1";
	public static final String PROP_TONE_FREQUENCY2 = "toneFrequency2";

	public static final String PROP_MUTE_ALL_DSP = "muteAllDsp";
	public static final String PROP_MUTE_ALL_SLOTS = "muteAllSlots";	
	
	public static final String PROP_MONITOR_1_LABEL = "monitor1Label";
	public static final String PROP_MONITOR_2_LABEL = "monitor2Label";
	public static final String PROP_PHONES_1_LABEL = "phones1Label";
	public static final String PROP_PHONES_2_LABEL = "phones2Label";
	
	public static final String PROP_PHONES_1_STEREO = "phones1Stereo";
	public static final String PROP_PHONES_2_STEREO = "phones1Stereo";	

	public static final String PROP_MONITOR_1_LEFT_CHANNEL = "monitor1LeftChannel";
	public static final String PROP_MONITOR_1_RIGHT_CHANNEL = "monitor1RightChannel";
	public static final String PROP_MONITOR_2_LEFT_CHANNEL = "monitor2LeftChannel";
	public static final String PROP_MONITOR_2_RIGHT_CHANNEL = "monitor2RightChannel";

	public static final String PROP_MONITOR_1_ROUTING_SOURCE = "monitor1RoutingSource";	
	public static final String PROP_MONITOR_2_ROUTING_SOURCE = "monitor2RoutingSource";	
	public static final String PROP_PHONES_1_ROUTING_SOURCE = "phones1RoutingSource";	
	public static final String PROP_PHONES_2_ROUTING_SOURCE = "phones2RoutingSource";	
	
	public static final String PROP_MONITORING_SOLO_BUS = "soloBus";
	public static final String PROP_MONITORING_MODE_MONITOR_1 = "soloBusMonitoringModeMON1";
	public static final String PROP_MONITORING_MODE_MONITOR_2 = "soloBusMonitoringModeMON2";
	public static final String PROP_MONITORING_MODE_PHONES_1 = "soloBusMonitoringModePH1";
	public static final String PROP_MONITORING_MODE_PHONES_2 = "soloBusMonitoringModePH2";
								    		
	public static final String PROP_FOLLOW_RANGE = "followRange";
	public static final String PROP_MANUAL_SYNC = "manualSync";
	public static final String PROP_CLOCK_RANGE = "clockRange";
	public static final String PROP_CLOCK_PRIORITIES = "clockPriorities";
	public static final String PROP_VIDEO_BASE = "videoBase";
	public static final String PROP_VIDEO_PENALTY = "videoPenalty";
	public static final String PROP_VIDEO_AUTO_ENABLE = "videoAutoEnable";
	public static final String PROP_LTC_PENALTY = "ltcPenalty";
	public static final String PROP_LTC_AUTO_ENABLE = "ltcAutoEnable";
	public static final String PROP_MADI_REDUNDANCY_MODE = "madiRedundancyMode";
	public static final String PROP_MADI_TO_GPO = "madiToGpo";
	
	public static final String PROP_MADI_REDUNDANCY_FORCE_SOURCE = "madiRedundancyForceSource";
	
	
	public static final String PROP_MIDI_PROTOCOL = "midiProtocol";
	public static final String PROP_MIDI_PT_OFFSET = "midiPtOffset";

	
	
	
	
	
	
	
	
	/**
	 * A separate group of camelCase strings, some abbreviated ("videoMul" for
	 * STATUS_PROP_VIDEO_MULTIPLIER), so the text cannot be derived from the constant name.
	 */
	public static final String STATUS_PROP_SYSTEM_LICENSE = "systemLicense";
	public static final String STATUS_PROP_SAMPLE_RATE = "sampleRate";
	public static final String STATUS_PROP_SYNC_SOURCE = "syncSource";     
	
	public static final String STATUS_PROP_CURRENT_CLOCK_RANGE = "currentClockRange";     
	public static final String STATUS_PROP_LTC_SYNC = "ltcSync";     
	public static final String STATUS_PROP_LTC_VALID = "ltcValid";     
	public static final String STATUS_PROP_LTC_DROP_FRAME = "ltcDropFrame";     
	public static final String STATUS_PROP_LTC_FORMAT = "ltcFormat";     
	
	public static final String STATUS_PROP_VIDEO_SYNC = "videoSync";     
	public static final String STATUS_PROP_VIDEO_FORMAT = "videoFormat";     
	public static final String STATUS_PROP_VIDEO_MULTIPLIER = "videoMul";
	
	public static final String STATUS_PROP_REDUNDANCY_STATE = "redundancyState";
	
	public static final String STATUS_PROP_BUSY_PULL = "busyPull";
	public static final String STATUS_PROP_BUSY_PUSH = "busyPush";
	
	
	
		
	/**
	 * The LTC time is held both as separate frame, second, minute and hour values and as a single
	 * ltcInSeconds value.
	 */
	public static final String GUI_PROP_SAMPLE_RATE_EXACT = "sampleRateExact";     
	public static final String GUI_PROP_LTC_ENABLE = "enableLTC";
	public static final String GUI_PROP_LTC_FRAME = "ltcFrame";
	public static final String GUI_PROP_LTC_SECOND = "ltcSecond";
	public static final String GUI_PROP_LTC_MINUTE = "ltcMinute";
	public static final String GUI_PROP_LTC_HOUR = "ltcHour";

	public static final String GUI_PROP_LTC_IN_SECONDS = "ltcInSeconds";
	 	
	
	
	
    
    
	
	/**
	 * The value carries a "0x" prefix, so Integer.decode("0x282828") reads it as 2631720, while
	 * Integer.parseInt with radix 16 rejects the prefix.
	 */
	public static final String DEFAULT_COLOR_STRING = "0x282828";
    
	
	
	/**
	 * Fields without an initializer (outputs, inputs, aoips, slots, wcks, madi2Modules,
	 * syncSources) stay at Java's default of 0 unless a subclass assigns them.
	 */
	protected int outputs;
	protected int inputs;
	protected int aoips;
	protected int madis = 2;
	protected int slots;
	protected int channelsPerSlot = 8;
	protected int srcPerSlot = 4;
	protected int wcks;
	protected int aesPerSlot = 4;
	protected int madi2Modules;
	protected int syncSources;
	protected int inputManagers = 32;
	protected int dspChannels = 0;
	protected int firEqs = 0;
	protected int iirEqs = 0;
	protected int delays = 0;
	protected int dynamics = 0;

	/**
	 * The defaults are literals that match NUM_SUM_BUS_STD, SUM_BUS_IO_SIZE_STD and NUM_GROUPS,
	 * but they are not linked to them, so changing a constant leaves these values as they are.
	 */
	protected int summingBusses = 32;
	protected int sumBusIO = 16;
	protected int sumBusDSP = 0;
	protected int groups = 16;


	
	/**
	 * Empty, so every instance field holds its initializer value until subclass code sets it.
	 */
	protected ASMConstants() {
	}
	

	
	/**
	 * Each getter returns its field unchecked; the upper-case names do not follow the field names
	 * (WCKSs reads wcks, SUMMING_BUSSEs reads summingBusses).
	 */
	public int OUTPUTs() {
		return outputs;
	}
	public int INPUTs() {
		return inputs;
	}
	public int AOIPs() {
		return aoips;
	}
	public int MADIs() {
		return madis;
	}
	public int SLOTs() {
		return slots;
	}
	public int CHANNELS_PER_SLOT() {
		return channelsPerSlot;
	}
	public int SRC_PER_SLOT() {
		return srcPerSlot;
	}
	public int WCKSs() {
		return wcks;
	}
	public int MADI2_MODULES() {
		return madi2Modules;
	}
	public int AES_PER_SLOT() {
		return aesPerSlot;
	}
	public int SYNC_SOURCES() {
		return syncSources;
	}
	public int INPUT_MANAGERs() {
		return inputManagers;
	}
	public int DSP_CHANNELs() {
		return dspChannels;
	}
	public int FIR_EQs() {
		return firEqs;
	}	
	public int IIR_EQs() {
		return iirEqs;
	}
	public int DELAYs() {
		return delays;
	}
	public int DYNAMICs() {
		return dynamics;
	}
	public int SUMMING_BUSSEs() {
		return summingBusses;
	}
	public int SUM_BUS_IO() {
		return sumBusIO;
	}	
	public int SUM_BUS_DSP() {
		return sumBusDSP;
	}	
	public int GROUPs() {
		return groups;
	}	
	
	/**
	 * The subclass defines these mappings; the parameter names show globindex as the alvetro side
	 * and corindex as the cored side.
	 */
	public abstract int alvetroToCoredOut(int globindex);
	public abstract int coredToAlvetroOut(int corindex);

	public abstract int alvetroToCoredIn(int globindex);
	public abstract int coredToAlvetroIn(int corindex);


	
	// NET1B and NET2A MIDI indices are swapped between the two numbering schemes
	
	public int coredToAlvetroMidiOut(int corindex) {
		// Cored out 6 (NET1B) maps to alvetro 5, and cored out 5 (NET2A) maps to alvetro 6. Any
		// other index, including a negative one, is returned unchanged. The two tests cannot both
		// match, so their order does not matter.
		if(corindex == CORED_MIDI_NET1B_OUT_INDEX)
			return	ALVETRO_MIDI_NET1B_OUT_INDEX;
			
		// Only reached when the first test failed; cored 5 becomes alvetro 6.
		if(corindex == CORED_MIDI_NET2A_OUT_INDEX)
			return	ALVETRO_MIDI_NET2A_OUT_INDEX;
			
		// Any other value, including negatives and indices beyond the device counts, passes
		// through with no range check.
		return corindex;
	}
	
	/**
	 * Reverses coredToAlvetroMidiOut: alvetro 5 maps to cored 6 and alvetro 6 to cored 5, so a
	 * round trip returns the starting index.
	 */
	public int alvetroToCoredMidiOut(int globindex) {
		// This computes the same function as coredToAlvetroMidiOut, swapping 5 and 6, so applying
		// either method twice returns the original index.
		if(globindex == ALVETRO_MIDI_NET1B_OUT_INDEX)
			return	CORED_MIDI_NET1B_OUT_INDEX;
			
		if(globindex == ALVETRO_MIDI_NET2A_OUT_INDEX)
			return	CORED_MIDI_NET2A_OUT_INDEX;
			
		// For example, 0 or 7 come back as given.
		return globindex;
	}
	
	
	
	/**
	 * Inputs use different numbers from outputs: cored in 7 (NET1B) maps to alvetro 6, and cored
	 * in 6 (NET2A) maps to alvetro 7. All other indices pass through.
	 */
	public int coredToAlvetroMidiIn(int corindex) {
		// The same swap as for outputs, shifted up by one: 7 and 6 change places.
		if(corindex == CORED_MIDI_NET1B_IN_INDEX)
			return	ALVETRO_MIDI_NET1B_IN_INDEX;
			
		if(corindex == CORED_MIDI_NET2A_IN_INDEX)
			return	ALVETRO_MIDI_NET2A_IN_INDEX;
			
		// Indices other than 6 and 7, such as 5, are not changed.
		return corindex;
	}
	
	/**
	 * Reverses coredToAlvetroMidiIn: alvetro 6 maps to cored 7 and alvetro 7 to cored 6, and every
	 * other index is returned as given.
	 */
	public int alvetroToCoredMidiIn(int globindex) {
		// Identical to coredToAlvetroMidiIn in effect, since both swap 6 and 7 and leave the rest
		// alone.
		if(globindex == ALVETRO_MIDI_NET1B_IN_INDEX)
			return	CORED_MIDI_NET1B_IN_INDEX;
			
		if(globindex == ALVETRO_MIDI_NET2A_IN_INDEX)
			return	CORED_MIDI_NET2A_IN_INDEX;
			
		// A round trip through both input methods always returns the starting index.
		return globindex;
	}
	
	
}
