/*
 * Message carrying one held-key combination plus a flag marking it as an already used shortcut. It
 * renders as the keys joined with +, can produce a matching rule, and compares by key set.
 */
package pro.alvetro.components.trigger.keyboard;

import java.util.List;

import org.apache.logging.log4j.util.Strings;

import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.data.TriggerType;

public class KeyboardMessage extends ReceivedMessage<List<String>> {

    private final boolean isInvalid;

    public KeyboardMessage(List<String> message, KeyboardManager manager, boolean isInvalid) {
        super(message, manager);
        this.isInvalid = isInvalid;
    }

    @Override
    public String getTriggerDescription() {
        String keys = Strings.join(message, '+');
        if (isInvalid) {
            // With the flag set, Shift+A is described as Shift+A - SHORTCUT ALREADY IN USE.
            keys += " - SHORTCUT ALREADY IN USE";
        }
        return keys;
    }

    @Override
    public KeyboardMatchingRule generateMatchingRule(String triggerType, String name) {
        KeyboardMatchingRule rule = null;
        // CMD builds a rule without a value and BOOLEAN one starting at 0; any other type returns
        // null.
        if (triggerType.equals(TriggerType.CMD.getDescription())) {
            rule = new KeyboardMatchingRule(triggerType, name);
            rule.setMatchingKeys((message.toArray(new String[0])));
        } else if (triggerType.equals(TriggerType.BOOLEAN.getDescription())) {
            rule = new KeyboardMatchingRule(triggerType, name, 0);
            rule.setMatchingKeys((message.toArray(new String[0])));
        }
        return rule;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality ignores key order, the invalid flag and the manager; it is what keeps learn
        // mode from collecting the same combination twice.
        if (!(obj instanceof KeyboardMessage toCompare)) {
            return false;
        }
        if (toCompare.message.size() != this.message.size()) {
            return false;
        }
        boolean result = true;
        for (String key : this.message) {
            if (!toCompare.message.contains(key)) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isInvalid() {
        return isInvalid;
    }
}
