/*
 * Declares every application preference as a public static final PreferenceValue constant with a
 * default value and a value class, and lets callers list or look them up by reflection. values()
 * reads each public field of the class, keys() maps that array to keys, and valueOf(String) scans
 * values() for a matching key. Each key comes from PreferenceValue.getKey(), which resolves to the
 * name of the field holding the instance. Several defaults are computed while the class
 * initializes, through AlvetroPreferencesData.getLoopbackNetworkInterface() and
 * CustomPanelsManager.getInstance(), so both must work at class-load time.
 */
package pro.alvetro.components.preferences.values;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.values.utils.StringBoolPair;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.multiselection.MultiselectionMode;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.BridgePort;
import pro.alvetro.components.util.RemoteControllerOSCService;

/**
 * Every public field must hold a PreferenceValue, because values() casts each public field's
 * content to that type and any other type would throw ClassCastException there. Renaming a
 * constant changes its key, since the key is the field name itself.
 */
public class AlvetroPreferencesValues {

    /**
     * Linear search over a freshly built values() array, comparing keys with String.equals, so
     * matching is case-sensitive. It returns the first match or null: valueOf("SERVER_PORT")
     * yields the SERVER_PORT constant, while valueOf("server_port") yields null.
     */
    public static PreferenceValue<?, ?> valueOf(String name) {
        return Arrays.stream(values()).filter(preferenceValue -> preferenceValue.getKey().equals(name))
                .findFirst()
                .orElse(null);
    }

    /**
     * Keys come back in the order Class.getFields() yields the fields, which the Java API does not
     * promise to be declaration order, so positions in this array carry no meaning.
     */
    public static String[] keys() {
        return Arrays.stream(values()).map(PreferenceValue::getKey).toArray(String[]::new);
    }

    /**
     * Rebuilds the array by reflection on every call, so a caller that loops over it can keep the
     * result rather than calling again. getFields() returns only public fields, and
     * field.get(null) works because they are all static.
     */
    public static PreferenceValue<?, ?>[] values() {
        return Arrays.stream(AlvetroPreferencesValues.class.getFields())
                .map(field -> {
                    // A failed read is logged and leaves null in that slot of the array instead of
                    // aborting the whole listing.
                    try {
                        // Raw cast: the type arguments are not checked here; getType() on each
                        // constant carries its value class at runtime.
                        return (PreferenceValue) field.get(null);
                    } catch (IllegalAccessException e) {
                        LogManager.getLogger().error(e.getMessage(), e);
                    }
                    return null;
                })
                .toArray(PreferenceValue[]::new);
    }

    // ------------
    // -- Server --
    // ------------

    public static final ObjectPreferenceValue<Integer> SERVER_PORT = new ObjectPreferenceValue<>(5050);
    public static final ObjectPreferenceValue<String> SERVER_ADDRESS = new ObjectPreferenceValue<>("");

    // --------------------
    // -- RemoteReplicator --
    // --------------------
    public static final ListPreferenceValue<String> REPLICATOR_ADDRESSES = new ListPreferenceValue<>(new ArrayList<>(), String.class);
    /**
     * The default is the name of whatever interface getLoopbackNetworkInterface() returns, read
     * once when the class initializes; REMOTE_CONTROLLER_INTERFACE and DO_DONET_INTERFACE repeat
     * the same call, each on its own.
     */
    public static final ObjectPreferenceValue<String> REPLICATOR_INTERFACE = new ObjectPreferenceValue<>(AlvetroPreferencesData.getLoopbackNetworkInterface().getName());
    /**
     * Same default 5050 as SERVER_PORT, but a separate instance, so getKey() tells them apart by
     * identity and this one resolves to "REPLICATOR_PORT".
     */
    public static final ObjectPreferenceValue<Integer> REPLICATOR_PORT = new ObjectPreferenceValue<>(5050);

    // --------------------
    // -- Remote Scheduler --
    // --------------------
    public static final ObjectPreferenceValue<Boolean> SCHEDULER_ACTIVE = new ObjectPreferenceValue<>(false);

    // ---------------------
    // -- Remote Controller --
    // ---------------------
    public static final ObjectPreferenceValue<Boolean> REMOTE_CONTROLLER_ACTIVE = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<String> REMOTE_CONTROLLER_INTERFACE = new ObjectPreferenceValue<>(AlvetroPreferencesData.getLoopbackNetworkInterface().getName());
    public static final ObjectPreferenceValue<Integer> REMOTE_CONTROLLER_PORT = new ObjectPreferenceValue<>(9091);
    public static final ObjectPreferenceValue<Boolean> OSC_SERVICE_ACTIVE = new ObjectPreferenceValue<>(false);
    /**
     * The value class recorded for this preference is the runtime class of the CHANNELS_8
     * constant, which ObjectPreferenceValue takes from getClass() on the default.
     */
    public static final ObjectPreferenceValue<AlvetroPreferencesData.RemoteControllerChannelsNumber> REMOTE_CONTROLLER_CHANNELS = new ObjectPreferenceValue<>(AlvetroPreferencesData.RemoteControllerChannelsNumber.CHANNELS_8);
    /**
     * List preferences start from an empty ArrayList and pass the element class explicitly,
     * because the list's element type is erased at runtime; getType() here returns
     * RemoteControllerOSCService.class, not List.class.
     */
    public static final ListPreferenceValue<RemoteControllerOSCService> REMOTE_CONTROLLER_OSC_SERVICES = new ListPreferenceValue<>(new ArrayList<>(), RemoteControllerOSCService.class);
    public static final ListPreferenceValue<StringPair> REMOTE_CONTROLLER_PASSWORDS = new ListPreferenceValue<>(new ArrayList<>(), StringPair.class);
    /**
     * getDefaultValue() returns this very ArrayList object, created once at class initialization,
     * so anything that adds to the returned default changes it for every later reader.
     */
    public static final ListPreferenceValue<StringBoolPair> REMOTE_CONTROLLER_USE_PASSWORDS = new ListPreferenceValue<>(new ArrayList<>(), StringBoolPair.class);

    // --------------
    // -- Glue --
    // --------------
    public static final ObjectPreferenceValue<String> GLUE_EXE_PATH = new ObjectPreferenceValue<>("");
    public static final ObjectPreferenceValue<String> GLUE_SOLUTION_ID = new ObjectPreferenceValue<>("");

    // ----------------------------
    // -- Controller Connectivity --
    // ----------------------------
    public static final ObjectPreferenceValue<Boolean> CONTROLLER_CONNECTED = new ObjectPreferenceValue<>(false);
    /**
     * The literal 7 is autoboxed to Integer, so getType() returns Integer.class rather than
     * int.class; BACKGROUND_REALTIME_SPEED follows the same path.
     */
    public static final ObjectPreferenceValue<Integer> FOREGROUND_REALTIME_SPEED = new ObjectPreferenceValue<>(7);
    public static final ObjectPreferenceValue<Integer> BACKGROUND_REALTIME_SPEED = new ObjectPreferenceValue<>(7);

    // -------------------
    // -- Level meters --
    // -------------------
    public static final ObjectPreferenceValue<Integer> LEVEL_METER_STARTING_STREAM_SPEED = new ObjectPreferenceValue<>(AlvetroPreferencesData.MeterStreamSpeed.DEFAULT.getCode());

    // -------------
    // -- Trigger --
    // -------------
    public static final ObjectPreferenceValue<String> TRIGGER_MIDI = new ObjectPreferenceValue<>("");
    public static final ObjectPreferenceValue<Boolean> SHOW_MODE = new ObjectPreferenceValue<>(true);

    // ---------------------
    // -- Language settings --
    // ---------------------
    public static final ObjectPreferenceValue<String> LANGUAGE = new ObjectPreferenceValue<>("en");

    // ---------------------
    // -- Last GV Screen --
    // ---------------------
    public static final ObjectPreferenceValue<Integer> LAST_GV_SCREEN = new ObjectPreferenceValue<>(-1);

    // ------------------
    // -- CheckUpdates --
    // ------------------
    public static final ObjectPreferenceValue<Branch> BRANCH = new ObjectPreferenceValue<>(Branch.MASTER);

    // -------------
    // -- TmpUnit --
    // -------------
    public static final ObjectPreferenceValue<Double> ROOM_TMP = new ObjectPreferenceValue<>(20.0);
    /**
     * An enum-typed preference, so its value class comes from the TmpUnit constant given as
     * default, while ROOM_TMP above is typed Double through its 20.0 default.
     */
    public static final ObjectPreferenceValue<AlvetroPreferencesData.TmpUnit> TMP_UNIT = new ObjectPreferenceValue<>(AlvetroPreferencesData.TmpUnit.CELSIUS);

    // ------------
    // -- LenUnit --
    // ------------
    public static final ObjectPreferenceValue<AlvetroPreferencesData.LenUnit> LEN_UNIT = new ObjectPreferenceValue<>(AlvetroPreferencesData.LenUnit.METERS);

    // -------------------------
    // -- MultiselectionMode --
    // -------------------------
    public static final ObjectPreferenceValue<MultiselectionMode> MULTISELECTION_MODE = new ObjectPreferenceValue<>(MultiselectionMode.TAB);

    // ------------------
    // -- NotifyUpdate --
    // ------------------
    public static final ObjectPreferenceValue<Boolean> NOTIFY_UPDATES = new ObjectPreferenceValue<>(true);

    // ---------------------
    // -- AutoStartProject --
    // ---------------------
    public static final ObjectPreferenceValue<Boolean> AUTO_START_PROJECT = new ObjectPreferenceValue<>(true);

    // ---------------------
    // -- OpenLastProject --
    // ---------------------

    public static final ObjectPreferenceValue<Boolean> OPEN_LAST_PROJECT = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> AUTO_PROCEED = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<String> LAST_PROJECT_PATH = new ObjectPreferenceValue<>("");

    // -----------------
    // -- PeakHoldTime --
    // -----------------
    public static final ObjectPreferenceValue<AlvetroPreferencesData.PeakHoldTime> PEAK_HOLD_TIME = new ObjectPreferenceValue<>(AlvetroPreferencesData.PeakHoldTime.HOLD_2S);
    public static final ObjectPreferenceValue<Boolean> MUTE_PROTECTION = new ObjectPreferenceValue<>(false);

    // --------------
    // -- Gestures --
    // --------------

    public static final ObjectPreferenceValue<Boolean> ENABLE_GESTURES = new ObjectPreferenceValue<>(true);
    public static final ObjectPreferenceValue<Boolean> INVERT_GESTURES_VERTICAL = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> INVERT_GESTURES_HORIZONTAL = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> SHIFT_NOT_REQUIRED = new ObjectPreferenceValue<>(false);

    // -------------------
    // -- Custom Panels --
    // -------------------

    public static final ObjectPreferenceValue<String> MAIN_PANEL = new ObjectPreferenceValue<>(Objects.requireNonNullElse(
            CustomPanelsManager.getInstance().getExtensionByName("Global View"), Object.class
    ).getClass().getName());

    // ------------
    // -- Alvetro Mode --
    // ------------
    public static final ObjectPreferenceValue<AlvetroPreferencesData.AlvetroMode> ALVETRO_MODE = new ObjectPreferenceValue<>(AlvetroPreferencesData.AlvetroMode.STANDALONE);

    // ------------------------------
    // -- Close main window action --
    // ------------------------------
    public static final ObjectPreferenceValue<AlvetroPreferencesData.CloseAction> CLOSE_ACTION = new ObjectPreferenceValue<>(AlvetroPreferencesData.CloseAction.EXIT);

    // ---------------------
    // -- Device Observer --
    // ---------------------
    public static final ObjectPreferenceValue<Boolean> DO_SERIAL_ENABLED = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> DO_BRIDGE_ENABLED = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> DO_DONET_ENABLED = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<String> DO_DONET_INTERFACE = new ObjectPreferenceValue<>(AlvetroPreferencesData.getLoopbackNetworkInterface().getName());
    public static final ObjectPreferenceValue<Boolean> DO_MIDI_ENABLED_ANDIAMO = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> DO_MIDI_ENABLED_MADI_BRIDGE = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> DO_MIDI_ENABLED_PRODIGY = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> DO_MIDI_ENABLED_EXBOXSG = new ObjectPreferenceValue<>(false);
    /**
     * Each MIDI device family has its own enable flag above and its own StringPair list here; the
     * four lists are separate ArrayList instances, so a change to one default list leaves the
     * others untouched.
     */
    public static final ListPreferenceValue<StringPair> DO_MIDI_INTERFACE_ANDIAMO = new ListPreferenceValue<>(new ArrayList<>(), StringPair.class);
    public static final ListPreferenceValue<StringPair> DO_MIDI_INTERFACE_MADI_BRIDGE = new ListPreferenceValue<>(new ArrayList<>(), StringPair.class);
    public static final ListPreferenceValue<StringPair> DO_MIDI_INTERFACE_PRODIGY = new ListPreferenceValue<>(new ArrayList<>(), StringPair.class);
    public static final ListPreferenceValue<StringPair> DO_MIDI_INTERFACE_EXBOXSG = new ListPreferenceValue<>(new ArrayList<>(), StringPair.class);
    /**
     * Stores the integer code of SourcePatchMode.CONTEXT rather than the enum constant, so this
     * preference is typed Integer; LEVEL_METER_STARTING_STREAM_SPEED stores a MeterStreamSpeed
     * code the same way.
     */
    public static final ObjectPreferenceValue<Integer> DO_SOURCE_PATCH_MODE_PRODIGY = new ObjectPreferenceValue<>(AlvetroPreferencesData.SourcePatchMode.CONTEXT.getCode());
    public static final ListPreferenceValue<BridgePort> DO_BRIDGE_PORTS = new ListPreferenceValue<>(new ArrayList<>(), BridgePort.class);

    // ------------
    // -- Styles --
    // ------------
    public static final ObjectPreferenceValue<GUIHelper.Stylesheet> CURRENT_STYLESHEET = new ObjectPreferenceValue<>(GUIHelper.Stylesheet.ALVETRO_DARK);

    // -------------------
    // -- Client Presets --
    // -------------------
    public static final ObjectPreferenceValue<String> CURRENT_CLIENT_PRESET = new ObjectPreferenceValue<>("");

    // ----------------
    // -- Discovery and paths --
    // ----------------
    public static final ObjectPreferenceValue<AlvetroPreferencesData.EthernetDiscoveryMode> ETHERNET_DISCOVERY_MODE = new ObjectPreferenceValue<>(AlvetroPreferencesData.EthernetDiscoveryMode.BACKGROUND);
    public static final ObjectPreferenceValue<String> LAST_SAVE_PATH = new ObjectPreferenceValue<>("");
    public static final ObjectPreferenceValue<String> LAST_CSV_PATH = new ObjectPreferenceValue<>("");

    // XTA-specific values
    public static final ObjectPreferenceValue<Boolean> XTA_ETHERNET_DISCOVERY_ENABLED = new ObjectPreferenceValue<>(true);
    public static final ObjectPreferenceValue<Boolean> XTA_SERIAL_DISCOVERY_ENABLED = new ObjectPreferenceValue<>(true);
    public static final ObjectPreferenceValue<String> XTA_CURRENT_PRESET = new ObjectPreferenceValue<>("");
    /**
     * The default is a literal string, not a name taken from getLoopbackNetworkInterface() as the
     * other interface preferences use.
     */
    public static final ObjectPreferenceValue<String> XTA_DISCOVERY_INTERFACE = new ObjectPreferenceValue<>("All Interfaces");
    /**
     * Enum default whose constant class becomes the recorded value class of this preference.
     */
    public static final ObjectPreferenceValue<AlvetroPreferencesData.XTAMemoriesNumber> XTA_MEMORIES_NUMBER = new ObjectPreferenceValue<>(AlvetroPreferencesData.XTAMemoriesNumber.MEMORIES_NUMBER_0);

    public static final ObjectPreferenceValue<Boolean> DO_CHANGE_MODE_WARNING_PRODIGY = new ObjectPreferenceValue<>(true);
    /**
     * The element class Integer.class has to be supplied, since an empty list has no element to
     * read a class from, unlike ObjectPreferenceValue, which reads the class of its default.
     */
    public static final ListPreferenceValue<Integer> PRODIGY_MIDI_SLOT = new ListPreferenceValue<>(new ArrayList<>(), Integer.class);

    public static final ObjectPreferenceValue<Boolean> XTA_GROUPS_32 = new ObjectPreferenceValue<>(false);

    // ------------
    // -- Others --
    // ------------
    public static final ObjectPreferenceValue<Boolean> DISPLAYS_SETUP_CHANGED_WARNING = new ObjectPreferenceValue<>(true);
    public static final ObjectPreferenceValue<Boolean> BARLESS = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> ALWAYS_ON_TOP = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> PS3_SHOW_ANGLE = new ObjectPreferenceValue<>(true);

    /**
     * Any further public static PreferenceValue field declared in this class is picked up by
     * values(), keys() and valueOf() with no registration step, using its field name as key.
     */
    public static final ObjectPreferenceValue<Boolean> DO_SELECTED_CHANNEL_PROTECTION = new ObjectPreferenceValue<>(false);
    public static final ObjectPreferenceValue<Boolean> DO_ADD_DRAGGED_FILTER_AT_0 = new ObjectPreferenceValue<>(false);
}
