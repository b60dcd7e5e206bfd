/*
 * Assembles the user preferences screen as one Category, reading from the singleton
 * AlvetroPreferencesFacade each time build runs. Numeric and boolean settings edit the properties
 * the facade returns, used as they come. Each enum choice instead gets a fresh
 * SimpleObjectProperty, seeded from the facade's current value, plus an observable list of that
 * enum's constants as its options. Every Setting pairs a label constant from this class with a key
 * from AlvetroPreferencesValues. UserOptionsPreferencesCategoryPanel calls build to get its
 * content, and its restart check looks settings up by the same kind of key string.
 */
package pro.alvetro.components.presentation.settings.options;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.components.presentation.settings.InvertedAlvetroToggleControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Group;
import pro.alvetro.preferencesfx.model.Setting;

/**
 * Builds the user preference Category from six groups, each Setting tied to its
 * AlvetroPreferencesValues key through customKey.
 */
public class UserOptionsCategory {
    /**
     * Labels shown next to each Setting. They need not match the preference they edit:
     * CLICK_PROTECTION labels the mute-protection property, EQUALIZER_SHIFT_BEHAVIOUR labels the
     * shift-not-required property, and ALWAYS_ON_FOREGROUND labels the always-on-top property.
     * Renaming a label changes only the displayed text; the customKey calls below decide which
     * preference a Setting maps to.
     */
    public static final String PEAK_HOLD_TIME = "Peak hold time: ";
    public static final String TMP_UNIT = "Temperature unit";
    public static final String LEN_UNIT = "Length unit";
    public static final String ROOM_TMP = "Room temperature";
    public static final String ENABLE_GESTURES = "Enable trackpad/touch gestures";
    public static final String INVERT_GESTURES_VERTICAL = "Invert vertical movement";
    public static final String INVERT_GESTURES_HORIZONTAL = "Invert horizontal movement";
    public static final String CLICK_PROTECTION = "Toggle click protection (keep A depressed)";
    public static final String ALVETRO_COLOR_MODE = "alvetro color mode";
    public static final String BACKGROUND_REALTIME_SPEED = "Background realtime speed";
    public static final String FOREGROUND_REALTIME_SPEED = "Foreground realtime speed";
    public static final String CLOSE_ACTION = "Close action";
    public static final String ALVETRO_MODE = "Alvetro mode";
    public static final String ETHERNET_DISCOVERY_MODE = "Ethernet discovery mode";
    public static final String DISPLAYS_SETUP_WARNING = "Displays setup changed warning";
    public static final String DISPLAYS_WELCOME_PANEL = "Displays welcome panel at startup";
    public static final String BARLESS = "Toggle top bar";
    public static final String ALWAYS_ON_FOREGROUND = "Floating objects always on foreground";
    public static final String EQUALIZER_SHIFT_BEHAVIOUR = "Invert shift behaviour during EQ drag";

    /**
     * Builds a new Category, with new Setting objects and new enum wrapper properties, on every
     * call, so two panels never share editor state created here; name is passed through unchanged
     * to Category.of.
     */
    public static Category build(String name) {
        // Fetched once, and every property and getter call below reads from this one instance.
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        // Used as returned, with no local wrapper, unlike the enum choices further down.
        IntegerProperty backgroundSpeedProperty = preferencesFacade.backgroundRealtimeSpeedProperty();
        IntegerProperty foregroundSpeedProperty = preferencesFacade.foregroundRealtimeSpeedProperty();
        // The choice order follows the enum's declaration order, because values() returns
        // constants in that order; the same holds for every enum list below.
        ObservableList<AlvetroPreferencesData.PeakHoldTime> peakHoldValues = FXCollections.observableArrayList(AlvetroPreferencesData.PeakHoldTime.values());
        // A new property that starts at getPeakHoldTime's value and is not bound to the facade in
        // this method, so picking an item changes only this property; each enum choice below is
        // built the same way.
        ObjectProperty<AlvetroPreferencesData.PeakHoldTime> peakHoldProperty = new SimpleObjectProperty<>(preferencesFacade.getPeakHoldTime());
        DoubleProperty roomTmpProperty = preferencesFacade.roomTmpProperty();
        ObservableList<AlvetroPreferencesData.TmpUnit> tmpUnits = FXCollections.observableArrayList(AlvetroPreferencesData.TmpUnit.values());
        SimpleObjectProperty<AlvetroPreferencesData.TmpUnit> tmpUnitProperty = new SimpleObjectProperty<>(preferencesFacade.getTmpUnit());
        ObservableList<AlvetroPreferencesData.LenUnit> lenUnit = FXCollections.observableArrayList(AlvetroPreferencesData.LenUnit.values());
        SimpleObjectProperty<AlvetroPreferencesData.LenUnit> lenUnitProperty = new SimpleObjectProperty<>(preferencesFacade.getLenUnit());
        BooleanProperty displaysSetupChangedWarning = preferencesFacade.displaysSetupChangedWarningProperty();
        // The welcome-panel setting edits autoStartProject through InvertedAlvetroToggleControl
        // rather than the plain toggle; keep that pairing if either side changes.
        BooleanProperty autoStartProject = preferencesFacade.autoStartProjectProperty();
        // Enable and the two invert flags are three independent Settings; nothing in this method
        // disables the invert toggles while gestures are off.
        BooleanProperty enableGesturesProperty = preferencesFacade.enableGesturesProperty();
        BooleanProperty invertGesturesVerticalProperty = preferencesFacade.invertGesturesVerticalProperty();
        BooleanProperty invertGesturesHorizontalProperty = preferencesFacade.invertGesturesHorizontalProperty();
        // The click-protection toggle edits muteProtectionProperty and is keyed MUTE_PROTECTION;
        // if either the property or the key is renamed, rename the other with it so they stay
        // paired.
        BooleanProperty clickProtectionProperty = preferencesFacade.muteProtectionProperty();
        // The shift-behaviour toggle edits shiftNotRequiredProperty under the SHIFT_NOT_REQUIRED
        // key, again with a label that differs from the preference name.
        BooleanProperty invertShiftBehaviourProperty = preferencesFacade.shiftNotRequiredProperty();
        ObservableList<AlvetroPreferencesData.CloseAction> closeActions = FXCollections.observableArrayList(AlvetroPreferencesData.CloseAction.values());
        SimpleObjectProperty<AlvetroPreferencesData.CloseAction> closeActionProperty = new SimpleObjectProperty<>(preferencesFacade.getCloseAction());
        ObservableList<AlvetroPreferencesData.AlvetroMode> alvetroModes = FXCollections.observableArrayList(AlvetroPreferencesData.AlvetroMode.values());
        SimpleObjectProperty<AlvetroPreferencesData.AlvetroMode> alvetroModeProperty = new SimpleObjectProperty<>(preferencesFacade.getAlvetroMode());
        ObservableList<AlvetroPreferencesData.EthernetDiscoveryMode> ethernetDiscoveryModes = FXCollections.observableArrayList(AlvetroPreferencesData.EthernetDiscoveryMode.values());
        SimpleObjectProperty<AlvetroPreferencesData.EthernetDiscoveryMode> ethernetDiscoveryModeProperty = new SimpleObjectProperty<>(preferencesFacade.getEthernetDiscoveryMode());
        ObservableList<GUIHelper.Stylesheet> stylesheets = FXCollections.observableArrayList(GUIHelper.Stylesheet.values());
        // MAIN is removed from the colour-mode choices, so only the remaining stylesheets can be
        // picked in the Appearance group.
        stylesheets.remove(GUIHelper.Stylesheet.MAIN);
        // Seeded with getCurrentStylesheet; if that returns MAIN, the property holds a value that
        // is not among the choices built just above.
        SimpleObjectProperty<GUIHelper.Stylesheet> globalStylesheetProperty = new SimpleObjectProperty(preferencesFacade.getCurrentStylesheet());
        BooleanProperty barlessProperty = preferencesFacade.barlessProperty();
        BooleanProperty alwaysOnTopProperty = preferencesFacade.alwaysOnTopProperty();

        alvetroModes.remove(AlvetroPreferencesData.AlvetroMode.SERVER);

        // Groups appear in the order given here: Rendering, Meters, Preferences, Gestures, System,
        // Appearance. Each Setting is followed by customKey with its preference key.
        return Category.of(name,
            Group.of("Rendering",
                Setting.of(FOREGROUND_REALTIME_SPEED, foregroundSpeedProperty, 1, 10)
	                .customKey(AlvetroPreferencesValues.FOREGROUND_REALTIME_SPEED.getKey()),
                Setting.of(BACKGROUND_REALTIME_SPEED, backgroundSpeedProperty, 1, 10)
	                .customKey(AlvetroPreferencesValues.BACKGROUND_REALTIME_SPEED.getKey())
            ),
            Group.of("Meters",
                Setting.of(PEAK_HOLD_TIME, peakHoldValues, peakHoldProperty, AlvetroPreferencesData.PeakHoldTime.class,
                    new StringConverter<AlvetroPreferencesData.PeakHoldTime>() {
                        // The display text of each item comes from getDescription, so items are
                        // expected to be non-null; every enum converter in this method uses this
                        // same toString pattern.
                        @Override
                        public String toString(AlvetroPreferencesData.PeakHoldTime object) {
                            return object.getDescription();
                        }

                        @Override
                        public AlvetroPreferencesData.PeakHoldTime fromString(String string) {
                            return null;
                        }
                    }).customKey(AlvetroPreferencesValues.PEAK_HOLD_TIME.getKey())
            ),
            Group.of("Preferences",
                Setting.of(ROOM_TMP, roomTmpProperty, 0.1)
                    .customKey(AlvetroPreferencesValues.ROOM_TMP.getKey()),
                Setting.of(TMP_UNIT, tmpUnits, tmpUnitProperty, AlvetroPreferencesData.TmpUnit.class,
                    new StringConverter<AlvetroPreferencesData.TmpUnit>() {
                        @Override
                        public String toString(AlvetroPreferencesData.TmpUnit object) {
                            return object.getDescription();
                        }

                        @Override
                        public AlvetroPreferencesData.TmpUnit fromString(String string) {
                            return null;
                        }
                    }).customKey(AlvetroPreferencesValues.TMP_UNIT.getKey()),
                Setting.of(LEN_UNIT, lenUnit, lenUnitProperty, AlvetroPreferencesData.LenUnit.class,
                    new StringConverter<AlvetroPreferencesData.LenUnit>() {
                        @Override
                        public String toString(AlvetroPreferencesData.LenUnit object) {
                            return object.getDescription();
                        }

                        @Override
                        public AlvetroPreferencesData.LenUnit fromString(String string) {
                            return null;
                        }
                    }).customKey(AlvetroPreferencesValues.LEN_UNIT.getKey()),
                Setting.of(DISPLAYS_SETUP_WARNING, displaysSetupChangedWarning, new AlvetroToggleControl())
                    .customKey(AlvetroPreferencesValues.DISPLAYS_SETUP_CHANGED_WARNING.getKey())
            ),
            Group.of("Gestures",
                Setting.of(ENABLE_GESTURES, enableGesturesProperty, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.ENABLE_GESTURES.getKey()),
                Setting.of(INVERT_GESTURES_VERTICAL, invertGesturesVerticalProperty, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.INVERT_GESTURES_VERTICAL.getKey()),
                Setting.of(INVERT_GESTURES_HORIZONTAL, invertGesturesHorizontalProperty, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.INVERT_GESTURES_HORIZONTAL.getKey()),
                Setting.of(CLICK_PROTECTION, clickProtectionProperty, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.MUTE_PROTECTION.getKey()),
                Setting.of(EQUALIZER_SHIFT_BEHAVIOUR, invertShiftBehaviourProperty, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.SHIFT_NOT_REQUIRED.getKey())
            ),
            Group.of("System",
                Setting.of(CLOSE_ACTION, closeActions, closeActionProperty, AlvetroPreferencesData.CloseAction.class, new StringConverter<AlvetroPreferencesData.CloseAction>() {
                        @Override
                        public String toString(AlvetroPreferencesData.CloseAction object) {
                            return object.getDescription();
                        }

                        @Override
                        public AlvetroPreferencesData.CloseAction fromString(String string) {
                            return null;
                        }
                    }).customKey(AlvetroPreferencesValues.CLOSE_ACTION.getKey()),
                Setting.of(ETHERNET_DISCOVERY_MODE, ethernetDiscoveryModes, ethernetDiscoveryModeProperty, AlvetroPreferencesData.EthernetDiscoveryMode.class, new StringConverter<AlvetroPreferencesData.EthernetDiscoveryMode>() {
                    @Override
                    public String toString(AlvetroPreferencesData.EthernetDiscoveryMode object) {
                        return object.getDescription();
                    }

                    @Override
                    public AlvetroPreferencesData.EthernetDiscoveryMode fromString(String string) {
                        // Maps display text back through getFromDescription, the inverse of
                        // toString; two constants sharing one description could not both be
                        // recovered this way.
                        return AlvetroPreferencesData.EthernetDiscoveryMode.getFromDescription(string);
                    }
                }).customKey(AlvetroPreferencesValues.ETHERNET_DISCOVERY_MODE.getKey()),
                Setting.of(DISPLAYS_WELCOME_PANEL, autoStartProject, new InvertedAlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.AUTO_START_PROJECT.getKey())
            ),
            Group.of("Appearance",
                Setting.of(ALVETRO_COLOR_MODE, stylesheets, globalStylesheetProperty, GUIHelper.Stylesheet.class, new StringConverter<GUIHelper.Stylesheet>() {
                    @Override
                    public String toString(GUIHelper.Stylesheet object) {
                        return object.getDescription();
                    }

                    @Override
                    public GUIHelper.Stylesheet fromString(String string) {
                        // Converts text back through getFromDescription, mirroring toString above,
                        // in the same way as the Ethernet discovery converter.
                        return GUIHelper.Stylesheet.getFromDescription(string);
                    }
                }).customKey(AlvetroPreferencesValues.CURRENT_STYLESHEET.getKey()),
                Setting.of(BARLESS, barlessProperty, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.BARLESS.getKey()),
                Setting.of(ALWAYS_ON_FOREGROUND, alwaysOnTopProperty, new AlvetroToggleControl())
                        .customKey(AlvetroPreferencesValues.ALWAYS_ON_TOP.getKey())
                )
        );
    }
}
