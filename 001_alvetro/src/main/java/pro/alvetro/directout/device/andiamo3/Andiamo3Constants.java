/*
 * Fixed sizes, channel offsets and string keys for the Andiamo3 device model. The counts and
 * offsets describe how the 288 channels are laid out. The strings are topic categories, topic
 * fragments and property names that other code can compare against or join to form topics.
 */
package pro.alvetro.directout.device.andiamo3;

public class Andiamo3Constants {

    // The number of input and output channels
    public static final int NUM_INPUT                       = 288;
    /**
     * Inputs and outputs share the same count, so the channel offsets below apply to either
     * direction.
     */
    public static final int NUM_OUTPUT                      = 288;

    // The number of slots.
    public static final int NUM_WCK                         = 1;
    /**
     * One wordclock and one network slot, two MADI ports, and two NICs for the network slot.
     */
    public static final int NUM_MADI                        = 2;
    public static final int NUM_NET                         = 1;
    public static final int NUM_NET_NIC                     = 2;
    public static final int NUM_MODULE                      = 8;
    public static final int NUM_EARS                        = 4;
    /**
     * The remaining counts cover the other module types and the eight summing busses.
     */
    public static final int NUM_8CH_MODULE                  = 4;
    public static final int NUM_SUM_BUSSES                  = 8;
    /**
     * Width of each summing bus assignment list.
     */
    public static final int SIZE_SUM_BUS_ASSIGN_IO          = 16;


    // The floor of channels that is available in a Network slot.
    public static final int NUM_CH_NETWORK_STD              =128;
    /**
     * A Dante network slot exposes half the channel floor of a standard network slot.
     */
    public static final int NUM_CH_NETWORK_DANTE            = 64;

    // Offsets
    public static final int MADI1_OFFSET                    =  0;
    /**
     * The gaps between offsets give 64 channels to each MADI port and 128 to the network slot,
     * matching NUM_CH_NETWORK_STD. The 32 channels from SLOTS_OFFSET 256 up to NUM_INPUT 288
     * remain for the slots.
     */
    public static final int MADI2_OFFSET                    = 64;
    public static final int NETWORK_OFFSET                  = 128;
    public static final int SLOTS_OFFSET                    = 256;

    // Topic categories
    public static final String VAL_TC_INPUT                 = "input";
    /**
     * Category values are plain lowercase words, and multiword ones use underscores, as in net_nic
     * and sum_bus_assign_io.
     */
    public static final String VAL_TC_OUTPUT                = "output";
    public static final String VAL_TC_ROUTING               = "routing";
    public static final String VAL_TC_MADI                  = "madi";
    public static final String VAL_TC_NET                   = "net";
    public static final String VAL_TC_WCK                   = "wck";
    public static final String VAL_TC_NET_NIC               = "net_nic";
    public static final String VAL_TC_MODULE_TYPE           = "module_type";
    public static final String VAL_TC_EARS                  = "ears";
    public static final String VAL_TC_CARD                  = "card";
    public static final String VAL_TC_SUMMING_BUS           = "summing_bus";
    public static final String VAL_TC_SUM_BUS_ASSIGN_IO     = "sum_bus_assign_io";

    //====================================================================================================
    //                                          Stuff related to topic parts
    //
    // The topic parts in a topic that are used to create, identify, specify a unique topic for a property
    //
    // Status types
    public static final String VAL_TP_SYNC_STATUS           = "_sync";
    /**
     * Status parts carry a leading underscore, which keeps them distinct from the plain channel
     * and MADI parts below.
     */
    public static final String VAL_TP_LOCK_STATUS           = "_lock";
    public static final String VAL_TP_MUL_STATUS            = "_mul";

    // Channel types
    public static final String VAL_TP_TRIM                  = "trim";
    /**
     * Per-channel settings. VAL_TP_ASSIGN has no underscore, unlike the sum_bus_assign_io
     * category.
     */
    public static final String VAL_TP_LEVEL                 = "level";
    public static final String VAL_TP_MUTE                  = "mute";
    public static final String VAL_TP_LABEL                 = "label";
    public static final String VAL_TP_PHASE                 = "phase";
    public static final String VAL_TP_VALUE                 = "value";
    public static final String VAL_TP_ASSIGN                = "assign";


    /**
     * These status parts mirror the MADI setting parts chMode and frame96k, differing only by the
     * leading underscore. VAL_TP_FRAME_192K_STATUS has no plain counterpart here.
     */
    public static final String VAL_TP_CH_MODE_STATUS        = "_chMode";
    public static final String VAL_TP_FRAME_96K_STATUS      = "_frame96k";
    public static final String VAL_TP_FRAME_192K_STATUS     = "_frame192k";

    /**
     * Status parts for the network slot and its NICs, covering addressing, identity and activity.
     */
    public static final String VAL_TP_NETWORK_MODULE_STATE_STATUS   = "_networkModuleState";
    public static final String VAL_TP_IP_STATUS             = "_ip";
    public static final String VAL_TP_NETMASK_STATUS        = "_netmask";
    public static final String VAL_TP_GATEWAY_STATUS        = "_gateway";
    public static final String VAL_TP_DHCP_STATUS           = "_dhcp";
    public static final String VAL_TP_ID_STATUS             = "_id";
    public static final String VAL_TP_NAME_STATUS           = "_name";
    public static final String VAL_TP_ACTIVE_STATUS         = "_active";
    public static final String VAL_TP_BLDS_STATUS           = "_blds";
    public static final String VAL_TP_AP_STATUS             = "_ap";

    // MADI
    public static final String VAL_TP_PORT                  = "port";
    /**
     * MADI settings use camelCase without an underscore, so each one differs from its status form
     * only by that prefix.
     */
    public static final String VAL_TP_PRIORITY              = "priority";
    public static final String VAL_TP_FORCE                 = "force";
    public static final String VAL_TP_BIT_TRANSPARENT       = "bitTransparent";
    public static final String VAL_TP_CH_MODE               = "chMode";
    public static final String VAL_TP_FRAME_96K             = "frame96k";
    public static final String VAL_TP_LEGACY                = "legacy";

    // Other.
    public static final String VAL_TP_OUT_DARK              = "outDark";
    /**
     * VAL_TP_OUT_1FS uses an uppercase FS within its camelCase, so any matching against it is
     * case-sensitive.
     */
    public static final String VAL_TP_TERM75                = "term75";
    public static final String VAL_TP_OUT_1FS               = "out1FS";
    //====================================================================================================
    //
    //                                      THESE HANDLE PROPERTIES
    //
    public static final String PROP_FAN_SAFE_MODE           = "fanSafeMode";
    /**
     * Device-wide settable properties, named in camelCase like the MADI topic parts.
     */
    public static final String PROP_TEMP_THRES_LO           = "tempThresLo";
    public static final String PROP_TEMP_THRES_HI           = "tempThresHi";
    public static final String PROP_SYNC_SOURCE             = "syncSource";
    public static final String PROP_SYNC_MUL                = "syncMul";
    public static final String PROP_SYNC_FOLLOW_RANGE       = "syncFollowRange";
    /**
     * The three madiRed properties appear to cover MADI redundancy mode, priority and force,
     * matching the MADI topic parts priority and force.
     */
    public static final String PROP_MADI_RED_MODE           = "madiRedMode";
    public static final String PROP_MADI_RED_PRIORITY       = "madiRedPriority";
    public static final String PROP_MADI_RED_FORCE          = "madiRedForce";
    public static final String PROP_DISPLAY_DARK            = "displayDark";
    public static final String PROP_FRONT_PANEL_DIM         = "frontPanelDim";
    public static final String PROP_ROUTING_BANK            = "routingBank";


    // STATUS_PROPS
    public static final String STATUS_PROP_IP               = "ip";
    /**
     * Read-only status keys, separate from the settable PROP_ names.
     */
    public static final String STATUS_PROP_IMAGE_BUILD      = "imageBuild";
    public static final String STATUS_PROP_UID              = "uid";
    public static final String STATUS_PROP_SERIAL           = "serial";
    public static final String STATUS_PROP_FPGA_FW_BUILD    = "fpgaFWBuild";
    public static final String STATUS_PROP_FPGA_FW_REV      = "fpgaFWRev";
    public static final String STATUS_PROP_BACKEND          = "backend";
    public static final String STATUS_PROP_FRONTEND         = "frontend";
    /**
     * STATUS_PROP_AUTOUPDATE holds "autoupdated", so the constant name and its value differ.
     */
    public static final String STATUS_PROP_AUTOUPDATE       = "autoupdated";
    public static final String STATUS_PROP_PSU1             = "psu1";
    public static final String STATUS_PROP_PSU2             = "psu2";
    public static final String STATUS_PROP_REF_FREQUENCY    = "refFrequency";
    public static final String STATUS_PROP_MULTIPLIER       = "multiplier";
    public static final String STATUS_PROP_CLOCK_SOURCE     = "clockSource";
    public static final String STATUS_PROP_REDUNDANCY_STATE = "redundancyState";
    /**
     * The network status keys gateway, netmask and dhcp are the same words as the underscored
     * topic status parts, just without the prefix.
     */
    public static final String STATUS_PROP_GATEWAY          = "gateway";
    public static final String STATUS_PROP_NETMASK          = "netmask";
    public static final String STATUS_PROP_MAC              = "mac";
    public static final String STATUS_PROP_DHCP             = "dhcp";
    public static final String STATUS_PROP_FAN_SPEED        = "fanSpeed";
    /**
     * Fan speed and temperature readings, alongside the fan and threshold properties above.
     */
    public static final String STATUS_PROP_TEMP             = "temp";

    /**
     * Unlike the PROP_ and STATUS_PROP_ keys, this one carries a GUI_ prefix and describes the
     * phase of a summing bus.
     */
    public static final String GUI_PROP_BUS_PHASE           = "busPhase";
}
