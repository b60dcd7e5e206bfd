/*
 * Learns PSU trigger rules from the ExBox.RAV trigger extension the way learn mode does. It then
 * checks when those rules match, and that a rule survives being turned into details, converted to
 * a plain map with Jackson, and rebuilt. learn puts an InternalManager into learn mode for one
 * trigger name, passes one device message to the extension, and builds the rule from the single
 * message captured.
 */
package pro.alvetro.directout.device.exbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceTriggerExtension;
import pro.alvetro.components.trigger.data.ReceivedMessage;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.triggers.DefaultDeviceTriggerExtension;
import pro.alvetro.directout.triggers.DeviceMatchingRule;
import pro.alvetro.directout.triggers.psu.PSUMatchingRule;

/**
 * A PSU trigger of an ExBox.RAV learned from a device message, as the auto learn pane makes it:
 * the learned rule fires when the PSU enters the learned state (ON is 1 or 3, OFF is 0 or 2), and
 * it comes back the same from the details the project stores.
 */
class ExBoxPSUTriggerTest {

    /**
     * Picks the trigger extension whose device type is the RAV type; orElseThrow fails the test if
     * no such extension is registered.
     */
    private static DefaultDeviceTriggerExtension ravTriggers() {
        List<DeviceTriggerExtension> extensions = DirectOutDevices.start().getExtensions(DeviceTriggerExtension.class);
        return (DefaultDeviceTriggerExtension) extensions.stream()
                .filter(extension -> extension.getDeviceType().equals(ExBoxRAVDeviceExtension.RAV_DEVICE_TYPE))
                .findFirst().orElseThrow();
    }

    private static DeviceMatchingRule<?> learn(DefaultDeviceTriggerExtension extension, String trigger, Map<String, Object> deviceMessage) {
        InternalManager manager = new InternalManager("EXBOX.RAV");
        manager.setTriggerLearnMode(true, trigger);
        extension.parseMessageIfSupported(deviceMessage, manager);
        // Exactly one captured message is required before a rule is generated from index 0.
        assertEquals(1, manager.getReceivedMessages().size());
        ReceivedMessage<Map<String, Object>> message = manager.getReceivedMessages().get(0);
        return (DeviceMatchingRule<?>) message.generateMatchingRule("CMD", "Trigger #1");
    }

    @Test
    void aLearnedPSUTriggerFiresWhenThePSUEntersTheLearnedState() throws Exception {
        DefaultDeviceTriggerExtension extension = ravTriggers();

        DeviceMatchingRule<?> toOn = learn(extension, "PSU1", Map.of("PSU1State", 3));
        assertEquals("PSU1: Any State -> ON", toOn.getDescription());
        // The rule fires on entering the state, not on staying in it. The second 1 in a row does
        // not match, and 0 leaves ON. The following 3 re-enters ON, so it matches, while a PSU2
        // message never matches a PSU1 rule.
        assertTrue(toOn.match(Map.of("PSU1State", 1)));
        assertFalse(toOn.match(Map.of("PSU1State", 1)));
        assertFalse(toOn.match(Map.of("PSU1State", 0)));
        assertTrue(toOn.match(Map.of("PSU1State", 3)));
        assertFalse(toOn.match(Map.of("PSU2State", 1)));

        DeviceMatchingRule<?> toOff = learn(extension, "PSU2", Map.of("PSU2State", 0));
        assertEquals("PSU2: Any State -> OFF", toOff.getDescription());
        // The first 1 is ON, so it does not match; 2 enters OFF and matches, 3 leaves OFF, and 0
        // enters it again.
        assertFalse(toOff.match(Map.of("PSU2State", 1)));
        assertTrue(toOff.match(Map.of("PSU2State", 2)));
        assertFalse(toOff.match(Map.of("PSU2State", 3)));
        assertTrue(toOff.match(Map.of("PSU2State", 0)));

        // stored with the project as plain data, then read back
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = new ObjectMapper().convertValue(extension.createDetailsFromRule(toOn), Map.class);
        // The rebuilt rule's first 3 matches, because the learned start is any state.
        DeviceMatchingRule<?> restored = (DeviceMatchingRule<?>) extension.createMatchingRuleFromDetails(stored, "CMD", "Trigger #1");
        assertTrue(restored instanceof PSUMatchingRule);
        assertEquals("PSU1State", restored.getPropertyName());
        assertEquals(toOn.getDescription(), restored.getDescription());
        assertTrue(restored.match(Map.of("PSU1State", 3)));
    }
}
