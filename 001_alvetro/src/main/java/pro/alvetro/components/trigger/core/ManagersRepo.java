/*
 * Holds one app-wide list of trigger managers and answers lookups across all of them: which rule
 * or manager owns a trigger ID, which manager has a given interface description, and whether an
 * adapter interface is already in use. At most one keyboard manager is accepted, and it is also
 * held in its own field so that clearAll can keep it. getRuleDescription builds a readable label
 * for a trigger ID and asks plug-in extensions for the type of any rule that is not keyboard, OSC
 * or MIDI.
 */
package pro.alvetro.components.trigger.core;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.keyboard.KeyboardManager;
import pro.alvetro.components.trigger.keyboard.KeyboardMatchingRule;
import pro.alvetro.components.trigger.midi.MIDIMatchingRule;
import pro.alvetro.components.trigger.osc.OSCMatchingRule;

public class ManagersRepo {
    private static final ManagersRepo instance = new ManagersRepo();

    @SuppressWarnings("rawtypes")
    private final ObservableList<AbstractTriggerManager> managers = FXCollections.observableArrayList();
    private KeyboardManager keyboardManager;

    private ManagersRepo(){}

    public static ManagersRepo getInstance(){
        return instance;
    }

    public void addManager(AbstractTriggerManager<?> manager) {
        // A second keyboard manager is dropped silently, and the first stays the one returned by
        // getKeyboardManager.
        if(manager instanceof KeyboardManager){
            if(keyboardManager != null){
                return;
            }
            keyboardManager = (KeyboardManager) manager;
        }
        managers.add(manager);
    }

    @SuppressWarnings("rawtypes")
    public ObservableList<AbstractTriggerManager> getManagers(){
        return managers;
    }

    /**
     * The manager is reset first, so its rule IDs are released and its interface closed before it
     * leaves the list.
     */
    public void removeManager(AbstractTriggerManager<?> manager) {
        manager.resetManager();
        managers.remove(manager);
    }


    public void clearAll(){
        for (AbstractTriggerManager<?> manager : managers) {
            manager.resetManager();
        }

        // After every manager is reset, only the keyboard manager stays in the list, and keyboard
        // resets leave its interface open.
        managers.retainAll(keyboardManager);
    }

    /**
     * Scans the rules of every manager in list order and returns the first rule with this ID, or
     * null.
     */
    public MatchingRule<?> getRuleByID(Long id) {
        for (@SuppressWarnings("rawtypes") AbstractTriggerManager manager: managers) {
            ObservableList<MatchingRule<?>> rules = manager.getRules();
            for (MatchingRule<?> rule: rules) {
                if(rule.getAssociatedID() == id){
                    return rule;
                }
            }
        }
        return null;
    }

    public AbstractTriggerManager<?> getTriggerManagerFromID(long id){
        for (@SuppressWarnings("rawtypes") AbstractTriggerManager manager: managers) {
            @SuppressWarnings("unchecked")
			ObservableList<MatchingRule> rules = manager.getRules();

            for (MatchingRule<?> rule : rules) {
                if(rule.getAssociatedID() == id){
                    return manager;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first manager whose interface description equals the given text, or null.
     */
    public AbstractTriggerManager<?> getManagerFromDescriptionOrNull(String description){
        for (AbstractTriggerManager<?> manager: managers) {
            if(manager.getInterfaceDescription().equals(description)){
                return manager;
            }
        }
        return null;
    }

    public String getRuleDescription(long triggerID){
        MatchingRule<?> matchingRule = getRuleByID(triggerID);

        if(matchingRule == null){
            return null;
        }

        // For ID 7, trigger name Go and an OSC rule whose description is /a, the finished label is
        // 7 - Go ( OSC: /a ).
        String description = triggerID +  " - " +  matchingRule.getTriggerName() + " ( ";
        String type = "";

        if(matchingRule instanceof KeyboardMatchingRule){
            type = "KEYBOARD";
        } else if (matchingRule instanceof OSCMatchingRule) {
            type = "OSC";
        } else if (matchingRule instanceof MIDIMatchingRule) {
            type = "MIDI";
        } else {
            type = getDeviceSpecificRuleType(matchingRule);
        }
        description = description + type + ": " + matchingRule.getDescription() + " )";

        return description;
    }

    /**
     * The first plug-in extension that accepts the rule supplies its type; if none does, the type
     * is empty, giving for example 7 - Go ( : /a ).
     */
    private String getDeviceSpecificRuleType(MatchingRule<?> rule){
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();

        List<DeviceTriggerExtension> extensions = iPlugInManager.getExtensions(DeviceTriggerExtension.class);
        for (DeviceTriggerExtension extension : extensions) {
            if(extension.canHandleMatchingRule(rule)){
                return extension.getRuleType(rule);
            }
        }
        return "";
    }

    public boolean interfaceAlreadyExists(AdapterInterface adapterInterface){
        boolean exists = false;
        for (@SuppressWarnings("rawtypes") AbstractTriggerManager manager: managers) {
            AdapterInterface anInterface = manager.getInterface();
            // Managers without an interface are skipped, and a null argument is never matched, so
            // the method returns false for it.
            if(adapterInterface == null || anInterface == null){
                continue;
            }
            exists = anInterface.equals(adapterInterface);

            if(exists){
                break;
            }
        }
        return exists;
    }


    public KeyboardManager getKeyboardManager() {
        return keyboardManager;
    }
}
