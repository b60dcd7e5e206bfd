/*
 * Keeps, for each virtual device, a list of automation triggers and a list of actions. It gives
 * each new item the lowest positive id not yet in use and builds a readable description from the
 * item's configuration map. Callers fill a TriggerFX or ActionFX with a type and a configuration
 * map, then call computeTrigger or computeAction. That call sets the id, builds and stores the
 * description, and appends the item to the shared observable list that the getters return. The
 * description builders read values by string keys, cast them, and turn numeric codes into enums.
 * They also remove one-off keys such as channelLabel and earsDescription from the map as they read
 * them. The static getInstance returns one facade per VirtualDeviceFX until deleteInstance drops
 * it.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.MuteGroup;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorMadiNetbaseSlotCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.combobox.ConfiguratorSlotChannelsCmb;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.AutomatorMIDIConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.GPIOConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.OSCDataType;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.DeviceActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.EARSActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.LoudnessActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.MADIRedundancyActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.ResetSlotActionConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.DeviceTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.EARSTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.InputManagerTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.MADIRedundancyTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.TemperatureTriggerConfigurator;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The add, compute and duplicate methods refuse an id that is already in the list, so those paths
 * keep ids unique. The getters return the live lists, so code that edits a list directly skips
 * that check.
 */
public class AutomatorFacade {

    /**
     * Key in an action's configuration map that holds a MuteGroup code. The MUTE_ALL description
     * reads it and resolves it with MuteGroup.fromCode.
     */
    public static final String OBJ_MUTE_GROUP = "muteGroup";

    /**
     * Key for the sync source code. The SYNC and FAST_SRC triggers and the OUTPUT_DARK action read
     * it, and each resolves it against this facade's device.
     */
    public static final String OBJ_SYNC_SOURCE = "syncSource";
    /**
     * Key for a slot channel-block code. OUTPUT_DARK reads it only when the resolved sync source
     * reports isSlot().
     */
    public static final String OBJ_CHANNEL_BLOCK = "channelBlock";
    /**
     * Key for a MADI netbase slot code. OUTPUT_DARK reads it only when the sync source is not a
     * slot but reports isNetwork().
     */
    public static final String OBJ_NETBASE_SLOT = "netbaseSlot";

    //    TRIGGER SYNC/LOCK
    public static final String OBJ_SYNC_MODE = "syncMode";
    /**
     * Key for the SYNC trigger's sub-module code. A negative value such as -1, which is
     * FULL_MODULE in SubModule, adds no slot text. A value of 0 or more becomes "Madi Slot #"
     * followed by the code plus one.
     */
    public static final String OBJ_SYNC_SUB_MODULE = "syncSubModule";

    //    TRIGGER OPERATORS
    public static final String OBJ_OP_CODE = "operatorCode";
    /**
     * Key for the Operator code that the GAIN, TRIM and TEMPERATURE trigger descriptions resolve
     * with Operator.fromCode.
     */
    public static final String OBJ_OPERATOR = "operator";

    /**
     * {@link VirtualDeviceFX} to manage.
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * List of registered {@link TriggerFX}.
     */
    private final ObservableList<TriggerFX> triggers;

    /**
     * List of registered {@link ActionFX}.
     */
    private final ObservableList<ActionFX> actions;

    /**
     * Package-private constructor; instances are obtained through {@link #getInstance(VirtualDeviceFX)}.
     */
    AutomatorFacade(VirtualDeviceFX virtualDeviceFX) {
        // The device is used here only to resolve sync source codes through
        // ProdigyData.SyncSource.getFromCode. It also serves as this instance's key in facadeMap.
        this.virtualDeviceFX = virtualDeviceFX;
        // Both lists start empty. Because they are observable, any UI bound to them updates on
        // each add and removeAll made below.
        this.triggers = FXCollections.observableArrayList();
        this.actions = FXCollections.observableArrayList();
    }

    /*
    TRIGGER
     */

    /**
     * @return an {@link ObservableList} which contains the registered {@link TriggerFX}.
     */
    public ObservableList<TriggerFX> getTriggers() {
        // Returns the live list itself, so listeners attached to it see later changes. Adding to
        // it directly skips the duplicate-id check in addTrigger.
        return this.triggers;
    }

    /**
     * @return an {@link ObservableList} which contains the registered {@link ActionFX}.
     */
    public ObservableList<ActionFX> getActions() {
        return this.actions;
    }

    /**
     * Duplicate the given {@link TriggerFX}.
     *
     * @param triggerFX {@link TriggerFX} to duplicate.
     * @return <tt>true</tt> if the duplicate has been added; <tt>false</tt> otherwise.
     */
    public boolean duplicateTrigger(TriggerFX triggerFX) {
        // The copy takes the lowest free id instead of keeping the source's id, so addTrigger does
        // not reject it as a duplicate. Example: with ids [1, 2] registered, duplicating trigger 1
        // gives the copy id 3.
        TriggerFX duplicated = triggerFX.duplicate();
        int id = this.computeTriggerID();
        duplicated.setId(id);
        return this.addTrigger(duplicated);
    }

    /**
     * Add the given {@link TriggerFX} to the list of registered {@link TriggerFX}s.
     *
     * @param triggerFX {@link TriggerFX} to add.
     * @return <tt>true</tt> if the given {@link TriggerFX} has been added; <tt>false</tt> otherwise.
     */
    public boolean addTrigger(TriggerFX triggerFX) {
        // Reads the id already set on the trigger. computeTrigger and duplicateTrigger set it just
        // before calling this method.
        int id = triggerFX.getId();
        List<Integer> ids = this.getTriggerIDs();
        // A linear search through the sorted snapshot. On a match the list is left unchanged and
        // false is returned.
        if (ids.contains(id)) return false;
        // Once the id check passes, this appends to the end of the list, so list order is
        // insertion order and not id order.
        return this.getTriggers().add(triggerFX);
    }

    /**
     * Compute the given {@link TriggerFX} by setting its {@link TriggerFX#id} and {@link TriggerFX#description} and add
     * it to the list of registered {@link TriggerFX}s.
     *
     * @param triggerFX {@link TriggerFX} to compute.
     * @return <tt>true</tt> if the given {@link TriggerFX} has been computed and added; <tt>false</tt> otherwise.
     */
    public boolean computeTrigger(TriggerFX triggerFX) {

        //  ID
        int id = this.computeTriggerID();
        // computeTriggerID returned an id missing from the current list, so addTrigger below
        // accepts this trigger unless the list changes in between.
        triggerFX.setId(id);

        //  DESCRIPTION
        String description = this.computeTriggerDescription(triggerFX);
        // Building the description can remove the channelLabel or earsDescription key from the
        // trigger's configuration map. After this call the map no longer holds those keys.
        triggerFX.setDescription(description);

        //  ADDING
        return this.addTrigger(triggerFX);

    }

    /**
     * Compute the given {@link TriggerFX}'s description.
     *
     * @param triggerFX {@link TriggerFX} to compute.
     * @return the given {@link TriggerFX}'s description.
     */
    public String computeTriggerDescription(TriggerFX triggerFX) {

        // Chooses wording first by trigger type and then, for SELF_JSON, by the source code. In
        // most SELF_JSON branches a null "value" means the trigger fires on any change, and the
        // text ends with "changes" instead of naming a target value.
        TriggerFX.Type type = triggerFX.getType();
        StringBuilder description = new StringBuilder();

        Map<String, Object> configuration = triggerFX.getConfiguration();
        switch (type) {
            case SELF_JSON -> {
                // The value is cast to Integer and then unboxed, so the triggerSource key must be
                // present. The code must also be known, because fromCode gives null for an unknown
                // code and switching on null throws.
                int triggerSourceCode = (Integer) configuration.get("triggerSource");
                DeviceTriggerConfigurator.Source source = DeviceTriggerConfigurator.Source.fromCode(triggerSourceCode);
                switch (source) {
                    case GAIN -> {
                        String systemLabel = (String) configuration.get("channelLabel");
                        // The two-argument remove deletes the key only while it still maps to this
                        // label. The label is therefore used up here, and a second description
                        // built from the same map would show "null" where the label was.
                        configuration.remove("channelLabel", systemLabel);
                        // Null means "trigger on any gain change" and selects the else branch.
                        // Otherwise the value is compared using the stored operator.
                        Double gain = (Double) configuration.get("value");
                        if (gain != null) {
                            Integer opCode = (Integer) configuration.get(OBJ_OP_CODE);
                            // Operator.fromCode takes an int, so the opCode key must hold a
                            // non-null Integer whenever a value is set.
                            Operator operator = Operator.fromCode(opCode);
                            description
                                    .append("Trigger when '")
                                    .append(systemLabel)
                                    .append("' gain is ")
                                    .append(switch (operator) {
                                        // With code 0, a gain of 3.5 and label "In 1", the text is
                                        // "Trigger when 'In 1' gain is equal to 3.5".
                                        case E -> "equal to " ;
                                        // The operator's description is lowercased. For example,
                                        // code 2 gives "greater than " and code 1 gives "smaller
                                        // than ", with the number appended next.
                                        case ST, GT -> operator.getDescription().toLowerCase() + " ";
                                    })
                                    .append(gain);
                        } else {
                            description
                                    .append("Trigger when '")
                                    .append(systemLabel)
                                    .append("' gain value changes");
                        }
                    }
                    // Same shape as GAIN, except for the wording "trim value is" and "trim value
                    // changes".
                    case TRIM -> {
                        // The label is consumed here in the same way as in the GAIN branch above.
                        String systemLabel = (String) configuration.get("channelLabel");
                        configuration.remove("channelLabel", systemLabel);
                        Double trim = (Double) configuration.get("value");
                        if (trim != null) {
                            Integer opCode = (Integer) configuration.get(OBJ_OP_CODE);
                            Operator operator = Operator.fromCode(opCode);
                            description
                                    .append("Trigger when '")
                                    .append(systemLabel)
                                    .append("' trim value is ")
                                    .append(switch (operator) {
                                        case E -> "equal to " ;
                                        case ST, GT -> operator.getDescription().toLowerCase() + " ";
                                    })
                                    .append(trim);
                        } else {
                            description
                                    .append("Trigger when '")
                                    .append(systemLabel)
                                    .append("' trim value changes");
                        }
                    }
                    case MUTE -> {
                        // The first element of channelOrdinals is the channel category code, so
                        // the list must be non-empty. Its other elements are not read here.
                        List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
                        Integer categoryCode = channelOrdinals.get(0);
                        ChannelCategory category = ChannelCategory.getFromValue(categoryCode);
                        // Stays null when the stored value is absent, and that selects the "mute
                        // value changes" wording below.
                        Boolean muted = null;
                        switch (category) {
                            // For IN channels the stored value can be either an Integer mute flag
                            // or a Boolean enable flag. This branch handles both.
                            case IN -> {
                                Integer mutedAsInt = null;
                                try {
                                    // If the value is a Boolean, this cast throws
                                    // ClassCastException, the empty catch swallows it, and
                                    // mutedAsInt stays null. An Integer 1 means muted and any
                                    // other integer means unmuted.
                                    mutedAsInt = (Integer) configuration.get("value");
                                    if (mutedAsInt != null) muted = mutedAsInt == 1;
                                } catch (ClassCastException ex) {}
                                finally {
                                    // The finally block always runs, but it acts only when no
                                    // Integer was read. It then treats the value as an enable flag
                                    // and inverts it, so true means unmuted and false means muted.
                                    // If the value is absent, both reads give null and muted stays
                                    // null.
                                    if (mutedAsInt == null) {
                                        Boolean enable = (Boolean) configuration.get("value");
                                        if (enable != null) muted = !enable;
                                    }
                                }
                            }
                            // OUT channels store only an Integer. A value of 1 means muted, any
                            // other integer means unmuted, and an absent value leaves muted null.
                            case OUT -> {
                                Integer mutedAsInt = (Integer) configuration.get("value");
                                if (mutedAsInt != null) muted = mutedAsInt == 1;
                            }
                            // These categories store the mute state directly as a Boolean, where
                            // true means muted. A null value here also leads to the "changes"
                            // wording.
                            case DSP, MATRIX_SOURCE, MATRIX_MASTER, SUMMING_BUS, GROUP -> muted = (Boolean) configuration.get("value");
                        }
                        // The label is read only after the category handling, and it is consumed
                        // in the same way as in the GAIN branch.
                        String systemLabel = (String) configuration.get("channelLabel");
                        configuration.remove("channelLabel", systemLabel);
                        if (muted != null) {
                            description
                                    .append("Trigger when '")
                                    .append(systemLabel)
                                    .append("' gets ")
                                    .append(muted ? "muted" : "unmuted");
                        } else {
                            description
                                    .append("Trigger when '")
                                    .append(systemLabel)
                                    .append("' mute value changes");
                        }
                    }
                    case GPIO -> {
                        // The slot and mode codes are unboxed with primitive casts, so both keys
                        // must be present. They are resolved to the GPIOConfigurator enums.
                        int slot = (int) configuration.get("gpSlot");
                        GPIOConfigurator.GPIO gpSlot = GPIOConfigurator.GPIO.fromCode(slot);
                        int mode = (int) configuration.get("gpMode");
                        GPIOConfigurator.Mode gpMode = GPIOConfigurator.Mode.fromCode(mode);
                        // The status may be null in either mode, which gives the "value changes"
                        // wording. Otherwise true prints ON and false prints OFF.
                        Boolean status = (Boolean) configuration.get("value");
                        switch (gpMode) {
                            case ENABLE -> {
                                if (status != null) {
                                    description
                                            .append("Trigger when ")
                                            .append(gpSlot.getDescription())
                                            .append(" enable value is ")
                                            .append(status ? "ON" : "OFF");
                                } else {
                                    description
                                            .append("Trigger when ")
                                            .append(gpSlot.getDescription())
                                            .append(" enable value changes");
                                }
                            }
                            case POLARITY -> {
                                if (status != null) {
                                    description
                                            .append("Trigger when ")
                                            .append(gpSlot.getDescription())
                                            .append(" polarity value is ")
                                            .append(status ? "ON" : "OFF");
                                } else {
                                    description
                                            .append("Trigger when ")
                                            .append(gpSlot.getDescription())
                                            .append(" polarity value changes");
                                }
                            }
                        }
                    }
                    case IN_MNG -> {
                        // The ordinals are zero-based and printed plus one. For example, entry 0
                        // on manager 2 reads "Input Manager #3 - entry #1". All three keys must be
                        // present because they are unboxed.
                        int entryOrdinal = (int) configuration.get("entryOrdinal");
                        int mngOrdinal = (int) configuration.get("inMngOrdinal");
                        int mngModeCode = (int) configuration.get("mngMode");
                        InputManagerTriggerConfigurator.Mode mngMode = InputManagerTriggerConfigurator.Mode.fromCode(mngModeCode);
                        switch (mngMode) {
                            case LOCK -> {
                                // LOCK, COHERENCE and SILENCE share one pattern. A Boolean value
                                // is printed as "true" or "false" after "is equal to", and null
                                // gives "value changes".
                                Boolean value = (Boolean) configuration.get("value");
                                if (value != null) {
                                    description
                                            .append("Trigger when Input Manager #")
                                            .append(mngOrdinal+1)
                                            .append(" - entry #")
                                            .append(entryOrdinal+1)
                                            .append(" lock value is equal to ")
                                            .append(value);
                                } else {
                                    description
                                            .append("Trigger when Input Manager #")
                                            .append(mngOrdinal+1)
                                            .append(" - entry #")
                                            .append(entryOrdinal+1)
                                            .append(" lock value changes");
                                }
                            }
                            case COHERENCE -> {
                                Boolean value = (Boolean) configuration.get("value");
                                if (value != null) {
                                    description
                                            .append("Trigger when Input Manager #")
                                            .append(mngOrdinal+1)
                                            .append(" - entry #")
                                            .append(entryOrdinal+1)
                                            .append(" coherence value is equal to ")
                                            .append(value);
                                } else {
                                    description
                                            .append("Trigger when Input Manager #")
                                            .append(mngOrdinal+1)
                                            .append(" - entry #")
                                            .append(entryOrdinal+1)
                                            .append(" coherence value changes");
                                }
                            }
                            case SILENCE -> {
                                Boolean value = (Boolean) configuration.get("value");
                                if (value != null) {
                                    description
                                            .append("Trigger when Input Manager #")
                                            .append(mngOrdinal+1)
                                            .append(" - entry #")
                                            .append(entryOrdinal+1)
                                            .append(" silence value is equal to ")
                                            .append(value);
                                } else {
                                    description
                                            .append("Trigger when Input Manager #")
                                            .append(mngOrdinal+1)
                                            .append(" - entry #")
                                            .append(entryOrdinal+1)
                                            .append(" silence value changes");
                                }
                            }
                            // ACTIVE ignores "value" completely and always describes the entry
                            // becoming the current active one.
                            case ACTIVE -> description
                                    .append("Trigger when Input Manager #")
                                    .append(mngOrdinal+1)
                                    .append(" - entry #")
                                    .append(entryOrdinal+1)
                                    .append(" is the current active");
                        }
                    }
                    case EARS -> {
                        // The EARS label is consumed by the two-argument remove, in the same way
                        // as channelLabel elsewhere.
                        String theDescription = (String) configuration.get("earsDescription");
                        configuration.remove("earsDescription", theDescription);
                        // The trigger kind code is stored under the key that
                        // EARSTriggerConfigurator publishes, and it is unboxed, so that key is
                        // required.
                        int triggerCode = (int) configuration.get(EARSTriggerConfigurator.OBJ_EARS_TRIGGER);
                        EARSTriggerConfigurator.Trigger trigger = EARSTriggerConfigurator.Trigger.fromCode(triggerCode);
                        switch (trigger) {
                            case ACTIVE -> {
                                // For ACTIVE the value is a Port code, which is turned into the
                                // port's description. Null means the trigger fires whenever the
                                // active source changes.
                                Integer value = (Integer) configuration.get("value");
                                if (value != null) {
                                    EARSTriggerConfigurator.Port triggerPort = EARSTriggerConfigurator.Port.fromCode(value);
                                    description
                                            .append("Trigger when ")
                                            .append(theDescription)
                                            .append(" EARS active signal is on the ")
                                            .append(triggerPort.getDescription())
                                            .append(" port");
                                } else {
                                    description
                                            .append("Trigger when ")
                                            .append(theDescription)
                                            .append(" EARS active signal source changes");
                                }
                            }
                            case AP -> {
                                // AP and BLDS both store a Boolean presence flag. True reads
                                // "present", false reads "not present", and null reads "presence
                                // changes".
                                Boolean value = (Boolean) configuration.get("value");
                                if (value != null) {
                                    description
                                            .append("Trigger when ")
                                            .append(theDescription)
                                            .append(" EARS active port pilot tone is ")
                                            .append(value ? "present" : "not present");
                                } else {
                                    description
                                            .append("Trigger when ")
                                            .append(theDescription)
                                            .append(" EARS active port pilot tone presence changes");
                                }
                            }
                            case BLDS -> {
                                Boolean value = (Boolean) configuration.get("value");
                                if (value != null) {
                                    description
                                            .append("Trigger when ")
                                            .append(theDescription)
                                            .append(" EARS active port BLDS is ")
                                            .append(value ? "present" : "not present");
                                } else {
                                    description
                                            .append("Trigger when ")
                                            .append(theDescription)
                                            .append(" EARS active port BLDS presence changes");
                                }
                            }
                        }
                    }
                    case SYNC -> {
                        Integer syncSourceCode = (Integer) configuration.get(OBJ_SYNC_SOURCE);
                        // The source is resolved against this facade's device, so the same code
                        // can describe a different source on another device.
                        ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode, this.virtualDeviceFX);
                        Integer modeCode = (Integer) configuration.get(OBJ_SYNC_MODE);
                        SyncTriggerMode syncMode = SyncTriggerMode.fromCode(modeCode);
                        // Unlike most branches, the status is unboxed to a primitive boolean here,
                        // so SYNC triggers must store a non-null value. There is no "changes"
                        // wording for them.
                        boolean status = (Boolean) configuration.get("value");
                        String sourceDesc = syncSource.getDescription();
                        Integer subModuleCode = (Integer) configuration.get(OBJ_SYNC_SUB_MODULE);
                        // With sub-module code 2 and a source described as "X", the text becomes
                        // "X Madi Slot #3". The code -1 (FULL_MODULE) leaves the source text
                        // unchanged. The key must be present because the comparison unboxes it.
                        if (subModuleCode >= 0) {
                            sourceDesc += " Madi Slot #" + (subModuleCode + 1);
                        }
                        switch (syncMode) {
                            case SYNC -> {
                                description
                                        .append("Trigger when ")
                                        .append(sourceDesc)
                                        .append(" sync value is ")
                                        .append(status ? "'Sync'" : "'No Sync'");
                            }
                            case LOCK -> {
                                description
                                        .append("Trigger when ")
                                        .append(sourceDesc)
                                        .append(" lock value is ")
                                        .append(status ? "'Lock'" : "'No Lock'");
                            }
                        }
                    }
                    case FAST_SRC -> {
                        Integer syncSourceCode = (Integer) configuration.get(OBJ_SYNC_SOURCE);
                        ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode, this.virtualDeviceFX);
                        // A Boolean value where true reads "is bypassed" and false reads "is
                        // active". Null appends "status changes" instead.
                        Boolean bypass = (Boolean) configuration.get("value");
                        description
                                .append("Trigger when ")
                                .append(syncSource.getDescription())
                                .append(" FastSRC");
                        if (bypass != null) {
                            description
                                    .append(" is ")
                                    .append(bypass ? "bypassed" : "active");
                        } else {
                            description.append(" status changes");
                        }
                    }
                    case TEMPERATURE -> {
                        Integer fanCode = (Integer) configuration.get("fanCode");
                        TemperatureTriggerConfigurator.Fan fan = TemperatureTriggerConfigurator.Fan.fromCode(fanCode);
                        // The temperature is printed as a Double. With operator code 2 and a value
                        // of 45.0, the text ends "temperature is greater than 45.0 °C".
                        Double temp = (Double) configuration.get("value");
                        Integer opCode = (Integer) configuration.get(OBJ_OP_CODE);
                        Operator operator = Operator.fromCode(opCode);
                        description
                                .append("Trigger when ")
                                .append(fan.getDescription())
                                .append(" temperature is ")
                                .append(switch (operator) {
                                    case E -> " equal to " ;
                                    case ST, GT -> operator.getDescription().toLowerCase() + " ";
                                })
                                .append(temp)
                                .append(" °C");
                    }
                    // Reads nothing from the configuration. The text is fixed.
                    case FRONT_PANEL -> description.append("Trigger when the front panel gets unlocked");
                    case MADI_REDUNDANCY -> {
                        // The MADI redundancy trigger kind decides whether "value" holds a
                        // Priority code or a Force code.
                        Integer triggerCode = (Integer) configuration.get("madiRedTrigger");
                        MADIRedundancyTriggerConfigurator.Trigger trigger = MADIRedundancyTriggerConfigurator.Trigger.fromCode(triggerCode);
                        switch (trigger) {
                            case PRIORITY -> {
                                Integer priorityCode = (Integer) configuration.get("value");
                                description.append("Trigger when MADI Redundancy Priority ");
                                if (priorityCode != null) {
                                    MADIRedundancyTriggerConfigurator.Priority priority = MADIRedundancyTriggerConfigurator.Priority.fromCode(priorityCode);
                                    // Each Priority code maps to its own phrase. PRIORITY_OFF says
                                    // "gets disabled" and also shows the priority's description in
                                    // parentheses. The other priorities say "is set to
                                    // '<description>'".
                                    description.append(switch (priority) {
                                        case PRIORITY_OFF -> " gets disabled (" + priority.getDescription() + ")";
                                        case NO_PRIORITY, MADI1, MADI2 -> "is set to '" + priority.getDescription() + "'";
                                    });
                                } else {
                                    description.append("setting changes");
                                }
                            }
                            case FORCE -> {
                                Integer forceCode = (Integer) configuration.get("value");
                                description.append("Trigger when MADI Redundancy Force ");
                                if (forceCode != null) {
                                    MADIRedundancyTriggerConfigurator.Force force = MADIRedundancyTriggerConfigurator.Force.fromCode(forceCode);
                                    // OFF reads as "gets disabled (<description>)". MADI1 and
                                    // MADI2 read "is set to '<description>'". A null force code
                                    // appends "setting changes".
                                    description.append(switch (force) {
                                        case OFF -> "gets disabled (" + force.getDescription() + ")";
                                        case MADI1, MADI2 -> "is set to '" + force.getDescription() + "'";
                                    });
                                } else {
                                    description.append("setting changes");
                                }
                            }
                        }
                    }
                    case SNAPSHOTS -> {
                        description.append("Trigger when last recalled snapshot position value ");
                        // The snapshot position is zero-based and printed plus one, so a stored 0
                        // reads "is equal to #1".
                        Integer position = (Integer) configuration.get("value");
                        if (position != null) {
                            description.append("is equal to #").append(position + 1);
                        } else {
                            description.append("changes");
                        }
                    }
                    case PSU -> {
                        // The PSU index is zero-based and printed plus one, and it must be present
                        // because the addition unboxes it. A null status prints "changes".
                        Integer psuCode = (Integer) configuration.get("targetPSU");
                        Integer value = (Integer) configuration.get("value");
                        description
                                .append("Trigger when PSU #")
                                .append(psuCode + 1)
                                .append(" status ");
                        if (value != null) {
                            ProdigyData.PSUStatus psuStatus = ProdigyData.PSUStatus.getFromCode(value);
                            description
                                    .append("is equal to '")
                                    .append(psuStatus.getDescription())
                                    .append("'");
                        } else {
                            description.append("changes");
                        }
                    }
                }
            }
            case INTERVAL -> {
                description.append("Perform action every");
                // The period is in milliseconds and is shown in the largest unit that divides it
                // exactly, checked from hours down to milliseconds.
                int period = (int) configuration.get("period");
                // HOURS
                if (period % 3600000 == 0) {
                    description.append(" ")
                            .append(period / 3600000)
                            .append(" hours");
                }
                // MINUTES
                else if (period % 60000 == 0) {
                    description.append(" ")
                            .append(period / 60000)
                            .append(" minutes");
                }
                // SECONDS
                else if (period % 1000 == 0) {
                    description.append(" ")
                            .append(period / 1000)
                            .append(" seconds");
                }
                // MILLIS
                else {
                    description.append(" ")
                            .append(period)
                            .append(" milliseconds");
                }
            }
            case CRON -> {
                // The cron expression is quoted exactly as stored. It is not parsed or checked
                // here.
                String exp = (String) configuration.get("cron");
                description
                        .append("cron expression '")
                        .append(exp)
                        .append("'");
            }
            case LTC -> {
                description.append("LTC trigger (");
                // Hours, minutes and seconds are printed without zero padding. For example, 1, 5
                // and 0 give "LTC trigger (hh:1 mm:5 ss:0)".
                int hh = (int) configuration.get("hh");
                int mm = (int) configuration.get("mm");
                int ss = (int) configuration.get("ss");
                description
                        .append("hh:")
                        .append(hh)
                        .append(" ")
                        .append("mm:")
                        .append(mm)
                        .append(" ")
                        .append("ss:")
                        .append(ss)
                        .append(")");
            }
            case MIDI -> {
                int code = (int) configuration.get("midiCommand");
                AutomatorMIDIConfigurator.Command command = AutomatorMIDIConfigurator.Command.fromCode(code);
                int channel = (int) configuration.get("midiChannel");
                // Channel 0 means any channel. Any other stored channel is printed minus one, so a
                // stored 3 reads "MIDI Channel #2". The action branch further down prints its
                // channel plus one instead.
                String target = channel == 0 ? "any MIDI channel" : "MIDI Channel #" + (channel - 1);
                description
                        .append("Trigger when ")
                        .append(target)
                        .append(" receives a '")
                        .append(command.getDescription())
                        .append("' command");

                // A null P1 matches any value. Otherwise the value is shown as two-digit uppercase
                // hex, so 10 prints as "0x0A".
                Integer p1 = (Integer) configuration.get("midiP1Value");
                description.append(" (P1: ");
                if (p1 != null) {
                    description.append("0x")
                            .append(String.format("%02X", p1));
                } else {
                    description.append("any value");
                }

                // The midiHasP2 flag is unboxed, so it must be stored. The P2 part, whether a
                // value or "any value", is added only when the flag is true.
                boolean hasP2 = (boolean) configuration.get("midiHasP2");
                if (hasP2) {
                    Integer p2 = (Integer) configuration.get("midiP2Value");
                    description.append("; P2: ");
                    if (p2 != null) {
                        description.append("0x")
                                .append(String.format("%02X", p2));
                    } else {
                        description.append("any value");
                    }
                }


                // Closes the parenthesis opened at " (P1: ", whether or not a P2 part was added.
                description.append(")");

            }
            case OSC -> {
                String path = (String) configuration.get("path");
                description
                        .append("Trigger when OSC address '")
                        .append(path)
                        .append("' receives");
                String typeString = (String) configuration.get("data_type");
                // An unknown or missing data type gives a null dataType, and the text then ends
                // with "any message".
                OSCDataType dataType = OSCDataType.fromType(typeString);
                if (dataType != null) {
                    description.append(" the message");
                    // The value is cast according to the data type. FLOAT must be stored as a
                    // Double and INT as an Integer, because casting an Object to a primitive
                    // unboxes only from the matching wrapper.
                    Object value = configuration.get("value");
                    switch (dataType) {
                        case STRING -> description
                                .append(" \"")
                                .append((String) value)
                                .append("\"");
                        case FLOAT -> description
                                .append(": ")
                                .append((double) value);
                        case INT -> description
                                .append(": ")
                                .append((int) value);
                    }
                } else {
                    description.append(" any message");
                }
            }
        }

        // Gives the text built so far, including when no case appended anything.
        return description.toString();
    }

    /**
     * @return a {@link List<Integer>} containing all of the {@link TriggerFX} IDs sorted (natural order).
     */
    public List<Integer> getTriggerIDs() {
        // A sorted, unmodifiable snapshot. Triggers added or removed later do not change a list
        // already returned.
        return this.getTriggers()
                .stream()
                .map(TriggerFX::getId)
                .sorted(Integer::compareTo)
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Compute a non-taken {@link TriggerFX} ID.
     *
     * @return a non-taken {@link TriggerFX} ID.
     */
    public int computeTriggerID() {
        // Finds the smallest positive id not yet used by walking the sorted ids. When the ids are
        // distinct and positive, which addTrigger's duplicate check helps keep, the result is
        // always a free id.
        List<Integer> ids = this.getTriggerIDs();
        int index = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            // Reaching the end without a gap means ids 1 to size are all used, so size plus one is
            // returned. An empty list gives 1.
            if (i == ids.size()) return index;
            int id = ids.get(i);
            // The first position where the stored id differs from its expected value marks a gap.
            // For example, [1, 2, 4] returns 3 when i is 2.
            if (id != index) return index;
            else index++;
        }
        // The loop returns once i reaches ids.size(), so this value is reached only if every index
        // up to Integer.MAX_VALUE - 1 matched.
        return -1;
    }

    /**
     * Delete all of the given <tt>triggers</tt>.
     *
     * @param triggers {@link List<TriggerFX>} of {@link TriggerFX} to delete.
     */
    public boolean removeTriggers(List<TriggerFX> triggers) {
        // Removes by equals and returns true if at least one element was removed. The freed ids
        // become gaps that computeTriggerID hands out again.
        return this.getTriggers().removeAll(triggers);
    }



    /*
    ACTION
     */

    public boolean duplicateAction(ActionFX actionFX) {
        // Works like duplicateTrigger. The copy takes the lowest free action id so that addAction
        // accepts it.
        ActionFX duplicated = actionFX.duplicate();
        int id = this.computeActionID();
        duplicated.setId(id);
        return this.addAction(duplicated);
    }

    /**
     * Add the given {@link ActionFX} to the list of registered {@link ActionFX}s.
     *
     * @param actionFX {@link ActionFX} to add.
     * @return <tt>true</tt> if the given {@link ActionFX} has been added; <tt>false</tt> otherwise.
     */
    public boolean addAction(ActionFX actionFX) {
        // Same duplicate-id check as addTrigger, but against the action ids. On a clash it returns
        // false and leaves the list unchanged.
        int id = actionFX.getId();
        List<Integer> ids = this.getActionsIDs();
        if (ids.contains(id)) return false;
        // Appends to the end, so the list keeps insertion order and not id order.
        return this.getActions().add(actionFX);
    }

    /**
     * Compute the given {@link ActionFX} by setting its {@link ActionFX#id} and {@link ActionFX#description} and add it
     * to the list of registered {@link ActionFX}s.
     *
     * @param actionFX {@link ActionFX} to compute.
     * @return <tt>true</tt> if the given {@link ActionFX} has been computed and added; <tt>false</tt> otherwise.
     */
    public boolean computeAction(ActionFX actionFX) {

        //  ID
        int id = this.computeActionID();
        // The next steps run in order: set a free id, build the description (which may remove
        // one-off keys from the map), mark the action enabled, then add it. Only this path sets
        // enabled, and duplicateAction and addAction do not.
        actionFX.setId(id);

        //  DESCRIPTION
        String description = this.computeActionDescription(actionFX);
        actionFX.setDescription(description);

        //  STATUS
        actionFX.setEnabled(true);

        //  ADDING
        return this.addAction(actionFX);

    }

    /**
     * Compute the given {@link ActionFX}'s description.
     *
     * @param actionFX {@link ActionFX} to compute.
     * @return the given {@link ActionFX}'s description.
     */
    public String computeActionDescription(ActionFX actionFX) {

        // Most values here are unboxed with primitive casts, so the keys each branch reads must be
        // present and non-null. Every action type, not only SELF_JSON, gets the delay suffix added
        // at the end.
        ActionFX.Type type = actionFX.getType();
        StringBuilder description = new StringBuilder();

        Map<String, Object> configuration = actionFX.getConfiguration();
        switch (type) {
            case SELF_JSON -> {
                // The target code must be present and known. An unknown code gives a null enum,
                // and the switch then throws.
                int actionTargetCode = (int) configuration.get("actionTarget");
                DeviceActionConfigurator.Target actionTarget = DeviceActionConfigurator.Target.fromCode(actionTargetCode);
                switch (actionTarget) {
                    case GAIN -> {
                        // The gain must be stored as a Double, because the primitive cast unboxes
                        // only from that wrapper.
                        double gain = (double) configuration.get("value");
                        String systemLabel = (String) configuration.get("channelLabel");
                        // The label is consumed by the two-argument remove, just as in the trigger
                        // descriptions.
                        configuration.remove("channelLabel", systemLabel);
                        description
                                .append("Set ").append("'").append(systemLabel).append("'")
                                .append(" gain to ")
                                .append(gain);
                    }
                    case TRIM -> {
                        // The trim is read and its label consumed in the same way as gain. Only
                        // the wording changes.
                        double trim = (double) configuration.get("value");
                        String systemLabel = (String) configuration.get("channelLabel");
                        configuration.remove("channelLabel", systemLabel);
                        description
                                .append("Set ").append("'").append(systemLabel).append("'")
                                .append(" trim to ")
                                .append(trim);
                    }
                    case MUTE -> {
                        List<Integer> channelOrdinals = (List<Integer>) configuration.get("channelOrdinals");
                        // The first element of channelOrdinals is the category code, so the list
                        // must be non-empty.
                        Integer categoryCode = channelOrdinals.get(0);
                        ChannelCategory category = ChannelCategory.getFromValue(categoryCode);
                        Boolean muted = null;
                        switch (category) {
                            case IN -> {
                                Integer mutedAsInt = null;
                                try {
                                    // An Integer value of 1 means muted. A Boolean value makes
                                    // this cast throw, the catch swallows it, and the finally
                                    // block reads the value as an enable flag instead.
                                    mutedAsInt = (Integer) configuration.get("value");
                                    muted = mutedAsInt == 1;
                                } catch (ClassCastException ex) {}
                                finally {
                                    // Runs only when no Integer was read. It inverts the enable
                                    // flag, so true means unmuted and false means muted.
                                    if (mutedAsInt == null) {
                                        Boolean enable = (Boolean) configuration.get("value");
                                        if (enable != null) muted = !enable;
                                    }
                                }
                            }
                            case OUT -> {
                                // For OUT channels the Integer is unboxed, so it must be present.
                                // A value of 1 means muted and any other integer means unmuted.
                                int mutedAsInt = (Integer) configuration.get("value");
                                muted = mutedAsInt == 1;
                            }
                            // These categories store the mute state directly as a Boolean, where
                            // true means muted.
                            case DSP, MATRIX_SOURCE, MATRIX_MASTER, SUMMING_BUS, GROUP -> muted = (Boolean) configuration.get("value");
                        }
                        // The label is consumed only in this branch. When muted is null, the key
                        // stays in the map.
                        if (muted != null) {
                            String systemLabel = (String) configuration.get("channelLabel");
                            configuration.remove("channelLabel", systemLabel);
                            description
                                    .append("Set ").append("'").append(systemLabel).append("'")
                                    .append(" mute to ")
                                    .append(muted);
                        } else {
                            // When no mute state was found, only an error is logged. The
                            // description then gets no text for this target and may end up empty
                            // or hold only the delay suffix.
                            LogManager.getLogger().error("Shouldn't be here...");
                        }
                    }
                    case SNAPSHOTS -> {
                        // The snapshot ordinal is zero-based and printed plus one, so 0 reads
                        // "Recall Snapshot #1".
                        int ordinal = (int) configuration.get("snapshotOrdinal");
                        description.append("Recall Snapshot #").append(ordinal + 1);
                    }
                    case GPIO -> {
                        int slot = (int) configuration.get("gpSlot");
                        GPIOConfigurator.GPIO gpSlot = GPIOConfigurator.GPIO.fromCode(slot);
                        int mode = (int) configuration.get("gpMode");
                        GPIOConfigurator.Mode gpMode = GPIOConfigurator.Mode.fromCode(mode);
                        // The status is a required boolean. Both modes print true as ON and false
                        // as OFF.
                        boolean status = (boolean) configuration.get("value");
                        switch (gpMode) {
                            case ENABLE -> description
                                    .append("Set ")
                                    .append(gpSlot.getDescription())
                                    .append(" enable value to ")
                                    .append(status ? "ON" : "OFF");
                            case POLARITY -> description
                                    .append("Set ")
                                    .append(gpSlot.getDescription())
                                    .append(" polarity value to ")
                                    .append(status ? "ON" : "OFF");
                        }
                    }
                    case IN_MNG -> {
                        int entryOrdinal = (int) configuration.get("entryOrdinal");
                        int mngOrdinal = (int) configuration.get("inMngOrdinal");
                        // An entry ordinal of -1 means manual mode is switched off for the whole
                        // manager. Any other value selects that entry, printed plus one.
                        if (entryOrdinal == -1) {
                            description
                                    .append("Disable MANUAL on Input Manager #")
                                    .append(mngOrdinal + 1);
                        } else {
                            description
                                    .append("Set MANUAL on Input Manager #")
                                    .append(mngOrdinal + 1)
                                    .append(" - entry #")
                                    .append(entryOrdinal + 1);
                        }
                    }
                    case EARS -> {
                        // The EARS label is consumed by the two-argument remove.
                        String theDescription = (String) configuration.get("earsDescription");
                        configuration.remove("earsDescription", theDescription);
                        int earsTargetCode = (int) configuration.get("earsTarget");
                        EARSActionConfigurator.Target earsTarget = EARSActionConfigurator.Target.fromCode(earsTargetCode);
                        switch (earsTarget) {
                            case ON_OFF -> {
                                // For ON_OFF the payload is a boolean. For PRIORITY and FORCE the
                                // same key holds an int code, so its type depends on the target.
                                boolean payload = (boolean) configuration.get("earsPayload");
                                description
                                        .append("Set ")
                                        .append(theDescription)
                                        .append(" EARS ")
                                        .append(payload ? " active" : " inactive");
                            }
                            case PRIORITY -> {
                                int payload = (int) configuration.get("earsPayload");
                                EARSActionConfigurator.Priority priority = EARSActionConfigurator.Priority.fromCode(payload);
                                // MAIN and BACKUP name a port and AUTO does not. In every case the
                                // EARS label comes after the priority wording.
                                description
                                        .append("Set priority")
                                        .append(switch (priority) {
                                            case MAIN -> " on MAIN port";
                                            case BACKUP -> " on BACKUP port";
                                            case AUTO -> " on AUTO";
                                        })
                                        .append(" for EARS port ")
                                        .append(theDescription);
                            }
                            case FORCE -> {
                                int payload = (int) configuration.get("earsPayload");
                                EARSActionConfigurator.Force force = EARSActionConfigurator.Force.fromCode(payload);
                                // The Force description opens the sentence. For example, it gives
                                // "<force description> on EARS port <label>".
                                description
                                        .append(force.getDescription())
                                        .append(" on EARS port ")
                                        .append(theDescription);
                            }
                        }
                    }
                    case OUTPUT_DARK -> {
                        int syncSourceCode = (int) configuration.get(OBJ_SYNC_SOURCE);
                        // The source is resolved against this facade's device. Its isSlot and
                        // isNetwork flags decide which extra key, if any, is read.
                        ProdigyData.SyncSource syncSource = ProdigyData.SyncSource.getFromCode(syncSourceCode, this.virtualDeviceFX);
                        ConfiguratorSlotChannelsCmb.SlotChannelsBlock channelBlock = null;
                        ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot netbaseSlot = null;
                        // A slot source reads a channel-block code. Otherwise a network source
                        // reads a netbase slot code. Any other source reads neither, and the
                        // description gets no parenthetical detail.
                        if (syncSource.isSlot()) {
                            int blockCode = (int) configuration.get(OBJ_CHANNEL_BLOCK);
                            channelBlock = ConfiguratorSlotChannelsCmb.SlotChannelsBlock.getFromCode(blockCode);
                        }
                        else if (syncSource.isNetwork()) {
                            int netbaseSlotCode = (int) configuration.get(OBJ_NETBASE_SLOT);
                            netbaseSlot = ConfiguratorMadiNetbaseSlotCmb.MadiNetbaseSlot.getFromCode(netbaseSlotCode);
                        }
                        // The Output Dark flag is a required boolean and is printed as "true" or
                        // "false".
                        boolean outputDark = (boolean) configuration.get("value");
                        description
                                .append("Set Output Dark to ")
                                .append(outputDark)
                                .append(" on ")
                                .append(syncSource.getDescription());
                        // At most one of the two is non-null, because the branches above are
                        // exclusive. The slot detail is added in parentheses after the source
                        // name.
                        if (channelBlock != null) {
                            description.append(" (").append(channelBlock.getDescription()).append(")");
                        } else if (netbaseSlot != null){
                            description.append(" (").append(netbaseSlot.getDescription()).append(" slot)");
                        }
                    }
                    case MUTE_ALL -> {
                        // The group code is resolved with MuteGroup.fromCode. Its description is
                        // uppercased with Locale.ROOT, so the text does not depend on the user's
                        // locale.
                        int groupCode = (int) configuration.get(OBJ_MUTE_GROUP);
                        MuteGroup muteGroup = MuteGroup.fromCode(groupCode);
                        boolean muted = (boolean) configuration.get("value");
                        description
                                .append("Set MUTE ")
                                .append(muteGroup.getDescription().toUpperCase(Locale.ROOT))
                                .append(" to ")
                                .append(muted);
                    }
                    case LOUDNESS -> {
                        int meterNumber = (int) configuration.get("meterNumber");
                        // The meter is looked up by its number, and its default label names it in
                        // the text. The loudness action code picks Play, Pause or Reset.
                        ProdigyLoudnessMeter meter = ProdigyLoudnessMeter.fromNumber(meterNumber);
                        int code = (int) configuration.get("loudnessAction");
                        LoudnessActionConfigurator.Action loudnessAction = LoudnessActionConfigurator.Action.fromCode(code);
                        switch (loudnessAction) {
                            case PLAY -> description.append("Play ").append(meter.getDefaultLabel());
                            case PAUSE -> description.append("Pause ").append(meter.getDefaultLabel());
                            case RESET -> description.append("Reset ").append(meter.getDefaultLabel());
                        }
                    }
                    case RESET_SLOT -> {
                        // The slot code is resolved with
                        // ResetSlotActionConfigurator.Slot.fromCode, and its description fills
                        // "Reset <slot> slot".
                        int code = (int) configuration.get("toReset");
                        ResetSlotActionConfigurator.Slot slot = ResetSlotActionConfigurator.Slot.fromCode(code);
                        description
                                .append("Reset ")
                                .append(slot.getDescription())
                                .append(" slot");
                    }
                    case PLUGIN_BYPASS -> {
                        String systemLabel = (String) configuration.get("channelLabel");
                        configuration.remove("channelLabel", systemLabel);
                        // The plugin index is zero-based and printed plus one, and it must be
                        // present because the addition unboxes it. The label is consumed before
                        // the index is read.
                        Integer pluginIdx = (Integer) configuration.get("pluginIdx");
                        boolean bypassed = (boolean) configuration.get("value");
                        description
                                .append("Set bypass ")
                                .append(bypassed ? "ON" : "OFF")
                                .append(" on plugin #")
                                .append(pluginIdx + 1)
                                .append(" of ")
                                .append(systemLabel);
                    }
                    // Reads nothing from the configuration. The text is fixed.
                    case FRONT_PANEL -> description.append("Lock the front panel");
                    case MADI_REDUNDANCY -> {
                        // The slot code and the trigger code are resolved through their own enums.
                        // The trigger code comes from ASMData.ActionTriggers.
                        Integer slotCode = (Integer) configuration.get("madiSlot");
                        MADIRedundancyActionConfigurator.Slot slot = MADIRedundancyActionConfigurator.Slot.fromCode(slotCode);
                        Integer triggerCode = (Integer) configuration.get("madiActionTrigger");
                        ASMData.ActionTriggers trigger = ASMData.ActionTriggers.getFromCode(triggerCode);
                        // Objects.equals does not throw if the trigger is null. NO_ACTION gets the
                        // "Not assigned" wording, and any other trigger is named by its
                        // description.
                        if (Objects.equals(trigger, ASMData.ActionTriggers.NO_ACTION)) {
                            description
                                    .append("Set Force on ")
                                    .append(slot.getDescription())
                                    .append(" to 'Not assigned'");
                        } else {
                            description
                                    .append("Force ")
                                    .append(slot.getDescription())
                                    .append(" to ")
                                    .append(trigger.getDescription());
                        }

                    }
                    case FADE_IN_OUT -> {
                        // A true value means fade out and false means fade in. The label is
                        // consumed after it is read.
                        boolean fadeOut = (boolean) configuration.get("value");
                        String systemLabel = (String) configuration.get("channelLabel");
                        configuration.remove("channelLabel", systemLabel);
                        description
                                .append("Perform a ")
                                .append(fadeOut ? "Fade Out" : "Fade In")
                                .append(" on '")
                                .append(systemLabel)
                                .append("'");
                    }
                }
            }
            case HTTP -> {
                // The URL and verb are printed as stored, and neither is checked here.
                String url = (String) configuration.get("url");
                String verb = (String) configuration.get("verb");
                description
                        .append("HTTP ")
                        .append(verb)
                        .append(" call to URL ")
                        .append(url);
            }
            case TCP, UDP -> {
                // TCP and UDP share this branch. The type's internal description tells them apart
                // in the text.
                description
                        .append("Send Remote Command ")
                        .append(type.getInternalDescription());
                String hostName = (String) configuration.get("hostname");
                // The port must be present because it is unboxed. It is joined to the host name as
                // "host:port".
                int port = (int) configuration.get("port");
                description
                        .append(" to ")
                        .append(hostName)
                        .append(":")
                        .append(port);
            }
            case OSC -> {
                String hostname = (String) configuration.get("hostname");
                int port = (int) configuration.get("port");
                String path = (String) configuration.get("path");
                String typeString = (String) configuration.get("data_type");
                // Unlike the OSC trigger, this branch switches on dataType without a null branch,
                // so an OSC action needs a data type that OSCDataType.fromType recognises.
                OSCDataType dataType = OSCDataType.fromType(typeString);
                description.append("Send the message");
                // As in the trigger, FLOAT values must be Doubles and INT values Integers, because
                // each primitive cast unboxes only from the matching wrapper.
                Object value = configuration.get("value");
                switch (dataType) {
                    case STRING -> description
                            .append(" \"")
                            .append((String) value)
                            .append("\"");
                    case FLOAT -> description
                            .append(": ")
                            .append((double) value);
                    case INT -> description
                            .append(": ")
                            .append((int) value);
                }
                description
                        .append(" to ")
                        .append(hostname)
                        .append(":")
                        .append(port)
                        .append(", OSC address '")
                        .append(path)
                        .append("'");
            }
            case MIDI -> {
                int code = (int) configuration.get("midiCommand");
                AutomatorMIDIConfigurator.Command command = AutomatorMIDIConfigurator.Command.fromCode(code);
                // The action prints its channel plus one, so a stored 0 reads "Channel #1". The
                // trigger branch instead treats 0 as "any channel" and subtracts one.
                int channel = (int) configuration.get("midiChannel");
                description
                        .append("Send a '")
                        .append(command.getDescription())
                        .append("' command to Channel #")
                        .append(channel + 1);

                // P1 is required here, because it is unboxed, and it is shown as two-digit
                // uppercase hex. For example, 127 prints as "0x7F".
                int p1 = (int) configuration.get("midiP1Value");
                description
                        .append(" (P1: 0x")
                        .append(String.format("%02X", p1));

                // P2 is optional. When it is null, the whole "; P2:" part is left out instead of
                // printing "any value".
                Integer p2 = (Integer) configuration.get("midiP2Value");
                if (p2 != null) {
                    description.append("; P2: 0x")
                            .append(String.format("%02X", p2));
                }

                description.append(")");
            }
            case REMOTE_JSON -> {
                String systemLabel = (String) configuration.get("channelLabel");
                // The label is consumed as in the other branches, and the remote device type
                // string is printed as stored.
                configuration.remove("channelLabel", systemLabel);
                String hostName = (String) configuration.get("hostname");
                int port = (int) configuration.get("port");
                String typeString = (String) configuration.get("devType");
                // The action's linked trigger is appended through its string form. Whatever
                // getTrigger returns decides how it looks in the text.
                description
                        .append("Reflect value of trigger ")
                        .append(actionFX.getTrigger())
                        .append(" on '")
                        .append(systemLabel)
                        .append("' @")
                        .append(hostName)
                        .append(":")
                        .append(port)
                        .append(" (")
                        .append(typeString)
                        .append(")");
            }
        }

        // DELAY
        int delay = actionFX.getDelay();
        // Added after every type's text. A delay of 500 adds " - with a delay of 500ms", and zero
        // or negative delays add nothing.
        if (delay > 0) description
                .append(" - with a delay of ")
                .append(delay)
                .append("ms");

        return description.toString();
    }

    /**
     * @return a {@link List<Integer>} containing all of the {@link ActionFX} IDs sorted (natural order).
     */
    public List<Integer> getActionsIDs() {
        // A sorted, unmodifiable snapshot of the action ids. It does not change when the list does
        // later.
        return this.getActions()
                .stream()
                .map(ActionFX::getId)
                .sorted(Integer::compareTo)
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Compute a non-taken {@link ActionFX} ID.
     *
     * @return a non-taken {@link ActionFX} ID.
     */
    public int computeActionID() {
        // Uses the same gap search as computeTriggerID. For example, ids [1, 3] give 2, [1, 2]
        // give 3 and an empty list gives 1.
        List<Integer> ids = this.getActionsIDs();
        int index = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (i == ids.size()) return index;
            int id = ids.get(i);
            if (index != id) return index;
            else index++;
        }
        // Reached only if the loop finishes without returning, which needs Integer.MAX_VALUE ids
        // that all matched their positions.
        return -1;
    }

    /**
     * Delete all of the given <tt>actions</tt>.
     *
     * @param actions {@link List<ActionFX>} of {@link ActionFX} to delete.
     */
    public boolean removeActions(List<ActionFX> actions) {
        // Removes by equals and returns true if at least one element was removed. The freed ids
        // become gaps that computeActionID reuses.
        return this.getActions().removeAll(actions);
    }

    /**
     * Comparison operators stored as int codes under OBJ_OP_CODE. Each has a readable description
     * that the descriptions lowercase, and a symbol.
     */
    public enum Operator {

        E(0, "Equals", "="),
        ST(1, "Smaller Than", "<"),
        GT(2, "Greater Than", ">");

        /**
         * Filled by the static block after all constants exist. Lookups use the stored code and
         * not the ordinal.
         */
        private static final Map<Integer, Operator> codes = new HashMap<>();
        static { for (Operator value : values()) codes.put(value.getCode(), value); }

        private final int code;
        private final String description;
        private final String operator;

        Operator(int code, String description, String operator) {
            this.code = code;
            this.description = description;
            this.operator = operator;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getOperator() {
            return operator;
        }

        /**
         * Gives null for any code other than 0, 1 or 2. The int parameter means a caller passing a
         * null Integer fails while unboxing, before the lookup.
         */
        public static Operator fromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Decides whether a SYNC trigger describes the sync state (code 0) or the lock state (code 1).
     */
    public enum SyncTriggerMode {

        SYNC(0, "Sync"),
        LOCK(1, "Lock");

        private static final Map<Integer, SyncTriggerMode> codes = new HashMap<>();
        static { for (SyncTriggerMode value : values()) codes.put(value.getCode(), value); }

        private final int code;
        private final String description;

        SyncTriggerMode(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Gives null for any code other than 0 or 1.
         */
        public static SyncTriggerMode fromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Codes for sync sub-modules. -1 stands for the whole module and 0 to 3 for MADI slots 1 to 4,
     * which matches the "code + 1" slot number that the SYNC trigger description prints.
     */
    public enum SubModule {

        FULL_MODULE(-1, "Full Module"),
        MADI_SLOT_1(0, "Madi #1"),
        MADI_SLOT_2(1, "Madi #2"),
        MADI_SLOT_3(2, "Madi #3"),
        MADI_SLOT_4(3, "Madi #4");

        private static final Map<Integer, SubModule> codes = new HashMap<>();
        static { for (SubModule value : values()) codes.put(value.getCode(), value); }

        private final int code;
        private final String description;

        SubModule(int code, String description) {
            this.code = code;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Gives null for any code outside -1 to 3.
         */
        public static SubModule getFromCode(int code) {
            return codes.get(code);
        }
    }

    /**
     * Weak keys let an entry go once its device is no longer strongly referenced. A value that
     * holds its device, as each facade here does, keeps that device referenced.
     */
    private static final WeakHashMap<VirtualDeviceFX, AutomatorFacade> facadeMap = new WeakHashMap<>();

    public static AutomatorFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
        // Creates and stores a facade on the first request for a device. Later calls return the
        // same instance with the same lists until deleteInstance removes it.
        if (!facadeMap.containsKey(virtualDeviceFX)) {
            AutomatorFacade facade = new AutomatorFacade(virtualDeviceFX);
            facadeMap.put(virtualDeviceFX, facade);
        }
        return facadeMap.get(virtualDeviceFX);
    }

    /**
     * Drops the device's facade along with its trigger and action lists. The next getInstance call
     * for that device starts with empty lists.
     */
    public static synchronized void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        facadeMap.remove(virtualDeviceFX);
    }

}
