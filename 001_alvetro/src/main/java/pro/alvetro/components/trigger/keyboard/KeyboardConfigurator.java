/*
 * Saves and rebuilds keyboard trigger managers and their rules as one link in a configurator
 * chain, with the internal configurator set as the next link. Saving tags the manager
 * configuration with type KEYBOARD and writes each rule's key list under "keys". Loading reads
 * that same list back into a KeyboardMatchingRule. The class is a singleton whose instance is
 * created eagerly.
 */
package pro.alvetro.components.trigger.keyboard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfigurator;
import pro.alvetro.components.trigger.core.serialization.configs.MatchingRuleConfiguration;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.internal.InternalConfigurator;

public class KeyboardConfigurator extends ManagerConfigurator<List<String>> {

    public static KeyboardConfigurator instance = new KeyboardConfigurator();

    private KeyboardConfigurator() {
        next = InternalConfigurator.getInstance();
    }

    public static KeyboardConfigurator getInstance() {
        return instance;
    }

    @Override
    protected void setManagerDetails(AbstractTriggerManager<List<String>> manager, ManagerConfiguration configuration) {
        Map<String, Object> details = new HashMap<>();
        // Keyboard managers carry no interface settings, so the details map is left empty.
        configuration.setManagerType("KEYBOARD");
        configuration.setInterfaceDetails(details);
    }

    @Override
    protected AbstractTriggerManager<List<String>> createManager(ManagerConfiguration configuration) {
        // An existing keyboard manager from the repository is reused. Only when none exists is a
        // new one built with the configured name and wired to its own adapter. Both paths take the
        // enabled flag from the configuration and turn learn mode off.
        KeyboardManager keyboardManager = ManagersRepo.getInstance().getKeyboardManager();
        if (keyboardManager == null) {
            String managerName = configuration.getManagerName();
            keyboardManager = new KeyboardManager(managerName);
            KeyboardAdapter keyboardAdapter = new KeyboardAdapter(keyboardManager);
            keyboardManager.setInterface(keyboardAdapter);
        }
        boolean enabled = configuration.isEnabled();
        keyboardManager.setEnableInterface(enabled);
        keyboardManager.setLearnMode(false);
        return keyboardManager;
    }

    @Override
    protected MatchingRule<List<String>> getRuleFromConfiguration(MatchingRuleConfiguration configuration) {
        String ruleName = configuration.getName();
        String triggerType = configuration.getTriggerType();
        Map<String, Object> ruleDetails = configuration.getRuleSpecificDetails();
        KeyboardMatchingRule keyboardMatchingRule = new KeyboardMatchingRule(triggerType, ruleName);

        // Expects "keys" to hold a list of strings, as setRuleDetails writes it; a missing entry
        // makes toArray throw a NullPointerException.
        List<String> keys = (List<String>) ruleDetails.get("keys");
        keyboardMatchingRule.setMatchingKeys(keys.toArray(new String[0]));
        return keyboardMatchingRule;
    }

    @Override
    protected boolean canHandleConfiguration(AbstractTriggerManager<List<String>> manager) {
        return manager instanceof KeyboardManager;
    }

    @Override
    protected boolean canHandleManager(ManagerConfiguration configuration) {
        // Matches the type tag written by setManagerDetails; the comparison is case-sensitive.
        return configuration.getManagerType().equals("KEYBOARD");
    }

    @Override
    protected void setRuleDetails(MatchingRule<List<String>> rule, MatchingRuleConfiguration configuration) {

        Map<String, Object> details = new HashMap<>();
        KeyboardMatchingRule keyboardMatchingRule = (KeyboardMatchingRule) rule;
        // The stored list is the rule's own keyCombs list, not a copy.
        details.put("keys", keyboardMatchingRule.getKeyCombs());
        configuration.setRuleSpecificDetails(details);
    }

}
