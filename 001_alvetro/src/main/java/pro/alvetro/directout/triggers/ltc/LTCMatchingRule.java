/*
 * Matches an LTC time held as whole seconds, where the stored value must equal the incoming one
 * exactly.
 */
package pro.alvetro.directout.triggers.ltc;

import java.util.Map;

import pro.alvetro.directout.triggers.DeviceMatchingRule;

public class LTCMatchingRule extends DeviceMatchingRule<Integer> {

    public static final String LTC_VALUE = "ltcInSeconds";
    public static final String LTC_PROPERTY = "ltcProperty";

    public LTCMatchingRule(String triggerType, String name, String ltc) {
        super(triggerType, name, ltc);
    }

    @Override
    public void matchDeviceProperties(Map<String, Object> fieldsToMatch){
        matchingValue = (Integer) fieldsToMatch.get(this.propertyName);
        // The description uses the same split as the learn pane, so 3723 reads Hour: 1 Minute: 2
        // Seconds: 3.
        int minutes = (this.matchingValue % 3600) / 60;
        int seconds = this.matchingValue % 60;
        int hours = (this.matchingValue / 3600);
        description = "Hour: "+hours+" "+"Minute: "+minutes+" "+"Seconds: "+seconds;
    }

    @Override
    public boolean match(Map<String, Object> fieldsToMatch) {
        // A missing key yields null, and unboxing it to int throws NullPointerException; otherwise
        // the values are compared numerically.
        int receivedLTC = (Integer) fieldsToMatch.get(this.propertyName);
        return receivedLTC == this.matchingValue;
    }

}
