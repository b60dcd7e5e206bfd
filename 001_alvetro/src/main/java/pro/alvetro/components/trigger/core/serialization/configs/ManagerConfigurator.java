/*
 * Chain of responsibility that turns trigger managers into ManagerConfiguration objects and back
 * again. handleConfiguration and handleManager follow the next links until a configurator's
 * canHandle check accepts. That configurator then runs the shared template: the base class copies
 * the name, enabled flag, rules and read-only triggers, and subclass hooks add device-specific
 * details and build the concrete managers and rules. Read-only triggers come from scanning the
 * RemoteControllers singleton's controller list, so the result depends on that global list at call
 * time.
 */
package pro.alvetro.components.trigger.core.serialization.configs;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.collections.ObservableList;

import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;

public abstract class ManagerConfigurator<T> {

    /**
     * Next link in the chain, or null at its end. Being a raw type, it can hold a configurator for
     * any message type.
     */
    protected ManagerConfigurator next;

    protected abstract void setManagerDetails(final AbstractTriggerManager<T> manager, final ManagerConfiguration managerConfiguration);

    protected ManagerConfiguration getManagerConfiguration(final AbstractTriggerManager<T> manager) {
        final ManagerConfiguration managerConfiguration = new ManagerConfiguration();
        // The subclass hook runs first, so if it also sets enabled or managerName, the two lines
        // below overwrite those values.
        setManagerDetails(manager, managerConfiguration);
        managerConfiguration.setEnabled(manager.isEnableInterface());
        managerConfiguration.setManagerName(manager.getManagerName());

        final List<MatchingRuleConfiguration> ruleConfigs = new ArrayList<>();
        // Each rule's associatedID is saved so that the restored rule can reclaim the same ID in
        // getManagerFromConfiguration.
        for (MatchingRule<T> rule : manager.getRules()) {
            final MatchingRuleConfiguration ruleConfiguration = new MatchingRuleConfiguration();
            ruleConfiguration.setName(rule.getTriggerName());
            ruleConfiguration.setTriggerType(rule.getTriggerType());
            ruleConfiguration.setValueAssigned(rule.isTriggerValueAssigned());
            ruleConfiguration.setAssociatedID(rule.getAssociatedID());
            setRuleDetails(rule, ruleConfiguration);
            ruleConfigs.add(ruleConfiguration);
        }
        managerConfiguration.setMatchingRules(ruleConfigs);

        final List<ReadOnlyTriggerConfiguration> readOnlyTriggers = new ArrayList<>();
        final ObservableList<RemoteControllerFacade> remoteControllers = RemoteControllers.getInstance().getRemoteControllerList();
        for (RemoteControllerFacade remoteController : remoteControllers) {
            // Probes slot indices 0 to 11 for layer labels. A slot is saved only when its trigger
            // exists and its interface string equals this manager's; with Objects.equals, two
            // nulls also count as equal.
            for(int i = 0; i < 12; ++i) {
                ReadOnlyOSCData readOnlyTrigger = remoteController.getReadOnlyTrigger(i, ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL);
                if (readOnlyTrigger != null && Objects.equals(readOnlyTrigger.getManagerInterface(), manager.getInterfaceDescription())) {
                    ReadOnlyTriggerConfiguration configuration = buildReadOnlyConfiguration(readOnlyTrigger, remoteController.getControllerNumber(), i);
                    configuration.setType(ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL.getCode());
                    readOnlyTriggers.add(configuration);
                }
            }
            // Same test for action labels over slots 0 to 15, with number recording the slot
            // index.
            for(int i = 0; i < 16; ++i) {
                ReadOnlyOSCData readOnlyTrigger = remoteController.getReadOnlyTrigger(i, ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL);
                if (readOnlyTrigger != null && Objects.equals(readOnlyTrigger.getManagerInterface(), manager.getInterfaceDescription())) {
                    ReadOnlyTriggerConfiguration configuration = buildReadOnlyConfiguration(readOnlyTrigger, remoteController.getControllerNumber(), i);
                    configuration.setType(ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL.getCode());
                    readOnlyTriggers.add(configuration);
                }
            }
            for (VirtualFaderChannelFX virtualChannel : remoteController.getVirtualChannels()) {
                // Every trigger type is tried on each virtual channel. Here number records the
                // channel's own number instead of a slot index, and type records which kind
                // matched.
                for (ReadOnlyTriggerData.ReadOnlyTriggerType triggerType : ReadOnlyTriggerData.ReadOnlyTriggerType.values()) {
                    ReadOnlyOSCData readOnlyTrigger = virtualChannel.getReadOnlyTrigger(triggerType);
                    if (readOnlyTrigger != null && Objects.equals(readOnlyTrigger.getManagerInterface(), manager.getInterfaceDescription())) {
                        ReadOnlyTriggerConfiguration configuration = buildReadOnlyConfiguration(readOnlyTrigger, remoteController.getControllerNumber(), virtualChannel.getNumber());
                        configuration.setType(triggerType.getCode());
                        readOnlyTriggers.add(configuration);
                    }
                }
            }
        }
        managerConfiguration.setReadOnlyTriggers(readOnlyTriggers);

        return managerConfiguration;
    }

    /**
     * Fills the fields shared by every source; the caller sets type afterwards.
     */
    private ReadOnlyTriggerConfiguration buildReadOnlyConfiguration(ReadOnlyOSCData data, int controllerIdx, int number) {
        ReadOnlyTriggerConfiguration configuration = new ReadOnlyTriggerConfiguration();
        configuration.setManagerInterface(data.getManagerInterface());
        configuration.setOscPath(data.getOscPath());
        configuration.setNumber(number);
        configuration.setControllerIdx(controllerIdx);
        return configuration;
    }

    protected abstract void setRuleDetails(final MatchingRule<T> rule, final MatchingRuleConfiguration ruleConfiguration);

    /**
     * Final, so subclasses can change restoring only through createManager,
     * getRuleFromConfiguration and addReadOnlyTriggers. The configuration must carry a non-null
     * matchingRules list, because the loop dereferences it.
     */
    protected final AbstractTriggerManager<T> getManagerFromConfiguration(final ManagerConfiguration managerConfiguration) {
        final AbstractTriggerManager<T> manager = createManager(managerConfiguration);

        for (MatchingRuleConfiguration matchingRule : managerConfiguration.getMatchingRules()) {
            final MatchingRule<T> rule = getRuleFromConfiguration(matchingRule);
            // Replaces the ID generated when the rule was constructed with the saved one.
            // setAssociatedID releases the fresh ID and marks the saved ID as taken.
            rule.setAssociatedID(matchingRule.getAssociatedID());
            manager.addRule(rule);
        }
        addReadOnlyTriggers(manager, managerConfiguration.getReadOnlyTriggers());

        return manager;
    }

    /**
     * Empty by default, so a configuration's read-only triggers are dropped unless a subclass
     * overrides this.
     */
    protected void addReadOnlyTriggers(final AbstractTriggerManager<T> manager, final List<ReadOnlyTriggerConfiguration> configurations) {
        // pass in subclasses
    }

    protected abstract AbstractTriggerManager<T> createManager(final ManagerConfiguration managerConfiguration);

    protected abstract MatchingRule<T> getRuleFromConfiguration(final MatchingRuleConfiguration matchingRuleConfiguration);

    protected abstract boolean canHandleConfiguration(final AbstractTriggerManager<T> manager);

    protected abstract boolean canHandleManager(final ManagerConfiguration managerConfiguration);

    /**
     * Example: in a chain A to B where only B accepts this manager, A's check fails with next set,
     * so A returns B's result. If no link accepts, the last link returns null.
     */
    public ManagerConfiguration handleConfiguration(final AbstractTriggerManager<T> manager) {
        if (!canHandleConfiguration(manager) && next != null)
            return next.handleConfiguration(manager);
        if (canHandleConfiguration(manager))
            return getManagerConfiguration(manager);
        return null;
    }

    /**
     * Mirrors handleConfiguration in the load direction, testing the configuration instead of the
     * manager. A null result means no configurator in the chain accepted it.
     */
    public AbstractTriggerManager<T> handleManager(final ManagerConfiguration configuration) {
        if (!canHandleManager(configuration) && next != null)
            return next.handleManager(configuration);
        if (canHandleManager(configuration)) {
            return getManagerFromConfiguration(configuration);
        }

        return null;
    }
}
