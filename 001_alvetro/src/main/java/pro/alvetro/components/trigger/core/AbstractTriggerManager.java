/*
 * Base for trigger managers that hold matching rules for input of type T and drive one optional
 * adapter interface. Changing the enableInterface property runs a listener that starts or stops
 * the current interface and switches on or off, in ActionManager, the actions tied to each rule's
 * associated ID. Subclasses implement parse, and checkIfMatches passes input to every rule. OSC,
 * MIDI and keyboard subclasses are singled out by instanceof, either to keep the send-back
 * repository in step or, for keyboard, to keep the interface open on reset.
 */
package pro.alvetro.components.trigger.core;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.keyboard.KeyboardManager;
import pro.alvetro.components.trigger.midi.MIDIManager;
import pro.alvetro.components.trigger.osc.OSCManager;

public abstract class AbstractTriggerManager<T>{

    /**
     * Rules are kept unique by equals (see addRule), and each carries an associated ID used to
     * look up its actions.
     */
    protected ObservableList<MatchingRule<T>> rules = FXCollections.observableArrayList();
    /**
     * Collects messages while learning; setLearnMode(false) empties it.
     */
    protected ObservableList<ReceivedMessage<T>> receivedMessages = FXCollections.observableArrayList();
    protected boolean isLearnMode = false;
    protected SimpleStringProperty managerName;
    protected AdapterInterface currentInterface;

    protected SimpleStringProperty interfaceDescription = new SimpleStringProperty();
    protected SimpleBooleanProperty enableInterface = new SimpleBooleanProperty(false);

    protected boolean isSuspended = false;

    /**
     * Description shown whenever no adapter interface is set.
     */
    private static final String VIRTUAL_IN = "Virtual Interface";


    public AbstractTriggerManager() {
        interfaceSetup();
    }

    /**
     * Only this constructor sets managerName; the no-argument one leaves it null, so the name
     * getters need a manager built this way.
     */
    public AbstractTriggerManager(String name) {
        this();
        managerName = new SimpleStringProperty(name);
    }

    private void interfaceSetup(){
        enableInterface.addListener((observable, oldValue, newValue) -> {
            // With no interface there is nothing to start or stop, so the flag changes but rule
            // actions keep their state.
            if(currentInterface == null || newValue == oldValue){
                return;
            }
            if(newValue) {
                currentInterface.startInterface();
                setEnableManagerActions(true);
            } else{
                currentInterface.stopInterface();
                setEnableManagerActions(false);
            }
        });
    }



    /**
     * Applies the flag to the actions of every rule's associated ID, so disabling the interface
     * also silences that manager's triggers.
     */
    private void setEnableManagerActions(boolean enable){
        ActionManager actionManager = ActionManager.getInstance();
        for (MatchingRule<T> rule: rules) {
            actionManager.setEnableActions(rule.getAssociatedID(), enable);
        }
    }

    public SimpleStringProperty interfaceDescriptionProperty() {
        return interfaceDescription;
    }

    public String getInterfaceDescription(){
        return interfaceDescription.get();
    }

    public boolean isEnableInterface() {
        return enableInterface.get();
    }

    public void setEnableInterface(boolean enableInterface) {
        this.enableInterface.set(enableInterface);
        // OSC managers also mirror the flag into the send-back repository, keyed by the interface
        // description held at this moment.
        if(this instanceof OSCManager) {
            SendBackManagersRepo.getInstance().setSourceEnabled(getInterfaceDescription(),
                    SendBackType.OSC.getDescription(), enableInterface);
        }
    }

    public SimpleBooleanProperty enableInterfaceProperty(){
        return enableInterface;
    }

    public void setSuspended(boolean suspended) {
        isSuspended = suspended;
    }

    public void setLearnMode(boolean learnMode){
        isLearnMode = learnMode;
        // Leaving learn mode drops the messages captured while learning.
        if (!learnMode) {
            receivedMessages.clear();
        }
    }

    public AdapterInterface getInterface() {
        return currentInterface;
    }

    public void setInterface(AdapterInterface currentInterface) {
        // Setting the flag false fires the listener while the old interface is still current, so
        // its rule actions are disabled.
        if(this.currentInterface != null){
            this.currentInterface.stopInterface();
            setEnableInterface(false);
        }

        // Assigned before re-enabling so that the listener starts this new interface rather than
        // the old one.
        this.currentInterface = currentInterface;

        if(this.currentInterface != null){
            setEnableInterface(true);
            interfaceDescription.set(this.currentInterface.getDescription());
        } else {
            interfaceDescription.set(VIRTUAL_IN);
        }
    }


    public void setVirtual() {
        // Cleared before the flag changes, so the listener returns early: the old interface is not
        // stopped and rule actions keep their state.
        currentInterface = null;
        setEnableInterface(false);
        interfaceDescription.set(VIRTUAL_IN);
    }

    public String getManagerName() {
        return managerName.get();
    }

    public SimpleStringProperty getManagerNameProperty(){
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName.set(managerName);
    }

    public abstract void parse(T input);

    /**
     * postTriggerIfMatches runs before the OR, so every matching rule posts, not just the first;
     * the result is true if any rule matched and false for an empty list.
     */
    public boolean checkIfMatches(T matching){
        boolean matches = false;

        for (MatchingRule<T> rule: rules) {
            boolean triggerIfMatches = rule.postTriggerIfMatches(matching);
            matches = matches || triggerIfMatches;
        }
        return matches;
    }

    public ObservableList<ReceivedMessage<T>> getReceivedMessages() {
        return receivedMessages;
    }

    public ObservableList<MatchingRule<T>> getRules() {
        return rules;
    }

    /**
     * Stops and drops the interface without changing enableInterface or the description.
     */
    public void closeInterface(){
        if(currentInterface != null){
            currentInterface.stopInterface();
            currentInterface = null;
        }
    }

    public void addRule(MatchingRule<T> rule){
        if(!rules.contains(rule)) {
            rules.add(rule);
        }
    }

    /**
     * Releases the rule's ID before removing the rule from the list.
     */
    private void removeRule(MatchingRule<T> rule){
        rule.retrieveID();
        rules.remove(rule);

    }

    @SafeVarargs
    public final void removeRules(MatchingRule<T>... rules){
        for (MatchingRule<T> rule: rules) {
            removeRule(rule);
        }
    }

    /**
     * Every manager releases its rule IDs, clears rules and learned messages and leaves learn
     * mode; keyboard managers stop there and keep their interface, while OSC and MIDI managers
     * also remove their send-back source, found by the description still set, before the interface
     * is closed.
     */
    public void resetManager() {
        for (MatchingRule<T> rule : rules) {
            rule.retrieveID();
        }

        rules.clear();
        receivedMessages.clear();
        isLearnMode = false;

        if(this instanceof KeyboardManager) return;

        if(this instanceof OSCManager) {
            SendBackManagersRepo.getInstance().removeSource(getInterfaceDescription(),
                    SendBackType.OSC.getDescription());
        }

        if(this instanceof MIDIManager){
            SendBackManagersRepo.getInstance().removeSource(getInterfaceDescription(),
                    SendBackType.MIDI.getDescription());
        }

        closeInterface();
    }
}
