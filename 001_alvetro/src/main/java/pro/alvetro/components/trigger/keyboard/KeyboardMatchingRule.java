/*
 * Rule that matches a held-key list against a stored key set, describes that set joined with +,
 * and flips its value between 0 and 1 for valued triggers.
 */
package pro.alvetro.components.trigger.keyboard;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import pro.alvetro.components.trigger.data.MatchingRule;

public class KeyboardMatchingRule extends MatchingRule<List<String>> {

    public static final String KEYS = "keys";
    private List<String> keyCombs;

    public KeyboardMatchingRule(String triggerType, String name) {
        super(triggerType, name);
    }

    public KeyboardMatchingRule(String triggerType, String name, float value) {
        super(triggerType, name, value);
    }

    public void setMatchingKeys(String... keys) {
        keyCombs = new LinkedList<>(Arrays.asList(keys));
    }

    public List<String> getKeyCombs() {
        return keyCombs;
    }

    @Override
    public boolean match(List<String> toMatch) {
        // Matching ignores order: the sizes must be equal and every held key must be in the set.
        // So [Shift, A] matches [A, Shift] but not [Shift].
        if (toMatch.size() != keyCombs.size()) {
            return false;
        }
        boolean match = true;
        for (String matchingKey : toMatch) {
            if (!keyCombs.contains(matchingKey)) {
                match = false;
                break;
            }
        }
        return match;
    }

    @Override
    public String getDescription() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < keyCombs.size(); i++) {
            String key = keyCombs.get(i);
            result.append(key);
            if (i < keyCombs.size() - 1) {
                result.append("+");
            }
        }
        return result.toString();
    }

    @Override
    protected float computeValue() {
        // Each call toggles the value: 0 gives 1, and 1 or any other non-zero value gives 0.
        if (triggerValue == 0) {
            triggerValue = 1;
        } else {
            triggerValue = 0;
        }
        return triggerValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KeyboardMatchingRule rule)) {
            return false;
        }
        // Unlike match, equality compares the key lists in order, so [Shift, A] and [A, Shift]
        // differ.
        return keyCombs.equals(rule.keyCombs);
    }
}
