/*
 * Holds the application's preferences as JavaFX properties in one eagerly created instance and
 * mirrors each of them into java.util.prefs storage. The constructor creates the properties, each
 * named with its preference key, registers converters and list-entry filters under those keys,
 * then uses reflection to attach a write-back listener to every named property before loading
 * every stored value. Loading turns the stored string into a value through the serializer, an
 * optional reverse converter and an optional filter; writing runs the optional forward converter
 * and the serializer and puts the string back under the same key. Most setters route assignments
 * through ThreadHelper.moveToFXThread, and list preferences are handed out as read-only views over
 * backing lists that setters refill in place. A few getters override stored values in HEADLESS
 * builds, and room temperature with its unit drives a derived sound speed that is never persisted.
 */
package pro.alvetro.components.preferences;

import com.google.common.base.Converter;
import com.google.common.collect.Lists;

import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.api.panels.CustomPanelExtension;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.preferences.values.ListPreferenceValue;
import pro.alvetro.components.preferences.values.ObjectPreferenceValue;
import pro.alvetro.components.preferences.values.PreferenceValue;
import pro.alvetro.components.preferences.values.utils.StringBoolPair;
import pro.alvetro.components.preferences.values.utils.StringPair;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.custompanels.CustomPanelsManager;
import pro.alvetro.components.presentation.multiselection.MultiselectionMode;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.BridgePort;
import pro.alvetro.components.util.RemoteControllerOSCService;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.AlvetroTypes;
import pro.alvetro.domain.utils.ThreadHelper;

import static pro.alvetro.components.preferences.values.AlvetroPreferencesValues.*;

public class AlvetroPreferencesFacade {
    public final static Logger LOGGER = LogManager.getLogger();
    /**
     * Created while the class initializes, so the full load from storage runs on first use of the
     * class; while the constructor runs, this field is still null.
     */
    private final static AlvetroPreferencesFacade instance = new AlvetroPreferencesFacade();

    public static AlvetroPreferencesFacade getInstance() {
        return instance;
    }

    /**
     * Turns values to and from the strings kept in the preferences store; loadPreference and
     * writePreference share it so both directions use the same format.
     */
    private final AlvetroPreferencesSerializer serializer;
    /**
     * Backing store; each preference lives under the key that is also its property's name.
     */
    private final Preferences preferences;

    /**
     * Read in the unit held by tmpUnit; any change recomputes soundSpeed.
     */
    private final DoubleProperty roomTmp;
    private final ObjectProperty<AlvetroPreferencesData.TmpUnit> tmpUnit;
    private final ObjectProperty<AlvetroPreferencesData.LenUnit> lenUnit;

    /**
     * Derived from roomTmp and tmpUnit. It is created without a name, so init neither persists nor
     * loads it.
     */
    private final DoubleProperty soundSpeed;

    private final BooleanProperty enableGestures;
    private final BooleanProperty invertGesturesVertical;
    private final BooleanProperty invertGesturesHorizontal;

    private final ObjectProperty<MultiselectionMode> multiselectionMode;

    private final ObjectProperty<CustomPanelExtension> mainPanel;

    private final ObjectProperty<AlvetroPreferencesData.AlvetroMode> alvetroMode;
    private final ObjectProperty<AlvetroPreferencesData.CloseAction> closeAction;

    private final IntegerProperty foregroundRealtimeSpeed;
    private final IntegerProperty backgroundRealtimeSpeed;
    private final ObjectProperty<AlvetroPreferencesData.MeterStreamSpeed> levelMeterStartingStreamSpeed;

    private final StringProperty triggerMidi;

    private final BooleanProperty showMode;

    private final StringProperty language;
    private final IntegerProperty lastGvScreen;

    private final ObjectProperty<Branch> branch;
    private final BooleanProperty notifyUpdates;

    private final BooleanProperty autoStartProject;
    private final BooleanProperty openLastProject;
    private final BooleanProperty autoProceed;
    private final StringProperty lastProjectPath;
    private final StringProperty lastSavePath;
    private final StringProperty lastCsvPath;
    private final ObjectProperty<AlvetroPreferencesData.PeakHoldTime> peakHoldTime;

    private final BooleanProperty muteProtection;
    private final BooleanProperty shiftNotRequired;

    private final StringProperty serverAddress;
    private final IntegerProperty serverPort;

    private final ObjectProperty<NetworkInterface> replicatorInterface;
    private final IntegerProperty replicatorPort;
    /**
     * List preferences come in pairs: a ListProperty whose backing list is persisted, plus an
     * unmodifiable view over that same backing list handed to callers. The view keeps tracking
     * later changes because setters refill the backing list instead of replacing it.
     */
    private final ListProperty<String> replicatorAddresses;
    private final ObservableList<String> replicatorAddressesUnmodifiable;

    private final BooleanProperty schedulerActive;
    private final BooleanProperty remoteControllerActive;
    private final StringProperty remoteControllerInterface;
    private final IntegerProperty remoteControllerPort;
    private final BooleanProperty oscServiceActive;
    private final ObjectProperty<AlvetroPreferencesData.RemoteControllerChannelsNumber> remoteControllerChannels;
    /**
     * Loading drops null entries from this list through the checker registered in initCheckers.
     */
    private final ListProperty<RemoteControllerOSCService> remoteControllerOSCServices;
    private final ObservableList<RemoteControllerOSCService> remoteControllerOSCServicesUnmodifiable;
    private final StringProperty glueExePath;
    private final StringProperty glueSolutionId;
    private final BooleanProperty controllerConnected;
    /**
     * Each entry pairs a controller name with its password. The change listener masks this list's
     * value in the debug log.
     */
    private final ListProperty<StringPair> remoteControllerPasswords;
    private final ObservableList<StringPair> remoteControllerPasswordsUnmodifiable;

    /**
     * Entries with a blank controller name are dropped when loading.
     */
    private final ListProperty<StringBoolPair> remoteControllersUsePasswords;
    private final ObservableList<StringBoolPair> remoteControllersUsePasswordsUnmodifiable;

    private final BooleanProperty doSerialEnabled;
    private final BooleanProperty doBridgeEnabled;
    private final BooleanProperty doDonetEnabled;
    private final SimpleObjectProperty<NetworkInterface> doDonetInterface;

    private final BooleanProperty doMidiEnabledAndiamo;
    private final BooleanProperty doMidiEnabledExBoxSG;
    private final BooleanProperty doMidiEnabledMadiBridge;
    private final BooleanProperty doMidiEnabledProdigy;
    /**
     * The four MIDI interface lists share one filter: an entry survives loading only when both its
     * key and its value are non-blank.
     */
    private final ListProperty<StringPair> doMidiInterfaceAndiamo;
    private final ObservableList<StringPair> doMidiInterfaceAndiamoUnmodifiable;
    private final ListProperty<StringPair> doMidiInterfaceMadiBridge;
    private final ObservableList<StringPair> doMidiInterfaceMadiBridgeUnmodifiable;
    private final ListProperty<StringPair> doMidiInterfaceProdigy;
    private final ObservableList<StringPair> doMidiInterfaceProdigyUnmodifiable;
    private final ListProperty<StringPair> doMidiInterfaceExBoxSG;
    private final ObservableList<StringPair> doMidiInterfaceExBoxSGUnmodifiable;
    /**
     * No checker or converter is registered for this list, so every loaded entry is kept as
     * deserialized.
     */
    private final ListProperty<BridgePort> doBridgePorts;
    private final ObservableList<BridgePort> doBridgePortsUnmodifiable;
    private final ObjectProperty<AlvetroPreferencesData.SourcePatchMode> doSourcePatchModeProdigy;

    private final ObjectProperty<GUIHelper.Stylesheet> currentStylesheet;
    private final StringProperty currentClientPreset;

    private final ObjectProperty<AlvetroPreferencesData.EthernetDiscoveryMode> ethernetDiscoveryMode;
    private final BooleanProperty xtaEthernetDiscoveryEnabled;
    private final BooleanProperty xtaSerialDiscoveryEnabled;
    private final StringProperty xtaCurrentPreset;
    private final ObjectProperty<String> xtaDiscoveryInterface;
    private final BooleanProperty xtaGroups32;
    private final ObjectProperty<AlvetroPreferencesData.XTAMemoriesNumber> xtaMemoriesNumber;

    private final BooleanProperty doChangeModeWarningProdigy;
    private final BooleanProperty doSelectedChannelProtection;
    private final ListProperty<Integer> prodigyMidiSlot;
    private final ObservableList<Integer> prodigyMidiSlotUnmodifiable;

    private final BooleanProperty displaysSetupChangedWarning;

    private final BooleanProperty doAddDraggedFilterAt0;
    private final BooleanProperty alwaysOnTop;

    private final BooleanProperty barless;
    private final BooleanProperty showAngle;


    /**
     * Scalar preferences by key. Filled by init from the property names, then used by
     * setPreference, writePreference and getObjectPreference to go from a key back to its
     * property.
     */
    private final Map<String, Property> propertiesMap = new HashMap<>();
    /**
     * Stores the backing list itself, not the ListProperty, so writes serialize current content
     * and setPreference can setAll on it directly.
     */
    private final Map<String, ObservableList> listsMap = new HashMap<>();
    /**
     * Forward direction maps the property's type to the stored type; loadPreference uses the
     * reverse.
     */
    private final Map<String, Converter> convertersMap = new HashMap<>();
    /**
     * Per-key entry filters for list preferences, applied only while loading.
     */
    private final Map<String, Predicate> checkersMap = new HashMap<>();

    private AlvetroPreferencesFacade() {
        serializer = AlvetroPreferencesSerializer.getInstance();
        preferences = AlvetroStorageHandler.getInstance().getPreferences();

        // Anonymous subclass so invalidated() can recompute sound speed on every change. For
        // example, setting 20 with CELSIUS yields 331.45 + 0.62 × 20 = 343.85.
        roomTmp = new SimpleDoubleProperty(this, ROOM_TMP.getKey(), 1000) {
            @Override
            protected void invalidated() {
                computeSoundSpeed();
            }
        };
        // Starts at CELSIUS, so computeSoundSpeed has a unit even before the stored one is loaded.
        tmpUnit = new SimpleObjectProperty<>(this, TMP_UNIT.getKey(), AlvetroPreferencesData.TmpUnit.CELSIUS) {
            @Override
            protected void invalidated() {
                computeSoundSpeed();
            }
        };
        // Unlike roomTmp and tmpUnit, the properties from here on start with JavaFX defaults
        // (null, false or 0) until loadPreference assigns their stored or default values.
        lenUnit = new SimpleObjectProperty<>(this, LEN_UNIT.getKey());
        // No bean and no name: init skips it because the name is empty.
        soundSpeed = new SimpleDoubleProperty(340.0);
        enableGestures = new SimpleBooleanProperty(this, ENABLE_GESTURES.getKey());
        invertGesturesVertical = new SimpleBooleanProperty(this, INVERT_GESTURES_VERTICAL.getKey());
        invertGesturesHorizontal = new SimpleBooleanProperty(this, INVERT_GESTURES_HORIZONTAL.getKey());
        multiselectionMode = new SimpleObjectProperty<>(this, MULTISELECTION_MODE.getKey());
        mainPanel = new SimpleObjectProperty<>(this, MAIN_PANEL.getKey());
        alvetroMode = new SimpleObjectProperty<>(this, ALVETRO_MODE.getKey());
        closeAction = new SimpleObjectProperty<>(this, CLOSE_ACTION.getKey());
        foregroundRealtimeSpeed = new SimpleIntegerProperty(this, FOREGROUND_REALTIME_SPEED.getKey());
        backgroundRealtimeSpeed = new SimpleIntegerProperty(this, BACKGROUND_REALTIME_SPEED.getKey());
        levelMeterStartingStreamSpeed = new SimpleObjectProperty<>(this, LEVEL_METER_STARTING_STREAM_SPEED.getKey());
        triggerMidi = new SimpleStringProperty(this, TRIGGER_MIDI.getKey());
        showMode = new SimpleBooleanProperty(this, SHOW_MODE.getKey());
        language = new SimpleStringProperty(this, LANGUAGE.getKey());
        lastGvScreen = new SimpleIntegerProperty(this, LAST_GV_SCREEN.getKey());
        branch = new SimpleObjectProperty<>(this, BRANCH.getKey());
        notifyUpdates = new SimpleBooleanProperty(this, NOTIFY_UPDATES.getKey());
        autoStartProject = new SimpleBooleanProperty(this, AUTO_START_PROJECT.getKey());
        openLastProject = new SimpleBooleanProperty(this, OPEN_LAST_PROJECT.getKey());
        autoProceed = new SimpleBooleanProperty(this, AUTO_PROCEED.getKey());
        lastProjectPath = new SimpleStringProperty(this, LAST_PROJECT_PATH.getKey());
        lastSavePath = new SimpleStringProperty(this, LAST_SAVE_PATH.getKey());
        lastCsvPath = new SimpleStringProperty(this, LAST_CSV_PATH.getKey());
        peakHoldTime = new SimpleObjectProperty<>(this, PEAK_HOLD_TIME.getKey());
        muteProtection = new SimpleBooleanProperty(this, MUTE_PROTECTION.getKey());
        shiftNotRequired = new SimpleBooleanProperty(this, SHIFT_NOT_REQUIRED.getKey());
        serverAddress = new SimpleStringProperty(this, SERVER_ADDRESS.getKey());
        serverPort = new SimpleIntegerProperty(this, SERVER_PORT.getKey());
        replicatorInterface = new SimpleObjectProperty<>(this, REPLICATOR_INTERFACE.getKey());
        replicatorPort = new SimpleIntegerProperty(this, REPLICATOR_PORT.getKey());
        // The view created on the next line wraps exactly this list, the same one init later
        // records in listsMap.
        replicatorAddresses = new SimpleListProperty<>(this, REPLICATOR_ADDRESSES.getKey(), FXCollections.observableArrayList());
        replicatorAddressesUnmodifiable = FXCollections.unmodifiableObservableList(replicatorAddresses.get());
        schedulerActive = new SimpleBooleanProperty(this, SCHEDULER_ACTIVE.getKey());
        remoteControllerActive = new SimpleBooleanProperty(this, REMOTE_CONTROLLER_ACTIVE.getKey());
        remoteControllerInterface = new SimpleStringProperty(this, REMOTE_CONTROLLER_INTERFACE.getKey());
        remoteControllerPort = new SimpleIntegerProperty(this, REMOTE_CONTROLLER_PORT.getKey());
        oscServiceActive = new SimpleBooleanProperty(this, OSC_SERVICE_ACTIVE.getKey());
        remoteControllerChannels = new SimpleObjectProperty<>(this, REMOTE_CONTROLLER_CHANNELS.getKey());
        remoteControllerOSCServices = new SimpleListProperty<>(this, REMOTE_CONTROLLER_OSC_SERVICES.getKey(), FXCollections.observableArrayList());
        remoteControllerOSCServicesUnmodifiable = FXCollections.unmodifiableObservableList(remoteControllerOSCServices.get());
        glueExePath = new SimpleStringProperty(this, GLUE_EXE_PATH.getKey());
        glueSolutionId = new SimpleStringProperty(this, GLUE_SOLUTION_ID.getKey());
        controllerConnected = new SimpleBooleanProperty(this, CONTROLLER_CONNECTED.getKey());
        remoteControllerPasswords = new SimpleListProperty<>(this, REMOTE_CONTROLLER_PASSWORDS.getKey(), FXCollections.observableArrayList());
        remoteControllerPasswordsUnmodifiable = FXCollections.unmodifiableObservableList(remoteControllerPasswords.get());
        remoteControllersUsePasswords = new SimpleListProperty<>(this, REMOTE_CONTROLLER_USE_PASSWORDS.getKey(), FXCollections.observableArrayList());
        remoteControllersUsePasswordsUnmodifiable = FXCollections.unmodifiableObservableList(remoteControllersUsePasswords.get());
        doSerialEnabled = new SimpleBooleanProperty(this, DO_SERIAL_ENABLED.getKey());
        doBridgeEnabled = new SimpleBooleanProperty(this, DO_BRIDGE_ENABLED.getKey());
        doDonetEnabled = new SimpleBooleanProperty(this, DO_DONET_ENABLED.getKey());
        doDonetInterface = new SimpleObjectProperty<>(this, DO_DONET_INTERFACE.getKey());
        doMidiEnabledAndiamo = new SimpleBooleanProperty(this, DO_MIDI_ENABLED_ANDIAMO.getKey());
        doMidiEnabledMadiBridge = new SimpleBooleanProperty(this, DO_MIDI_ENABLED_MADI_BRIDGE.getKey());
        doMidiEnabledProdigy = new SimpleBooleanProperty(this, DO_MIDI_ENABLED_PRODIGY.getKey());
        doMidiEnabledExBoxSG = new SimpleBooleanProperty(this, DO_MIDI_ENABLED_EXBOXSG.getKey());
        doMidiInterfaceAndiamo = new SimpleListProperty<>(this, DO_MIDI_INTERFACE_ANDIAMO.getKey(), FXCollections.observableArrayList());
        doMidiInterfaceAndiamoUnmodifiable = FXCollections.unmodifiableObservableList(doMidiInterfaceAndiamo.get());
        doMidiInterfaceMadiBridge = new SimpleListProperty<>(this, DO_MIDI_INTERFACE_MADI_BRIDGE.getKey(), FXCollections.observableArrayList());
        doMidiInterfaceMadiBridgeUnmodifiable = FXCollections.unmodifiableObservableList(doMidiInterfaceMadiBridge.get());
        doMidiInterfaceProdigy = new SimpleListProperty<>(this, DO_MIDI_INTERFACE_PRODIGY.getKey(), FXCollections.observableArrayList());
        doMidiInterfaceProdigyUnmodifiable = FXCollections.unmodifiableObservableList(doMidiInterfaceProdigy.get());
        doBridgePorts = new SimpleListProperty<>(this, DO_BRIDGE_PORTS.getKey(), FXCollections.observableArrayList());
        doBridgePortsUnmodifiable = FXCollections.unmodifiableObservableList(doBridgePorts.get());
        doMidiInterfaceExBoxSG = new SimpleListProperty<>(this, DO_MIDI_INTERFACE_EXBOXSG.getKey(), FXCollections.observableArrayList());
        doMidiInterfaceExBoxSGUnmodifiable = FXCollections.unmodifiableObservableList(doMidiInterfaceExBoxSG.get());
        doSourcePatchModeProdigy = new SimpleObjectProperty<>(this, DO_SOURCE_PATCH_MODE_PRODIGY.getKey());
        currentStylesheet = new SimpleObjectProperty<>(this, CURRENT_STYLESHEET.getKey());
        currentClientPreset = new SimpleStringProperty(this, CURRENT_CLIENT_PRESET.getKey());
        ethernetDiscoveryMode = new SimpleObjectProperty<>(this, ETHERNET_DISCOVERY_MODE.getKey());
        xtaEthernetDiscoveryEnabled = new SimpleBooleanProperty(this, XTA_ETHERNET_DISCOVERY_ENABLED.getKey());
        xtaSerialDiscoveryEnabled = new SimpleBooleanProperty(this, XTA_SERIAL_DISCOVERY_ENABLED.getKey());
        xtaCurrentPreset = new SimpleStringProperty(this, XTA_CURRENT_PRESET.getKey());
        xtaDiscoveryInterface = new SimpleObjectProperty<>(this, XTA_DISCOVERY_INTERFACE.getKey());
        xtaGroups32 = new SimpleBooleanProperty(this, XTA_GROUPS_32.getKey());
        xtaMemoriesNumber = new SimpleObjectProperty<>(this, XTA_MEMORIES_NUMBER.getKey());
        doChangeModeWarningProdigy = new SimpleBooleanProperty(this, DO_CHANGE_MODE_WARNING_PRODIGY.getKey());
        doSelectedChannelProtection = new SimpleBooleanProperty(this, DO_SELECTED_CHANNEL_PROTECTION.getKey());
        prodigyMidiSlot = new SimpleListProperty<>(this, PRODIGY_MIDI_SLOT.getKey(), FXCollections.observableArrayList());
        prodigyMidiSlotUnmodifiable = FXCollections.unmodifiableObservableList(prodigyMidiSlot.get());
        displaysSetupChangedWarning = new SimpleBooleanProperty(this, DISPLAYS_SETUP_CHANGED_WARNING.getKey());
        doAddDraggedFilterAt0 = new SimpleBooleanProperty(this, DO_ADD_DRAGGED_FILTER_AT_0.getKey());
        alwaysOnTop = new SimpleBooleanProperty(this, ALWAYS_ON_TOP.getKey());
        barless = new SimpleBooleanProperty(this, BARLESS.getKey());
        // Persisted under PS3_SHOW_ANGLE's key, not a key spelled after the field.
        showAngle = new SimpleBooleanProperty(this, PS3_SHOW_ANGLE.getKey());

        // Converters and checkers must be in their maps before init, because loadPreference looks
        // them up by key while reading stored values.
        initConverters();
        initCheckers();

        // Runs last because its reflection pass reads every field, and all of them must be
        // assigned by then.
        init();
    }

    /**
     * Registers the converters for preferences whose in-memory type differs from what the
     * serializer stores: custom panel extension, network interfaces and two code-based enums.
     */
    private void initConverters() {
        // A panel extension is stored as the fully qualified name of its runtime class.
        final Converter<CustomPanelExtension, String> customPanelExtensionConverter = new Converter<>() {
            @Override
            protected String doForward(@NotNull CustomPanelExtension customPanelExtension) {
                return customPanelExtension.getClass().getName();
            }

            @Override
            protected CustomPanelExtension doBackward(@NotNull String s) {
                // Whatever the manager returns for the class name becomes the property value.
                return CustomPanelsManager.getInstance().getExtensionFromClassName(s);
            }
        };
        addConverter(mainPanel, MAIN_PANEL, customPanelExtensionConverter);

        // A network interface is stored by its name, so loading depends on an interface with that
        // name still existing.
        final Converter<NetworkInterface, String> networkInterfaceConverter = new Converter<>() {
            @Override
            protected String doForward(@NotNull NetworkInterface networkInterface) {
                return networkInterface.getName();
            }

            @Override
            protected NetworkInterface doBackward(@NotNull String s) {
                try {
                    // getByName returns null when no interface has this name, and it may itself
                    // throw SocketException.
                    var networkInterface = NetworkInterface.getByName(s);
                    var valid = false;
                    // Only an interface with an IPv4 address is usable
                    if (networkInterface != null) {
                        var inetAddresses = networkInterface.getInetAddresses();
                        final var addresses = Collections.list(inetAddresses);
                        for (InetAddress inetAddress : addresses) {
                            if (inetAddress instanceof Inet4Address) {
                                valid = true;
                                break;
                            }
                        }
                    }
                    if (!valid) {
                        // Throwing here sends both the missing interface and the interface without
                        // IPv4 into the same loopback fallback below.
                        throw new SocketException("The stored network interface doesn't have an ip address");
                    }
                    return networkInterface;
                } catch (SocketException e) {
                    LOGGER.error("Network interface '" + s + "' not found or not connected. Loopback used.");
                    // Because the listeners are attached before loading, assigning this fallback
                    // writes the loopback interface's name over the stored name. For example, a
                    // stored name whose interface has only IPv6 addresses ends up replaced by
                    // loopback.
                    return AlvetroPreferencesData.getLoopbackNetworkInterface();
                }
            }
        };
        // One converter instance serves both interface preferences; it keeps no state between
        // calls.
        addConverter(replicatorInterface, REPLICATOR_INTERFACE, networkInterfaceConverter);
        addConverter(doDonetInterface, DO_DONET_INTERFACE, networkInterfaceConverter);

        // The patch mode is stored as its integer code and turned back with fromCode.
        addConverter(doSourcePatchModeProdigy, DO_SOURCE_PATCH_MODE_PRODIGY, new Converter<AlvetroPreferencesData.SourcePatchMode, Integer>() {
            @Override
            protected Integer doForward(AlvetroPreferencesData.SourcePatchMode sourcePatchMode) {
                return sourcePatchMode.getCode();
            }

            @Override
            protected AlvetroPreferencesData.SourcePatchMode doBackward(Integer integer) {
                return AlvetroPreferencesData.SourcePatchMode.fromCode(integer);
            }
        });

        // Stored as the integer code of the speed; getFromCode resolves it on load.
        addConverter(levelMeterStartingStreamSpeed, LEVEL_METER_STARTING_STREAM_SPEED, new Converter<AlvetroPreferencesData.MeterStreamSpeed, Integer>() {
            @Override
            protected Integer doForward(AlvetroPreferencesData.MeterStreamSpeed meterStreamSpeed) {
                return meterStreamSpeed.getCode();
            }

            @Override
            protected AlvetroPreferencesData.MeterStreamSpeed doBackward(Integer integer) {
                return AlvetroPreferencesData.MeterStreamSpeed.getFromCode(integer);
            }
        });
    }

    /**
     * Registers the list filters loadPreference uses to drop unusable entries from stored lists.
     */
    private void initCheckers() {
        // Both parts must hold non-whitespace text. For example, ("in1", "port") is kept, while
        // ("in1", " ") and ("", "port") are dropped.
        final Predicate<StringPair> stringPairChecker = stringPair ->
                !(stringPair.getKey()).isBlank() && !(stringPair.getVal()).isBlank();
        addChecker(doMidiInterfaceAndiamo, stringPairChecker);
        addChecker(doMidiInterfaceMadiBridge, stringPairChecker);
        addChecker(doMidiInterfaceProdigy, stringPairChecker);
        addChecker(doMidiInterfaceExBoxSG, stringPairChecker);
        addChecker(remoteControllerPasswords, stringPairChecker);
        // Only the controller name is checked; the boolean part cannot be blank.
        addChecker(remoteControllersUsePasswords, stringBoolPair -> !(stringBoolPair.getKey()).isBlank());
        addChecker(remoteControllerOSCServices, Objects::nonNull);
    }

    /**
     * Wires persistence and loads stored values; the constructor calls it exactly once, after
     * every field exists.
     */
    private void init() {
        // Every named property field is persisted automatically on change
        try {
            // getDeclaredFields covers only this class's own fields, including private ones;
            // setAccessible lets field.get read them.
            final Field[] fields = AlvetroPreferencesFacade.class.getDeclaredFields();
            for (final Field field : fields) {
                field.setAccessible(true);
                Object obj = field.get(this);
                // Only Property fields pass this check; the logger, the maps and the unmodifiable
                // views are skipped.
                if (obj instanceof Property<?> property) {
                    final String name = property.getName();
                    // The property name is the preference key. It must equal the key of the
                    // matching AlvetroPreferencesValues entry, or the stored value is never loaded
                    // into it.
                    if (name != null && !name.isEmpty()) {
                        // An invalidation listener. JavaFX fires it only when the property was
                        // valid, and reading the value here, both in the log message and in
                        // writePreference, makes the property valid again so the next change fires
                        // as well.
                        property.addListener(observable -> {
                            LOGGER.debug("Preference changed [" + property.getName() + " - "
                                    + (property == remoteControllerPasswords ? "****" : property.getValue()) + "]");
                            writePreference(property.getName());
                        });
                        // A ListProperty also invalidates when its list content changes, so
                        // adding, removing or setting entries persists the list as well.
                        if (property instanceof ListProperty) {
                            listsMap.put(name, ((ListProperty<?>) property).getValue());
                        } else {
                            propertiesMap.put(name, property);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // A reflection failure is logged and loading still proceeds, with only the properties
            // registered before the failure wired for persistence.
            LOGGER.error(e.getMessage(), e);
        }
        // Every declared preference value is loaded in turn; a key that matches no registered
        // property is ignored by setPreference.
        for (final PreferenceValue<?, ?> value : AlvetroPreferencesValues.values()) {
            loadPreference(value);
        }
        // OTHER is never restored: it is swapped for TAB, and that setter call also triggers
        // storeMultiselectionMode.
        if (Objects.equals(getMultiselectionMode(), MultiselectionMode.OTHER)) {
            setMultiselectionMode(MultiselectionMode.TAB);
        }
        // SERVER is never kept as the stored mode. getAlvetroMode() reports SERVER for HEADLESS
        // builds whatever is stored, so there this branch always runs and stores STANDALONE.
        if (Objects.equals(getAlvetroMode(), AlvetroPreferencesData.AlvetroMode.SERVER)) {
            setAlvetroMode(AlvetroPreferencesData.AlvetroMode.STANDALONE);
        }
    }

    /**
     * Reads one preference and assigns it to its property or list. A key that is absent from the
     * store takes the serialized default, so stored and default values follow the same decoding
     * path.
     */
    private void loadPreference(final PreferenceValue<?, ?> value) {
        //Get saved preference
        final String key = value.getKey();
        final Object defaultValue = value.getDefaultValue();
        final String defaultSerialized = serializer.serialize(defaultValue);
        final String serialized = preferences.get(key, defaultSerialized);

        // List path: deserialize, convert each entry back when a converter exists, keep only the
        // entries the checker accepts, then refill the backing list.
        if (value instanceof ListPreferenceValue<?> listValue) {
            final List<?> list = serializer.deserializeList(serialized, listValue);
            final List<Object> tmp = new ArrayList<>();
            if (convertersMap.containsKey(key)) {
                // reverse() gives the stored-type to property-type direction.
                final Converter converter = convertersMap.get(key).reverse();
                final Iterable<?> iterable = converter.convertAll(list);
                // convertAll returns a lazy view; copying it into a list converts every element
                // now.
                final List<?> collect = Lists.newArrayList(iterable);
                tmp.addAll(collect);
            } else {
                tmp.addAll(list);
            }

            // Without a checker every converted entry is kept; with one, entries that fail the
            // test are silently dropped.
            final List<Object> validList = new ArrayList<>();
            if (checkersMap.containsKey(key)) {
                final Predicate checker = checkersMap.get(key);
                for (Object o : tmp) {
                    if (checker.test(o)) {
                        validList.add(o);
                    }
                }
            } else {
                validList.addAll(tmp);
            }

            // The value here is always a List, so setPreference refills the backing list with
            // setAll.
            setPreference(key, validList);
        }

        // Object path. Both instanceof checks are independent, so a value of neither kind loads
        // nothing.
        if (value instanceof ObjectPreferenceValue<?> objectValue) {
            final Object object = serializer.deserializeObject(serialized, objectValue);
            if (convertersMap.containsKey(key)) {
                final Converter converter = convertersMap.get(key).reverse();
                // With a converter, a null deserialized value leaves the property at its current
                // value; without one, null is assigned as is.
                if (object != null) {
                    try {
                        final Object o = converter.convert(object);
                        setPreference(key, o);
                    } catch (Exception e) {
                        // A conversion failure is logged and the property keeps the value it had.
                        LogManager.getLogger().warn("Error converting preference: " + key, e);
                    }
                }
            } else {
                setPreference(key, object);
            }
        }
    }

    /**
     * Serializes the current value under its key; called from the change listener each time a
     * registered property or list changes.
     */
    private void writePreference(final String key) {
        if (propertiesMap.containsKey(key)) {
            Property property = propertiesMap.get(key);
            Object value = property.getValue();
            String serialized;
            if (convertersMap.containsKey(key)) {
                final Converter converter = convertersMap.get(key);
                // Guava's Converter passes null through without calling doForward, which is why
                // the converters declare non-null parameters.
                final Object converted = converter.convert(value);
                serialized = serializer.serialize(converted);
            } else {
                serialized = serializer.serialize(value);
            }
            // Storing the same key again replaces the previous string.
            preferences.put(key, serialized);
        }
        if (listsMap.containsKey(key)) {
            final ObservableList list = listsMap.get(key);
            String serialized;
            if (convertersMap.containsKey(key)) {
                final Converter converter = convertersMap.get(key);
                // Each entry is converted forward before the list is serialized, matching the
                // per-entry reverse conversion on load.
                final Iterable<?> iterable = converter.convertAll(list);
                final List<?> collect = Lists.newArrayList(iterable);
                serialized = serializer.serialize(collect);
            } else {
                serialized = serializer.serialize(list);
            }
            preferences.put(key, serialized);
        }
    }

    /**
     * Keyed by property name, which therefore has to equal the preference key for loadPreference
     * and writePreference to find the converter; the preferenceValue argument ties the converter's
     * target type to the stored type at compile time.
     */
    private <T, V> void addConverter(final Property<T> property, final ObjectPreferenceValue<V> preferenceValue, final Converter<T, V> converter) {
        convertersMap.put(property.getName(), converter);
    }

    /**
     * List overload: the converter applies to each entry, not to the list as a whole.
     */
    private <T, V> void addConverter(final ListProperty<T> property, final ListPreferenceValue<V> preferenceValue, final Converter<T, V> converter) {
        convertersMap.put(property.getName(), converter);
    }

    /**
     * The predicate's type matches the list's element type, so loadPreference can test each
     * deserialized entry.
     */
    private <T> void addChecker(final ListProperty<T> property, final Predicate<T> checker) {
        checkersMap.put(property.getName(), checker);
    }

    /**
     * Assignment is handed to ThreadHelper.moveToFXThread, so listeners of UI-bound properties are
     * triggered from there.
     */
    private <T> void setValue(Property<T> property, T value) {
        ThreadHelper.moveToFXThread(() -> property.setValue(value));
    }

    /**
     * setAll keeps the same list instance, so listsMap and the unmodifiable views remain attached
     * to it; it fires a single change, so the list is written once per call.
     */
    private <T> void setValue(ObservableList<T> target, List<T> values) {
        ThreadHelper.moveToFXThread(() -> target.setAll(values));
    }

    /**
     * Dispatches on the value's runtime type: List values go to the backing list, anything else,
     * null included, to the scalar property. A key with no registered target is ignored.
     */
    void setPreference(String key, Object value) {
        if (value instanceof List) {
            final ObservableList list = listsMap.get(key);
            if (list == null) {
                return;
            }
            setValue(list, (List) value);
        } else {
            final Property property = propertiesMap.get(key);
            if (property == null) {
                return;
            }
            setValue(property, value);
        }
    }

    /**
     * Returns the live current value of the property registered under the key.
     */
    public Object getObjectPreference(String key) {
        Property property = propertiesMap.get(key);
        return property.getValue();
    }

    /**
     * Builds a new observable list from ClonerManager.clone of each entry, so adding or removing
     * on the result leaves the stored list untouched.
     */
    public ObservableList getListPreference(String key) {
        ObservableList list = listsMap.get(key);

        List<Object> tmp = new ArrayList<>();
        for (Object o : list) {
            tmp.add(ClonerManager.clone(o));
        }

        return FXCollections.observableArrayList(tmp);
    }

    // Approximate speed of sound in air from the room temperature in Celsius
    private void computeSoundSpeed() {
        double tempC;
        tempC = getRoomTmp();
        AlvetroPreferencesData.TmpUnit tmpUnit = getTmpUnit();
        // Fahrenheit is converted to Celsius first because the formula below expects Celsius.
        if (tmpUnit.equals(AlvetroPreferencesData.TmpUnit.FAHRENHEIT)) {
            tempC = AlvetroPreferencesData.TmpUnit.getCelsiusFromFahrenheit(getRoomTmp());
        }
        // With 0 °C the result is 331.45; each degree adds 0.62, so 25 °C gives 346.95.
        setSoundSpeed(331.45 + (0.62 * tempC));
    }

    /// Length unit preference

    public ObjectProperty<AlvetroPreferencesData.LenUnit> lenUnitProperty() {
        return lenUnit;
    }

    public void setLenUnit(AlvetroPreferencesData.LenUnit lenUnit) {
        setValue(this.lenUnit, lenUnit);
    }

    public AlvetroPreferencesData.LenUnit getLenUnit() {
        return lenUnit.get();
    }

    /// Temperature unit preference

    public ObjectProperty<AlvetroPreferencesData.TmpUnit> tmpUnitProperty() {
        return tmpUnit;
    }

    public void setTmpUnit(AlvetroPreferencesData.TmpUnit tmpUnit) {
        setValue(this.tmpUnit, tmpUnit);
    }

    public AlvetroPreferencesData.TmpUnit getTmpUnit() {
        return tmpUnit.get();
    }

    /// Sound speed preference

    public DoubleProperty soundSpeedProperty() {
        return soundSpeed;
    }

    /**
     * Private: sound speed is only ever set from computeSoundSpeed.
     */
    private void setSoundSpeed(double soundSpeed) {
        setValue(this.soundSpeed, soundSpeed);
    }

    public double getSoundSpeed() {
        return soundSpeed.get();
    }

    /// Enable gestures preference

    public BooleanProperty enableGesturesProperty() {
        return enableGestures;
    }

    public void setEnableGestures(boolean enableGestures) {
        setPreference(ENABLE_GESTURES.getKey(), enableGestures);
        setValue(this.enableGestures, enableGestures);
    }

    public boolean isEnabledGestures() {
        return enableGestures.get();
    }

    /// Invert gestures vertical preference

    public BooleanProperty invertGesturesVerticalProperty() {
        return invertGesturesVertical;
    }

    public void setInvertGesturesVertical(boolean invertGesturesVertical) {
        setValue(this.invertGesturesVertical, invertGesturesVertical);
    }

    public boolean isInvertedGesturesVertical() {
        return invertGesturesVertical.get();
    }

    /// Invert gestures horizontal preference

    public BooleanProperty invertGesturesHorizontalProperty() {
        return invertGesturesHorizontal;
    }

    public void setInvertGesturesHorizontal(boolean invertGesturesHorizontal) {
        setValue(this.invertGesturesHorizontal, invertGesturesHorizontal);
    }

    public boolean isInvertedGesturesHorizontal() {
        return invertGesturesHorizontal.get();
    }

    public ObjectProperty<MultiselectionMode> multiselectionModeProperty() {
        return multiselectionMode;
    }

    /**
     * storeMultiselectionMode is skipped for null and for OTHER, the one mode init never keeps.
     */
    public void setMultiselectionMode(MultiselectionMode multiselectionMode) {
        setValue(this.multiselectionMode, multiselectionMode);
        if (multiselectionMode != null && multiselectionMode != MultiselectionMode.OTHER) {
            MultiselectionService.storeMultiselectionMode();
        }
    }

    public MultiselectionMode getMultiselectionMode() {
        return multiselectionMode.get();
    }

    /// Main panel preference

    public ObjectProperty<CustomPanelExtension> mainPanelProperty() {
        return mainPanel;
    }

    public void setMainPanel(CustomPanelExtension mainPanel) {
        // Stored as the class name of the extension through the converter registered in
        // initConverters.
        setValue(this.mainPanel, mainPanel);
    }

    public CustomPanelExtension getMainPanel() {
        return mainPanel.get();
    }

    /// Alvetro mode preference

    public ObjectProperty<AlvetroPreferencesData.AlvetroMode> alvetroModeProperty() {
        return alvetroMode;
    }

    public void setAlvetroMode(AlvetroPreferencesData.AlvetroMode alvetroMode) {
        setValue(this.alvetroMode, alvetroMode);
    }

    /**
     * HEADLESS builds always report SERVER whatever is stored; every other build type returns the
     * stored mode.
     */
    public AlvetroPreferencesData.AlvetroMode getAlvetroMode() {
        switch (AlvetroTypes.getInstance().getType()) {
            case HEADLESS:
                return AlvetroPreferencesData.AlvetroMode.SERVER;
            default:
                return alvetroMode.get();
        }
    }

    /// Close action preference

    public ObjectProperty<AlvetroPreferencesData.CloseAction> closeActionProperty() {
        return closeAction;
    }

    public void setCloseAction(AlvetroPreferencesData.CloseAction closeAction) {
        setValue(this.closeAction, closeAction);
    }

    public AlvetroPreferencesData.CloseAction getCloseAction() {
        return closeAction.get();
    }

    /// Server port preference

    public IntegerProperty serverPortProperty() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        setValue(this.serverPort, serverPort);
    }

    public int getServerPort() {
        return serverPort.get();
    }

    /// Server address preference

    public StringProperty serverAddressProperty() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        setValue(this.serverAddress, serverAddress);
    }

    public String getServerAddress() {
        return serverAddress.get();
    }

    /// Replicator network interface preference

    public ObjectProperty<NetworkInterface> replicatorInterfaceProperty() {
        return replicatorInterface;
    }

    public void setReplicatorInterface(NetworkInterface replicatorInterface) {
        // The IPv4 check runs only when loading, so any interface can be assigned and persisted
        // here.
        setValue(this.replicatorInterface, replicatorInterface);
    }

    public NetworkInterface getReplicatorInterface() {
        return replicatorInterface.get();
    }

    /// Replicator port preference

    public IntegerProperty replicatorPortProperty() {
        return replicatorPort;
    }

    public void setReplicatorPort(int replicatorPort) {
        setValue(this.replicatorPort, replicatorPort);
    }

    public int getReplicatorPort() {
        return replicatorPort.get();
    }

    /// Replicator addresses preference

    public ObservableList<String> getReplicatorAddressesUnmodifiable() {
        return replicatorAddressesUnmodifiable;
    }

    public void setReplicatorAddresses(List<String> replicatorAddresses) {
        // Refills the backing list in place, so getReplicatorAddressesUnmodifiable reflects the
        // new content without being fetched again.
        setValue(this.replicatorAddresses.get(), replicatorAddresses);
    }

    /// Scheduler

    public BooleanProperty schedulerActiveProperty() {
        return schedulerActive;
    }

    public void setSchedulerActive(final boolean schedulerActive) {
        setValue(this.schedulerActive, schedulerActive);
    }

    /**
     * HEADLESS builds always report the scheduler as active; the stored value is used only in
     * other build types.
     */
    public boolean isSchedulerActive() {
        switch (AlvetroTypes.getInstance().getType()) {
            case HEADLESS:
                return true;
            default:
                return schedulerActive.get();
        }
    }

    /// Remote Controller

    public BooleanProperty remoteControllerActiveProperty() {
        return remoteControllerActive;
    }

    public void setRemoteControllerActive(final boolean remoteControllerActive) {
        setValue(this.remoteControllerActive, remoteControllerActive);
    }

    public boolean isRemoteControllerActive() {
        return remoteControllerActive.get();
    }

    public StringProperty remoteControllerInterfaceProperty() {
        return remoteControllerInterface;
    }

    public String getRemoteControllerInterface() {
        return remoteControllerInterface.get();
    }

    public void setRemoteControllerInterface(String remoteControllerInterface) {
        setValue(this.remoteControllerInterface, remoteControllerInterface);
    }

    public IntegerProperty remoteControllerPortProperty() {
        return remoteControllerPort;
    }

    public int getRemoteControllerPort() {
        return remoteControllerPort.get();
    }

    public void setRemoteControllerPort(int remoteControllerPort) {
        setValue(this.remoteControllerPort, remoteControllerPort);
    }

    /* OSC service for remote controller */
    public BooleanProperty oscServiceActiveProperty() {
        return oscServiceActive;
    }

    public boolean isOscServiceActive() {
        return oscServiceActive.get();
    }

    public void setOscServiceActive(boolean active) {
        setValue(oscServiceActive, active);
    }

    public boolean isRemoteController16() {
        // Compares against CHANNELS_16; any other stored channel count yields false.
        return remoteControllerChannels.get().equals(AlvetroPreferencesData.RemoteControllerChannelsNumber.CHANNELS_16);
    }

    public AlvetroPreferencesData.RemoteControllerChannelsNumber getRemoteControllerChannelsNumber() {
        return remoteControllerChannels.get();
    }

    public ObjectProperty<AlvetroPreferencesData.RemoteControllerChannelsNumber> remoteControllerChannelsProperty() {
        return remoteControllerChannels;
    }

    public void setRemoteControllerChannels(AlvetroPreferencesData.RemoteControllerChannelsNumber channelsNumber) {
        setValue(remoteControllerChannels, channelsNumber);
    }

    public ObservableList<RemoteControllerOSCService> getRemoteControllerOSCServicesUnmodifiable() {
        return remoteControllerOSCServicesUnmodifiable;
    }

    public void setRemoteControllerOSCServices(List<RemoteControllerOSCService> services) {
        // Entries are stored as given; null entries are dropped only on the next load.
        setValue(remoteControllerOSCServices.get(), services);
    }

    public ObservableList<StringPair> getRemoteControllerPasswordsUnmodifiable() {
        return remoteControllerPasswordsUnmodifiable;
    }

    /**
     * Only the first entry whose key equals controller is touched. For example, with ("A", "x")
     * stored, a call with ("A", "") removes that entry, ("A", "y") updates it, and ("B", " ")
     * changes nothing because blank passwords are never added.
     */
    public void setRemoteControllerPassword(String controller, String password) {
        for (int i = 0; i < remoteControllerPasswords.size(); i++) {
            StringPair pair = remoteControllerPasswords.get(i);
            if (Objects.equals(pair.getKey(), controller)) {
                if (Objects.isNull(password) || password.isBlank()) {
                    remoteControllerPasswords.remove(i);
                } else {
                    pair.setVal(password);
                    // Mutating the pair alone does not notify the observable list; set(i, pair)
                    // fires a replace change, so the list's listener persists the new password.
                    remoteControllerPasswords.set(i, pair);
                }
                return;
            }
        }
        if (Objects.nonNull(password) && !password.isBlank()) {
            // These list edits run on the calling thread, not through moveToFXThread like the
            // other setters.
            remoteControllerPasswords.add(new StringPair(controller, password));
        }
    }

    public ObservableList<StringBoolPair> getRemoteControllersUsePasswordsUnmodifiable() {
        return remoteControllersUsePasswordsUnmodifiable;
    }

    /**
     * Updates the first entry for controller in place or appends a new one; a null controller is
     * never added.
     */
    public void setRemoteControllerUsePassword(String controller, boolean b) {
        for (int i = 0; i < remoteControllersUsePasswords.size(); i++) {
            StringBoolPair pair = remoteControllersUsePasswords.get(i);
            if (Objects.equals(pair.getKey(), controller)) {
                pair.setVal(b);
                // Re-setting the same pair raises the list change that triggers persistence, which
                // mutating the flag alone would not.
                remoteControllersUsePasswords.set(i, pair);
                return;
            }
        }
        if (Objects.nonNull(controller)) {
            remoteControllersUsePasswords.add(new StringBoolPair(controller, b));
        }
    }

    public StringProperty glueExePathProperty() {
        return glueExePath;
    }

    public void setGlueExePath(String glueExePath) {
        setValue(this.glueExePath, glueExePath);
    }

    public String getGlueExePath() {
        return glueExePath.get();
    }

    public StringProperty glueSolutionIdProperty() {
        return glueSolutionId;
    }

    public void setGlueSolutionId(String glueSolutionId) {
        setValue(this.glueSolutionId, glueSolutionId);
    }

    public String getGlueSolutionId() {
        return glueSolutionId.get();
    }

    public BooleanProperty controllerConnectedProperty() {
        return controllerConnected;
    }

    public void setControllerConnected(final boolean controllerConnected) {
        setValue(this.controllerConnected, controllerConnected);
    }

    public boolean isControllerConnected() {
        return controllerConnected.get();
    }

    /// Realtime speed preference

    public IntegerProperty foregroundRealtimeSpeedProperty() {
        return foregroundRealtimeSpeed;
    }

    public void setForegroundRealtimeSpeed(int foregroundRealtimeSpeed) {
        setValue(this.foregroundRealtimeSpeed, foregroundRealtimeSpeed);
    }

    public int getForegroundRealtimeSpeed() {
        return foregroundRealtimeSpeed.get();
    }

    public IntegerProperty backgroundRealtimeSpeedProperty() {
        return backgroundRealtimeSpeed;
    }

    public void setBackgroundRealtimeSpeed(int backgroundRealtimeSpeed) {
        setValue(this.backgroundRealtimeSpeed, backgroundRealtimeSpeed);
    }

    public int getBackgroundRealtimeSpeed() {
        return backgroundRealtimeSpeed.get();
    }

    /// Trigger midi preference

    public StringProperty triggerMidiProperty() {
        return triggerMidi;
    }

    public void setTriggerMidi(String triggerMidi) {
        setValue(this.triggerMidi, triggerMidi);
    }

    public String getTriggerMidi() {
        return triggerMidi.get();
    }

    /// Level Meter start streaming speed preference

    public ObjectProperty<AlvetroPreferencesData.MeterStreamSpeed> levelMeterStartingStreamSpeedProperty() {
        return levelMeterStartingStreamSpeed;
    }

    public void setLevelMeterStartingStreamSpeed(AlvetroPreferencesData.MeterStreamSpeed levelMeterStartingStreamSpeed) {
        // Persisted as the speed's integer code through its converter.
        setValue(this.levelMeterStartingStreamSpeed, levelMeterStartingStreamSpeed);
    }

    public AlvetroPreferencesData.MeterStreamSpeed getLevelMeterStartingStreamSpeed() {
        return levelMeterStartingStreamSpeed.get();
    }

    /// Show mode preference

    public BooleanProperty showModeProperty() {
        return showMode;
    }

    public void setShowMode(boolean showMode) {
        setValue(this.showMode, showMode);
    }

    public boolean isShowMode() {
        return showMode.get();
    }

    /// GUI language

    public StringProperty languageProperty() {
        return language;
    }

    public void setLanguage(String language) {
        setValue(this.language, language);
    }

    public String getLanguage() {
        return language.get();
    }

    /// Last GV screen preference

    public IntegerProperty lastGvScreenProperty() {
        return lastGvScreen;
    }

    public void setLastGvScreen(int lastGvScreen) {
        setValue(this.lastGvScreen, lastGvScreen);
    }

    public int getLastGvScreen() {
        return lastGvScreen.get();
    }

    /// Branch preference

    public ObjectProperty<Branch> branchProperty() {
        return branch;
    }

    public void setBranch(Branch branch) {
        // Stored through the serializer directly, since no converter is registered for the branch.
        setValue(this.branch, branch);
    }

    public Branch getBranch() {
        return branch.get();
    }

    /// Room temperature preference

    public DoubleProperty roomTmpProperty() {
        return roomTmp;
    }

    public void setRoomTmp(double roomTmp) {
        // Changing the temperature also recomputes sound speed through roomTmp's invalidated
        // override.
        setValue(this.roomTmp, roomTmp);
    }

    public double getRoomTmp() {
        return roomTmp.get();
    }

    /// Notify updates preference

    public BooleanProperty notifyUpdatesProperty() {
        return notifyUpdates;
    }

    public void setNotifyUpdates(boolean notifyUpdates) {
        setValue(this.notifyUpdates, notifyUpdates);
    }

    public boolean isNotifyUpdates() {
        return notifyUpdates.get();
    }

    /// Auto start project preference

    public BooleanProperty autoStartProjectProperty() {
        return autoStartProject;
    }

    public void setAutoStartProject(boolean autoStartProject) {
        setValue(this.autoStartProject, autoStartProject);
    }

    public boolean isAutoStartProject() {
        return autoStartProject.get();
    }

    /// Open last project preference

    public BooleanProperty openLastProjectProperty() {
        return openLastProject;
    }

    public void setOpenLastProject(boolean openLastProject) {
        setValue(this.openLastProject, openLastProject);
    }

    public boolean isOpenLastProject() {
        return openLastProject.get();
    }

    /// Auto Proceed preference

    public BooleanProperty autoProceedProperty() {
        return autoProceed;
    }

    public void setAutoProceed(boolean autoProceed) {
        setValue(this.autoProceed, autoProceed);
    }

    public boolean isAutoProceed() {
        return autoProceed.get();
    }

    /// Last project path preference

    public StringProperty lastProjectPathProperty() {
        return lastProjectPath;
    }

    public void setLastProjectPath(String lastProjectPath) {
        // Logged before the assignment is handed to the FX thread, so the log shows the requested
        // path.
        LogManager.getLogger().debug("Project File is now [" + lastProjectPath + "]");
        setValue(this.lastProjectPath, lastProjectPath);
    }

    public String getLastProjectPath() {
        return lastProjectPath.get();
    }

    /// Last save path preference

    public StringProperty lastSavePathProperty() {
        return lastSavePath;
    }

    public void setLastSavePath(String lastSavePath) {
        setValue(this.lastSavePath, lastSavePath);
    }

    public String getLastSavePath() {
        return lastSavePath.get();
    }

    /// Last csv path preference

    public StringProperty lastCsvPathProperty() {
        return lastCsvPath;
    }

    public void setLastCsvPath(String lastCvsPath) {
        setValue(lastCsvPath, lastCvsPath);
    }

    public String getLastCsvPath() {
        return lastCsvPath.get();
    }

    /// Peak Hold Time preference

    public ObjectProperty<AlvetroPreferencesData.PeakHoldTime> peakHoldTimeProperty() {
        return peakHoldTime;
    }

    public void setPeakHoldTime(AlvetroPreferencesData.PeakHoldTime peakHoldTime) {
        setValue(this.peakHoldTime, peakHoldTime);
    }

    public AlvetroPreferencesData.PeakHoldTime getPeakHoldTime() {
        return peakHoldTime.get();
    }

    /// Mute Protection preference

    public BooleanProperty muteProtectionProperty() {
        return muteProtection;
    }

    public void setMuteProtection(boolean muteProtection) {
        setValue(this.muteProtection, muteProtection);
    }

    public boolean isMuteProtection() {
        return muteProtection.get();
    }

    /// Shift not required preference

    public BooleanProperty shiftNotRequiredProperty() {
        return shiftNotRequired;
    }

    public void setShiftNotRequired(boolean shiftNotRequired) {
        setValue(this.shiftNotRequired, shiftNotRequired);
    }

    public boolean isShiftNotRequired() {
        return shiftNotRequired.get();
    }

    /// Donet

    public BooleanProperty doDonetEnabledProperty() {
        return doDonetEnabled;
    }

    public void setDoDonetEnabled(boolean doDonetEnabled) {
        setValue(this.doDonetEnabled, doDonetEnabled);
    }

    public boolean isDoDonetEnabled() {
        return doDonetEnabled.get();
    }

    public ObjectProperty<NetworkInterface> doDonetInterfaceProperty() {
        return doDonetInterface;
    }

    public void setDoDonetInterface(NetworkInterface doDonetInterface) {
        // As with the replicator interface, the IPv4 requirement is enforced only when the value
        // is loaded.
        setValue(this.doDonetInterface, doDonetInterface);
    }

    public NetworkInterface getDoDonetInterface() {
        return doDonetInterface.get();
    }

    /// Midi

    public BooleanProperty doMidiEnabledAndiamoProperty() {
        return doMidiEnabledAndiamo;
    }

    public void setDoMidiEnabledAndiamo(boolean doMidiEnabledAndiamo) {
        setValue(this.doMidiEnabledAndiamo, doMidiEnabledAndiamo);
    }

    public boolean isDoMidiEnabledAndiamo() {
        return doMidiEnabledAndiamo.get();
    }

    public BooleanProperty doMidiEnabledMadiBridgeProperty() {
        return doMidiEnabledMadiBridge;
    }

    public void setDoMidiEnabledMadiBridge(boolean doMidiEnabledMadiBridge) {
        setValue(this.doMidiEnabledMadiBridge, doMidiEnabledMadiBridge);
    }

    public boolean isDoMidiEnabledMadiBridge() {
        return doMidiEnabledMadiBridge.get();
    }

    public BooleanProperty doMidiEnabledExBoxSGProperty() {
        return doMidiEnabledExBoxSG;
    }

    public void setDoMidiEnabledExBoxSG(boolean doMidiEnabledExBoxSG) {
        setValue(this.doMidiEnabledExBoxSG, doMidiEnabledExBoxSG);
    }

    public boolean isDoMidiEnabledExBoxSG() {
        return doMidiEnabledExBoxSG.get();
    }

    public BooleanProperty doMidiEnabledProdigyProperty() {
        return doMidiEnabledProdigy;
    }

    public void setDoMidiEnabledProdigy(boolean doMidiEnabledProdigy) {
        setValue(this.doMidiEnabledProdigy, doMidiEnabledProdigy);
    }

    public boolean isDoMidiEnabledProdigy() {
        return doMidiEnabledProdigy.get();
    }

    /// Serial

    public BooleanProperty doSerialEnabledProperty() {
        return doSerialEnabled;
    }

    public void setDoSerialEnabled(boolean doSerialEnabled) {
        setValue(this.doSerialEnabled, doSerialEnabled);
    }

    public boolean isDoSerialEnabled() {
        return doSerialEnabled.get();
    }

    /// Bridge

    public BooleanProperty doBridgeEnabledProperty() {
        return doBridgeEnabled;
    }

    public void setDoBridgeEnabled(boolean doBridgeEnabled) {
        setValue(this.doBridgeEnabled, doBridgeEnabled);
    }

    public boolean isDoBridgeEnabled() {
        return doBridgeEnabled.get();
    }

    /// Midi interface

    public ObservableList<StringPair> getDoMidiInterfaceAndiamoUnmodifiable() {
        return doMidiInterfaceAndiamoUnmodifiable;
    }

    /**
     * Entries are not filtered here; entries with a blank key or value are saved and only dropped
     * on the next load.
     */
    public void setDoMidiInterfaceAndiamo(List<StringPair> doMidiInterfaceAndiamo) {
        setValue(this.doMidiInterfaceAndiamo.get(), doMidiInterfaceAndiamo);
    }

    public ObservableList<StringPair> getDoMidiInterfaceMadiBridgeUnmodifiable() {
        return doMidiInterfaceMadiBridgeUnmodifiable;
    }

    public void setDoMidiInterfaceMadiBridge(List<StringPair> doMidiInterfaceMadiBridge) {
        setValue(this.doMidiInterfaceMadiBridge.get(), doMidiInterfaceMadiBridge);
    }

    public ObservableList<StringPair> getDoMidiInterfaceProdigyUnmodifiable() {
        return doMidiInterfaceProdigyUnmodifiable;
    }

    public void setDoMidiInterfaceProdigy(List<StringPair> doMidiInterfaceProdigy) {
        setValue(this.doMidiInterfaceProdigy.get(), doMidiInterfaceProdigy);
    }

    public ObservableList<BridgePort> getDoBridgePortsUnmodifiable() {
        return doBridgePortsUnmodifiable;
    }

    public void setDoBridgePorts(List<BridgePort> doBridgePorts) {
        // Stored in full; no checker applies to bridge ports, even when loading.
        setValue(this.doBridgePorts.get(), doBridgePorts);
    }

    public ObservableList<StringPair> getDoMidiInterfaceExBoxSGUnmodifiable() {
        return doMidiInterfaceExBoxSGUnmodifiable;
    }

    public void setDoMidiInterfaceExBoxSG(List<StringPair> doMidiInterfaceExBoxSG) {
        setValue(this.doMidiInterfaceExBoxSG.get(), doMidiInterfaceExBoxSG);
    }

    /// Source Patch Mode

    public ObjectProperty<AlvetroPreferencesData.SourcePatchMode> doSourcePatchModeProdigyProperty() {
        return doSourcePatchModeProdigy;
    }

    public void setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode doSourcePatchModeProdigy) {
        // Persisted as the mode's integer code through the converter registered in initConverters.
        setValue(this.doSourcePatchModeProdigy, doSourcePatchModeProdigy);
    }

    public AlvetroPreferencesData.SourcePatchMode getDoSourcePatchModeProdigy() {
        return doSourcePatchModeProdigy.get();
    }

    /// Client preset

    public StringProperty currentClientPresetProperty() {
        return currentClientPreset;
    }

    public void setCurrentClientPreset(String currentClientPreset) {
        setValue(this.currentClientPreset, currentClientPreset);
    }

    public String getCurrentClientPreset() {
        return currentClientPreset.get();
    }

    /// Current stylesheet

    public ObjectProperty<GUIHelper.Stylesheet> currentStylesheetProperty() {
        return currentStylesheet;
    }

    public void setCurrentStylesheet(GUIHelper.Stylesheet currentStylesheet) {
        setValue(this.currentStylesheet, currentStylesheet);
    }

    public GUIHelper.Stylesheet getCurrentStylesheet() {
        return currentStylesheet.get();
    }

    /// Ethernet discovery mode preference

    public ObjectProperty<AlvetroPreferencesData.EthernetDiscoveryMode> ethernetDiscoveryModeProperty() {
        return ethernetDiscoveryMode;
    }

    public void setEthernetDiscoveryMode(AlvetroPreferencesData.EthernetDiscoveryMode ethernetDiscoveryMode) {
        setValue(this.ethernetDiscoveryMode, ethernetDiscoveryMode);
    }

    public AlvetroPreferencesData.EthernetDiscoveryMode getEthernetDiscoveryMode() {
        return ethernetDiscoveryMode.get();
    }

    /// XtaSeries network discovery

    public BooleanProperty xtaEthernetDiscoveryEnabledProperty() {
        return xtaEthernetDiscoveryEnabled;
    }

    public void setXtaEthernetDiscoveryEnabled(boolean xtaEthernetDiscoveryEnabled) {
        setValue(this.xtaEthernetDiscoveryEnabled, xtaEthernetDiscoveryEnabled);
    }

    public boolean isXtaEthernetDiscoveryEnabled() {
        return xtaEthernetDiscoveryEnabled.get();
    }

    /// XtaSeries serial discovery

    public BooleanProperty xtaSerialDiscoveryEnabledProperty() {
        return xtaSerialDiscoveryEnabled;
    }

    public void setXtaSerialDiscoveryEnabled(boolean xtaSerialDiscoveryEnabled) {
        setValue(this.xtaSerialDiscoveryEnabled, xtaSerialDiscoveryEnabled);
    }

    public boolean getXtaSerialDiscoveryEnabled() {
        return xtaSerialDiscoveryEnabled.get();
    }

    /// XtaSeries preset

    public StringProperty xtaCurrentPresetProperty() {
        return xtaCurrentPreset;
    }

    public void setXtaCurrentPreset(String xtaCurrentPreset) {
        setValue(this.xtaCurrentPreset, xtaCurrentPreset);
    }

    public String getXtaCurrentPreset() {
        return xtaCurrentPreset.get();
    }

    /// XtaSeries discovery interface

    public ObjectProperty<String> xtaDiscoveryInterfaceProperty() {
        // Kept as a plain interface name with no converter, so no IPv4 check or loopback fallback
        // applies to it.
        return xtaDiscoveryInterface;
    }

    public void setXtaDiscoveryInterface(String xtaDiscoveryInterface) {
        setValue(this.xtaDiscoveryInterface, xtaDiscoveryInterface);
    }

    public String getXtaDiscoveryInterface() {
        return xtaDiscoveryInterface.get();
    }

    /// XtaSeries enable 32 groups

    public BooleanProperty xtaGroups32Property() {
        return xtaGroups32;
    }

    public boolean isXtaGroups32() {
        return xtaGroups32.get();
    }

    public void setXtaGroups32(boolean xtaGroups32) {
        setValue(this.xtaGroups32, xtaGroups32);
    }

    /// XtaSeries memories number

    public AlvetroPreferencesData.XTAMemoriesNumber getXtaMemoriesNumber() {
        return xtaMemoriesNumber.get();
    }

    public ObjectProperty<AlvetroPreferencesData.XTAMemoriesNumber> xtaMemoriesNumberProperty() {
        return xtaMemoriesNumber;
    }

    public void setXtaMemoriesNumber(AlvetroPreferencesData.XTAMemoriesNumber xtaMemoriesNumber) {
        setValue(this.xtaMemoriesNumber, xtaMemoriesNumber);
    }

    /// Prodigy change mode warning
    public BooleanProperty doChangeModeWarningProdigyProperty() {
        return doChangeModeWarningProdigy;
    }

    public void setDoChangeModeWarningProdigy(final boolean doChangeModeWarningProdigy) {
        setValue(this.doChangeModeWarningProdigy, doChangeModeWarningProdigy);
    }

    public boolean getDoChangeModeWarningProdigy() {
        return doChangeModeWarningProdigy.get();
    }

    /// Prodigy selected channel protection
    public BooleanProperty doSelectedChannelProtectionProperty() {
        return doSelectedChannelProtection;
    }

    public boolean isDoSelectedChannelProtection() {
        return doSelectedChannelProtection.get();
    }

    public void setDoSelectedChannelProtection(boolean doSelectedChannelProtection) {
        setValue(this.doSelectedChannelProtection, doSelectedChannelProtection);
    }

    /// Prodigy midi slot

    public ObservableList<Integer> getProdigyMidiSlotUnmodifiable() {
        return prodigyMidiSlotUnmodifiable;
    }

    public void setProdigyMidiSlot(List<Integer> prodigyMidiSlot) {
        // Refills the backing list in place; no converter or checker is registered for slot
        // numbers.
        setValue(this.prodigyMidiSlot.get(), prodigyMidiSlot);
    }

    /// Displays setup changed warning
    public BooleanProperty displaysSetupChangedWarningProperty() {
        return displaysSetupChangedWarning;
    }

    public boolean isDisplaysSetupChangedWarning() {
        return displaysSetupChangedWarning.get();
    }

    public void setDisplaysSetupChangedWarning(boolean displaysSetupChangedWarning) {
        setValue(this.displaysSetupChangedWarning, displaysSetupChangedWarning);
    }

    /// Add dragged filter at 0th position
    public BooleanProperty doAddDraggedFilterAt0Property() {
        return doAddDraggedFilterAt0;
    }

    public boolean isDoAddDraggedFilterAt0() {
        return doAddDraggedFilterAt0.get();
    }

    public void setDoAddDraggedFilterAt0(boolean doAddDraggedFilterAt0) {
        setValue(this.doAddDraggedFilterAt0, doAddDraggedFilterAt0);
    }

    /// Barless
    public BooleanProperty barlessProperty() {
        return barless;
    }

    public boolean isBarless() {
        return barless.get();
    }

    public void setBarless(boolean barless) {
        setValue(this.barless, barless);
    }

    /// Always on top
    public BooleanProperty alwaysOnTopProperty() {
        return alwaysOnTop;
    }

    public boolean isAlwaysOnTop() {
        return alwaysOnTop.get();
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        setValue(this.alwaysOnTop, alwaysOnTop);
    }

    /// PS3 Show angle
    public BooleanProperty showAngleProperty() {
        return showAngle;
    }

    public boolean isShowAngle() {
        return showAngle.get();
    }

    public void setShowAngle(boolean showAngle) {
        // Persisted under PS3_SHOW_ANGLE's key, since that is the property's name.
        setValue(this.showAngle, showAngle);
    }
}
