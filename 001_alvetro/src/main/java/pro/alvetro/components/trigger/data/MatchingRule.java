/*
 * Base for rules that test an incoming message of type T and, on a match, build a Trigger and post
 * it to TriggerExecutorService. Each rule takes an ID from the IDGenerator singleton when
 * constructed; it gives that ID back through retrieveID or swaps it through setAssociatedID.
 * Subclasses supply match and getDescription, and also computeValue when a value is needed.
 */
package pro.alvetro.components.trigger.data;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.TriggerExecutorService;
import pro.alvetro.components.trigger.core.Common;
import pro.alvetro.components.trigger.core.IDGenerator;
import pro.alvetro.domain.data.Trigger;

public abstract class MatchingRule<T> implements Common {
    protected long associatedID;
    protected String triggerType;
    protected float triggerValue;
    protected boolean triggerValueAssigned;
    protected SimpleStringProperty triggerName;
    protected SimpleBooleanProperty enableRule;
    public static final String RULE_TYPE = "deviceRuleType";

    public MatchingRule(String triggerType, String name) {
        this.triggerType = triggerType;
        this.associatedID = IDGenerator.getInstance().assignID();
        this.triggerValueAssigned = false;
        this.triggerName = new SimpleStringProperty(name);
        this.enableRule = new SimpleBooleanProperty(true);
    }

    /**
     * Marks the value as assigned, so generateTrigger builds the trigger from computeValue instead
     * of from the rule name.
     */
    public MatchingRule(String triggerType, String name, float value) {
        this.triggerValue = value;
        this.triggerName = new SimpleStringProperty(name);
        this.triggerValueAssigned = true;
        this.triggerType = triggerType;
        this.associatedID = IDGenerator.getInstance().assignID();
        this.enableRule = new SimpleBooleanProperty(true);
    }

    /**
     * A disabled rule returns false without calling match. Exceptions from match, building or
     * posting are logged and swallowed. The return value is whatever match held, so a match whose
     * trigger fails to build still returns true.
     */
    public final boolean postTriggerIfMatches(T toMatch) {
        boolean match = false;
        if(!enableRule.get())
            return false;
        try {
            match = match(toMatch);
            if (match) {
                Trigger trigger = generateTrigger();
                TriggerExecutorService.postTrigger(trigger);
            }
        } catch (Exception e) {
            LogManager.getLogger().error("trigger matching exception " + e.getMessage());
        }
        return match;
    }

    /**
     * Builds one of three shapes. A rule with an assigned value gives type, computed value and ID.
     * A CMD rule without a value gives only type and ID. Any other rule gives type, name, computed
     * value and ID. Both value paths call computeValue, which throws unless a subclass overrides
     * it.
     */
    public final Trigger generateTrigger() {
        Trigger trigger;
        if (triggerValueAssigned) {
            trigger = new Trigger(triggerType, computeValue(), associatedID);
        }else{
            if (triggerType.equals(TriggerType.CMD.getDescription()))
                trigger = new Trigger(triggerType, associatedID);
            else
                trigger = new Trigger(triggerType, triggerName.get(), computeValue(), associatedID);
        }

        return trigger;
    }

    public abstract boolean match(T toMatch);

    public void retrieveID() {
        IDGenerator.getInstance().retrieveID(associatedID);
    }

    protected float computeValue() {
        throw new UnsupportedOperationException("Trigger calls computeValue method but does not define it");
    }

    public abstract String getDescription();

    public String getTriggerName() {
        return triggerName.get();
    }

    public void setTriggerName(String triggerName) {
        this.triggerName.set(triggerName);
    }

    public SimpleStringProperty triggerNameProperty() {
        return triggerName;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public long getAssociatedID() {
        return associatedID;
    }

    /**
     * retrieveID must run before the field is overwritten, because it releases whatever ID the
     * field still holds.
     */
    public void setAssociatedID(long associatedID) {
        retrieveID();
        IDGenerator.getInstance().setIDAssigned(associatedID);
        this.associatedID = associatedID;
    }

    public SimpleBooleanProperty enableRuleProperty() {
        return enableRule;
    }

    public boolean isEnableRule() {
        return enableRule.get();
    }

    public void setEnableRule(boolean enableRule) {
        this.enableRule.set(enableRule);
    }

    public boolean isTriggerValueAssigned() {
        return triggerValueAssigned;
    }
    public void setTriggerValueAssigned(boolean triggerValueAssigned) {
        this.triggerValueAssigned = triggerValueAssigned;
    }
}
