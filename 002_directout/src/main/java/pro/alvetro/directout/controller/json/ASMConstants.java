/*
 * Defines the string keys for the device tree's categories, parameters, properties, status values
 * and GUI values, the fixed limits shared by every device, and the per-device dimension fields. A
 * subclass assigns the protected dimension fields. The accessor methods then return those fields,
 * so any field the subclass leaves alone reads as its initializer, or as zero if it has none. MIDI
 * port indices are converted here by fixed two-value swaps. The general input and output
 * conversions are abstract and come from each subclass.
 */
package pro.alvetro.directout.controller.json;

/**
 * Holds the fixed tree keys and limits shared by all devices, plus per-device dimensions that
 * subclasses fill in through the protected fields. Subclasses also supply the audio index
 * conversions between the Alvetro and Cored numbering.
 */
public abstract class ASMConstants {
	// Channels per slot's io
	public static final int			MAX_CHANNELS_PER_SLOT = 8;
	// Number of Mix Groups always 16
	public static final int			NUM_GROUPS = 16;
	// Slots always 16
	public static final int			NUM_SLOTS_NAMES = 16;
	// Number of MADI2 slots
	public static final int			NUM_MADI2_SLOTS = 2;

	// Number of DSP channel plugins per channel
	public static final int			NUM_DSP_CHANNEL_PLUGIN = 4;

	// Number of summing busses Standard
	public static final int			NUM_SUM_BUS_STD = 32;

	// Number of input managers Standard
	public static final int 		NUM_IN_MNG_STD = 32;

	// Summing Busses IO
	public static final int			SUM_BUS_IO_SIZE_STD = 16;
	
		
	// Number of input manager entries
	public static final int			NUM_IN_MNG_ENTRIES = 6;
	// Number of EQ layers (FIR)
	public static final int			NUM_EQ_LAYERS = 3;
	// Number of FIR EQ filters
	public static final int			NUM_FIR_EQ_FILTERS = 32;
	// Number of IIR EQ filters
	public static final int			NUM_IIR_EQ_FILTERS = 6;
	// Number of NET NIC
	public static final int			NUM_NET_NIC = 2;

	// Number of DSP inserts
	public static final int			NUM_INSERT = 128;

	// Number of Automix groups
	public static final int			NUM_AUTOMIX_GROUPS = 16;
	// Number of pick off points
	public static final int			NUM_PICK_OFF_POINTS = 5;
	// Number of Network channels (standard)
	public static final int			NUM_CH_NETWORK_STD = 128;
	// Number of Network channels (256)
	public static final int			NUM_CH_NETWORK_256 = 256;
	// Number of Network channels (64)
	public static final int			NUM_CH_NETWORK_64 = 64;
	// Number of MADI channels
	public static final int			NUM_CH_MADI = 64;
	// Number of Reference sine tones
	public static final int			NUM_SINE_TONE = 2;
	// Number of Reference white noise
	public static final int			NUM_WHITE_NOISE = 2;
	// Number of Reference pink noise
	public static final int			NUM_PINK_NOISE = 2;
	// Number of Phones outputs
	public static final int			NUM_PHONES_OUT = 2;
	// Number of MADI4 slots
	public static final int			NUM_MADI4_SLOTS = 4;


// MIDI port indices in ALVETRO and Cored numbering

// NET1B

	public static final int 		ALVETRO_MIDI_NET1B_IN_INDEX =	6;
	/**
	 * The output numbers swap between the two schemes: Alvetro 5 and 6 are Cored 6 and 5. The same
	 * number therefore names a different port depending on which scheme it belongs to.
	 */
	public static final int 		ALVETRO_MIDI_NET1B_OUT_INDEX =	5;
	/**
	 * Input indices swap 6 and 7 rather than 5 and 6: the NET1B input is Alvetro 6 and Cored 7,
	 * and the NET2A input is Alvetro 7 and Cored 6.
	 */
	public static final int 		CORED_MIDI_NET1B_IN_INDEX =	7;
	public static final int 		CORED_MIDI_NET1B_OUT_INDEX =	6;

// NET2A

	public static final int 		ALVETRO_MIDI_NET2A_IN_INDEX =	7;
	/**
	 * This output pair and the NET1B output pair must stay mirror images of each other, or the two
	 * MIDI output conversions below stop undoing each other.
	 */
	public static final int 		ALVETRO_MIDI_NET2A_OUT_INDEX =	6;
	public static final int 		CORED_MIDI_NET2A_IN_INDEX =	6;
	public static final int 		CORED_MIDI_NET2A_OUT_INDEX =	5;


	// Tree category values
	public static final String 			VAL_TC_NET_MODULE 				=	"net_module";
	/**
	 * These are compile-time String constants, so other classes copy the literal text in when they
	 * are compiled. A changed value takes effect there only after those classes are recompiled
	 * too.
	 */
	public static final String			VAL_TC_MIDI_XP 					= 	"midi_xp";
	public static final String			VAL_TC_LOUDNESS 				=	"loudness";
	public static final String 			VAL_TC_EARS 					= 	"ears";
	public static final String			VAL_TC_GROUP 					= 	"group";
	public static final String			VAL_TC_GROUP_ASSIGN_EQ			= 	"group_assign_eq";
	public static final String			VAL_TC_GROUP_EQ					= 	"group_eq";
	public static final String			VAL_TC_GROUP_LAYER				= 	"group_layer";
	public static final String			VAL_TC_GROUP_FILTER				= 	"group_filter";
	public static final String			VAL_TC_GROUP_DELAY				= 	"group_delay";
	public static final String			VAL_TC_GROUP_ASSIGN_IO			= 	"group_assign_io";
	public static final String			VAL_TC_GROUP_ASSIGN_DSP			= 	"group_assign_dsp";
	public static final String			VAL_TC_GROUP_ASSIGN_DELAY		= 	"group_assign_delay";
	public static final String			VAL_TC_DELAY					= 	"delay";
	/**
	 * The FIR EQ keys have no fir prefix ("eq", "layer", "filter"), while the IIR keys at the same
	 * level use an iir prefix in camel case.
	 */
	public static final String			VAL_TC_FIR_EQ 					= 	"eq";
	public static final String			VAL_TC_FIR_LAYER 				= 	"layer";
	public static final String			VAL_TC_FIR_FILTER 				= 	"filter";
	public static final String			VAL_TC_CUSTOM_FILTER 			= 	"customFilter";
	public static final String			VAL_TC_IIR_EQ 					= 	"iirEq";
	public static final String			VAL_TC_IIR_LAYER 				= 	"iirLayer";
	public static final String			VAL_TC_IIR_FILTER 				= 	"iirFilter";
	public static final String			VAL_TC_INSERT 					= 	"insert";
	public static final String			VAL_TC_DYNAMIC 					= 	"dynamic";
	public static final String			VAL_TC_IN_MNG_FACADE 			= 	"in_mng_facade";
	public static final String			VAL_TC_IN_MNG_ENTRIES 			= 	"in_mng_entries";
	public static final String			VAL_TC_IN_MNG_SIGNAL 			= 	"in_mng_signal";
	public static final String			VAL_TC_CHANNEL_PLUGIN 			= 	"channel_plugin";
	public static final String 			VAL_TC_SUMMING_BUSSES 			= 	"summing_bus";
	public static final String			VAL_TC_SUM_BUS_ASSIGN_IO		= 	"sum_bus_assign_io";
	public static final String			VAL_TC_SUM_BUS_ASSIGN_DSP		=	"sum_bus_assign_dsp";
	public static final String			VAL_TC_SUMMING_BUS_PLUGIN 		= 	"summing_bus_plugin";
	public static final String 			VAL_TC_DSP_CHANNEL				=   "dsp_channel";
	public static final String			VAL_TC_ROUTING 					= 	"routing";
	public static final String			VAL_TC_DSP_ROUTING 				= 	"dsp_routing";
	public static final String			VAL_TC_INPUT 					= 	"input";
	public static final String			VAL_TC_GENERATORS 				=	"generators";
	public static final String			VAL_TC_OUTPUT 					= 	"output";
	public static final String			VAL_TC_MONITOR 					= 	"monitor";
	/**
	 * The label categories spell names out in full, so the input manager label key is
	 * input_manager_label and not in_mng_label.
	 */
	public static final String			VAL_TC_IN_MNG_LABEL 			= 	"input_manager_label";
	public static final String			VAL_TC_EQ_LABEL 				= 	"eq_label";
	public static final String			VAL_TC_IIR_EQ_LABEL 			= 	"iir_eq_label";
	public static final String			VAL_TC_DELAY_LABEL 				= 	"delay_label";
	public static final String			VAL_TC_LIMITER_LABEL 			= 	"limiter_label";
	public static final String			VAL_TC_TAG_LABEL 				= 	"tag_label";
	public static final String			VAL_TC_AUTOMIX_GROUPS 			= 	"automix_groups";
	public static final String			VAL_TC_NET_NIC 					= 	"net_nic";

	public static final String			VAL_TC_SUM_BUS_LABEL 			= 	"sum_bus_label";

	/**
	 * The plugin link keys are numbered 1 to 4, the same count as NUM_DSP_CHANNEL_PLUGIN. Changing
	 * that constant does not add or remove keys here.
	 */
	public static final String			VAL_TC_LINK_ENABLE 				= 	"link_enable";
	public static final String			VAL_TC_LINK_LEVEL 				= 	"link_level";
	public static final String			VAL_TC_LINK_MUTE 				= 	"link_mute";
	public static final String			VAL_TC_LINK_PLUGIN_1 			= 	"link_plugin_1";
	public static final String			VAL_TC_LINK_PLUGIN_2 			= 	"link_plugin_2";
	public static final String			VAL_TC_LINK_PLUGIN_3 			= 	"link_plugin_3";
	public static final String			VAL_TC_LINK_PLUGIN_4 			= 	"link_plugin_4";

	// Tree parameter values
	public static final String			VAL_TP_TRIM 					= 	"trim";
	/**
	 * The parameter keys are single words or camel case, while most category keys use underscores.
	 */
	public static final String			VAL_TP_LEVEL 					= 	"level";
	public static final String			VAL_TP_MUTE 					= 	"mute";
	public static final String			VAL_TP_LABEL 					= 	"label";
	public static final String			VAL_TP_PHASE 					= 	"phase";
	public static final String			VAL_TP_OVERALL_GAIN				=	"overallGain";
	public static final String			VAL_TP_GROUP_LAYER				=	"groupLayer";
	public static final String			VAL_TP_CUSTOM_LAYER				=	"customLayer";

	// Status parameter values
	public static final String			VAL_TP_ACTIVE_STATUS 			= 	"_active";
	/**
	 * Status keys begin with an underscore, which keeps their names apart from plain parameter
	 * keys such as port or enabled.
	 */
	public static final String			VAL_TP_BLDS_STATUS 			= 	"_blds";
	public static final String			VAL_TP_AP_STATUS 			= 	"_ap";

	public static final String			VAL_TP_PORT 					= 	"port";
	public static final String			VAL_TP_PORT_DR 					= 	"portDR";
	public static final String			VAL_TP_PRIORITY 				= 	"priority";
	public static final String			VAL_TP_FORCE 					= 	"force";
	public static final String			VAL_TP_ENABLED 					= 	"enabled";
	public static final String			VAL_TP_SAMPLES 					= 	"samples";
	public static final String			VAL_TP_UNIT 					= 	"unit";
	public static final String			VAL_TP_VALUE 					= 	"value";
	public static final String			VAL_TP_ASSIGN 					= 	"assign";
	public static final String			VAL_TP_SOURCE 					= 	"source";

	public static final String			VAL_TP_IP_STATUS 			= 	"_ip";
	public static final String			VAL_TP_NETMASK_STATUS 			= 	"_netmask";
	public static final String			VAL_TP_GATEWAY_STATUS 			= 	"_gateway";
	public static final String			VAL_TP_DHCP_STATUS 			= 	"_dhcp";
	public static final String			VAL_TP_ONLINE_STATUS 		= 	"_online";
	public static final String			VAL_TP_FW_VERSION_STATUS 		= 	"_fwVersion";

	public static final String			VAL_TP_ACTIVE_256_CH_STATUS 	= 	"_active256Ch";
	public static final String			VAL_TP_LICENSE_256_CH_STATUS 	= 	"_license256Ch";




	// Properties
	public static final String			PROP_LTC_SOURCE 				= 	"ltcSource";
	/**
	 * Property keys are plain camel case names with no leading underscore.
	 */
	public static final String			PROP_SILENT_MODE 				= 	"silentMode";
	public static final String			PROP_TEMP_THRESHOLD 			= 	"tempThreshold";

	public static final String			PROP_COLOR 						= 	"color";

	/**
	 * The tone frequencies are numbered 1 and 2, the same count as NUM_SINE_TONE. Nothing here
	 * ties the two together.
	 */
	public static final String			PROP_TONE_FREQUENCY1	 		= 	"toneFrequency1";
	public static final String			PROP_TONE_FREQUENCY2			= 	"toneFrequency2";

	public static final String			PROP_MUTE_ALL_DSP				= 	"muteAllDsp";
	public static final String			PROP_MUTE_ALL_SLOTS				= 	"muteAllSlots";

	public static final String			PROP_MONITOR_1_LABEL			= 	"monitor1Label";
	public static final String 			PROP_MONITOR_2_LABEL			= 	"monitor2Label";
	public static final String			PROP_PHONES_1_LABEL				= 	"phones1Label";
	public static final String 			PROP_PHONES_2_LABEL				= 	"phones2Label";
	public static final String			PROP_PHONES_1_STEREO			= 	"phones1Stereo";
	public static final String 			PROP_PHONES_2_STEREO			= 	"phones1Stereo";

	public static final String 			PROP_MONITOR_1_LEFT_CHANNEL		= 	"monitor1LeftChannel";
	public static final String			PROP_MONITOR_1_RIGHT_CHANNEL 	= 	"monitor1RightChannel";
	public static final String			PROP_MONITOR_2_LEFT_CHANNEL		= 	"monitor2LeftChannel";
	public static final String			PROP_MONITOR_2_RIGHT_CHANNEL	= 	"monitor2RightChannel";

	public static final String			PROP_MONITOR_1_ROUTING_SOURCE	= 	"monitor1RoutingSource";
	public static final String			PROP_MONITOR_2_ROUTING_SOURCE	= 	"monitor2RoutingSource";
	public static final String			PROP_PHONES_1_ROUTING_SOURCE	= 	"phones1RoutingSource";
	public static final String			PROP_PHONES_2_ROUTING_SOURCE	= 	"phones2RoutingSource";

	public static final String			PROP_MONITORING_SOLO_BUS		= 	"soloBus";
	/**
	 * The suffixes MON1, MON2, PH1 and PH2 are part of the key text and must be written exactly,
	 * case included.
	 */
	public static final String 			PROP_MONITORING_MODE_MONITOR_1	= 	"soloBusMonitoringModeMON1";
	public static final String 			PROP_MONITORING_MODE_MONITOR_2	= 	"soloBusMonitoringModeMON2";
	public static final String 			PROP_MONITORING_MODE_PHONES_1	= 	"soloBusMonitoringModePH1";
	public static final String 			PROP_MONITORING_MODE_PHONES_2	= 	"soloBusMonitoringModePH2";

	public static final String			PROP_FOLLOW_RANGE				= 	"followRange";
	public static final String			PROP_MANUAL_SYNC				= 	"manualSync";
	public static final String			PROP_CLOCK_RANGE				= 	"clockRange";
	public static final String			PROP_CLOCK_PRIORITIES			= 	"clockPriorities";

	public static final String			PROP_VIDEO_BASE					= 	"videoBase";
	public static final String			PROP_VIDEO_PENALTY				= 	"videoPenalty";
	public static final String			PROP_VIDEO_AUTO_ENABLE			= 	"videoAutoEnable";

	public static final String			PROP_LTC_PENALTY				= 	"ltcPenalty";
	public static final String			PROP_LTC_AUTO_ENABLE 			= 	"ltcAutoEnable";

	public static final String			PROP_MADI_REDUNDANCY_MODE		= 	"madiRedundancyMode";
	public static final String			PROP_MADI_TO_GPO 				= 	"madiToGpo";
	public static final String 			PROP_MADI_REDUNDANCY_FORCE_SOURCE = "madiRedundancyForceSource";

	public static final String			PROP_MIDI_PROTOCOL 				= 	"midiProtocol";
	public static final String			PROP_MIDI_PT_OFFSET 			= 	"midiPtOffset";

	// Status properties
	public static final String 			STATUS_PROP_SYSTEM_LICENSE 		= 	"systemLicense";
	/**
	 * Status property keys carry no underscore prefix, unlike the status parameter values above.
	 */
	public static final String 			STATUS_PROP_SAMPLE_RATE 		= 	"sampleRate";
	public static final String 			STATUS_PROP_SYNC_SOURCE 		= 	"syncSource";
	public static final String 			STATUS_PROP_CURRENT_CLOCK_RANGE = 	"currentClockRange";

	public static final String			STATUS_PROP_LTC_SYNC			= 	"ltcSync";
	public static final String			STATUS_PROP_LTC_VALID			= 	"ltcValid";
	public static final String			STATUS_PROP_LTC_DROP_FRAME		= 	"ltcDropFrame";
	public static final String			STATUS_PROP_LTC_FORMAT			= 	"ltcFormat";

	public static final String			STATUS_PROP_VIDEO_SYNC			= 	"videoSync";
	public static final String 			STATUS_PROP_VIDEO_FORMAT		= 	"videoFormat";
	public static final String			STATUS_PROP_VIDEO_MULTIPLIER	= 	"videoMul";

	public static final String 			STATUS_PROP_REDUNDANCY_STATE	= 	"redundancyState";
	public static final String			STATUS_PROP_BUSY_PULL 			= 	"busyPull";
	public static final String 			STATUS_PROP_BUSY_PUSH 			=	"busyPush";

	public static final String 			STATUS_PROP_SYSTEM_BUILD 		= 	"systemBuild";


	// GUI properties

	// Exact sample rate
	public static final String			GUI_PROP_SAMPLE_RATE_EXACT 		= 	"sampleRateExact";
	// LTC
	public static final String			GUI_PROP_LTC_ENABLE 			= 	"enableLTC";
	/**
	 * The LTC time is split into separate hour, minute, second and frame keys, with ltcInSeconds
	 * as a further key beside them.
	 */
	public static final String			GUI_PROP_LTC_FRAME 				= 	"ltcFrame";
	public static final String			GUI_PROP_LTC_SECOND 			= 	"ltcSecond";
	public static final String			GUI_PROP_LTC_MINUTE 			= 	"ltcMinute";
	public static final String			GUI_PROP_LTC_HOUR 				= 	"ltcHour";
	public static final String			GUI_PROP_LTC_IN_SECONDS 		= 	"ltcInSeconds";

	/**
	 * This is text with a 0x prefix, not an int. Integer.decode accepts this form, but
	 * Integer.parseInt throws NumberFormatException on it.
	 */
	public static final String 			DEFAULT_COLOR_STRING			=	"0x282828";




	// Device dimensions
	protected int outputs;
	/**
	 * Fields with no initializer start at zero. A subclass that never sets outputs, inputs, aoips,
	 * slots, wcks, madi2Modules or syncSources gets zero from their accessors.
	 */
	protected int inputs;
	protected int aoips;
	/**
	 * The default of 2 is a literal and does not read NUM_MADI2_SLOTS, so changing that constant
	 * leaves this default as it is.
	 */
	protected int madis 						= 	2;
	protected int slots;
	/**
	 * Starts at 8, the same number as MAX_CHANNELS_PER_SLOT, but nothing here checks a subclass's
	 * value against that limit.
	 */
	protected int channelsPerSlot 				= 	8;
	// Sample rate converters per slot
	protected int	 srcPerSlot 				= 	4;
	protected int wcks;
	protected int	 aesPerSlot 				= 	4;

	protected int madi2Modules;
	// Number of sync sources
	protected int syncSources;

	/**
	 * The default of 32 copies NUM_IN_MNG_STD by value. The defaults of summingBusses, sumBusIO
	 * and groups are likewise literals and not references to the matching constants.
	 */
	protected int inputManagers 				= 	32;
	/**
	 * The processing counts default to zero, so a device has no DSP channels, FIR or IIR EQs,
	 * delays or dynamics until a subclass assigns them.
	 */
	protected int dspChannels 					= 	0;

	protected int firEqs 						= 	0;
	// Number of IIR EQs
	protected int iirEqs 						= 	0;

	protected int delays 						= 	0;
	protected int dynamics 						= 	0;


	// Number of summing busses
	protected int summingBusses 				= 	32;
	// Number of inputs for the summing busses
	protected int sumBusIO 						= 	16;
	// Number of dsp for the summing busses
	protected int sumBusDSP 					= 	0;

	// Mix groups
	protected int groups 						= 	16;


	/**
	 * The constructor sets nothing itself. Field initializers run before the subclass constructor
	 * body, so the subclass can overwrite any default there.
	 */
	protected ASMConstants() {
	}

	/**
	 * Each accessor returns the field's current value with no check, so a negative or out-of-range
	 * value set by a subclass is passed on as it is.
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
	 * There is no default output mapping. Each subclass must supply the conversion in both
	 * directions, and the results depend entirely on that subclass.
	 */
	public abstract 	int alvetroToCoredOut(int go);

	public abstract 	int coredToAlvetroOut(int go);

	/**
	 * Input index conversion in both directions also comes from the subclass, unlike the MIDI
	 * conversions below.
	 */
	public abstract 	int alvetroToCoredIn(int gi);

	public abstract 	int coredToAlvetroIn(int gi);

	/**
	 * Cored output 6 gives Alvetro 5, and Cored 5 gives Alvetro 6. Any other index, including a
	 * negative one, passes through unchanged. The two tested values differ, so the order of the
	 * checks does not matter.
	 */
	public int coredToAlvetroMidiOut(int go)
	{
		// The index is compared by value against the output constants only. A value such as 7
		// matches neither test and comes back as 7.
		if(go == CORED_MIDI_NET1B_OUT_INDEX) {
			return ALVETRO_MIDI_NET1B_OUT_INDEX;
		}

		if(go == CORED_MIDI_NET2A_OUT_INDEX) {
			return ALVETRO_MIDI_NET2A_OUT_INDEX;
		}

		return go;
	}

	/**
	 * Reverses coredToAlvetroMidiOut: Alvetro 5 gives Cored 6 and Alvetro 6 gives Cored 5. A round
	 * trip through both methods returns the original index.
	 */
	public int alvetroToCoredMidiOut(int go)
	{
		// For example, 6 fails the first test, matches ALVETRO_MIDI_NET2A_OUT_INDEX and returns 5.
		// An index of 4 matches neither test and comes back as 4.
		if(go == ALVETRO_MIDI_NET1B_OUT_INDEX) {
			return CORED_MIDI_NET1B_OUT_INDEX;
		}

		if(go == ALVETRO_MIDI_NET2A_OUT_INDEX) {
			return CORED_MIDI_NET2A_OUT_INDEX;
		}

		return go;
	}

	/**
	 * Inputs swap 6 and 7 instead: Cored 7 gives Alvetro 6, and Cored 6 gives Alvetro 7. An output
	 * index passed here is mapped with the input table, so 5 stays 5 but 6 becomes 7.
	 */
	public int coredToAlvetroMidiIn(int gi)
	{
		// For example, 7 returns 6 at this test, 6 returns 7 at the next test, and 8 passes
		// through unchanged.
		if(gi == CORED_MIDI_NET1B_IN_INDEX) {
			return ALVETRO_MIDI_NET1B_IN_INDEX;
		}

		if(gi == CORED_MIDI_NET2A_IN_INDEX) {
			return ALVETRO_MIDI_NET2A_IN_INDEX;
		}

		return gi;
	}

	/**
	 * Reverses coredToAlvetroMidiIn: Alvetro 6 gives Cored 7 and Alvetro 7 gives Cored 6. All
	 * other indices are returned unchanged.
	 */
	public int alvetroToCoredMidiIn(int gi)
	{
		// A round trip returns the starting index. For example, 7 becomes 6 here, and
		// coredToAlvetroMidiIn turns 6 back into 7.
		if(gi == ALVETRO_MIDI_NET1B_IN_INDEX) {
			return CORED_MIDI_NET1B_IN_INDEX;
		}

		if(gi == ALVETRO_MIDI_NET2A_IN_INDEX) {
			return CORED_MIDI_NET2A_IN_INDEX;
		}

		return gi;
	}
}
