/*
 * Gets the single feedback extension of the Ace plugin and an Ace device, then checks the presets
 * the extension loads and which class each property name yields. Building a feedback property goes
 * through the FX thread.
 */
package pro.alvetro.directout.device.ace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pro.alvetro.api.device.DeviceFeedbackExtension;
import pro.alvetro.components.feedback.utils.FastSrcBypassProperty;
import pro.alvetro.components.feedback.utils.ManualSyncProperty;
import pro.alvetro.components.feedback.utils.SnapshotProperty;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.ace.feedback.AceEARSProperty;
import pro.alvetro.directout.device.ace.feedback.AceInputManagerProperty;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.feedback.FeedbackPreset;
import pro.alvetro.domain.factory.feedback.FeedbackProperty;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The Ace plugin's feedback extension: its presets come from feedbackconfig/aceFeedback.yaml, and
 * the name of a feedback property picks the class that follows it, checked in a fixed order.
 */
class BasicAceFeedbackExtensionTest {

    /**
     * Set once in aceDevice and shared by both tests.
     */
    private static DeviceFeedbackExtension extension;
    private static VirtualDeviceFX device;

    @BeforeAll
    static void aceDevice() throws Exception {
        List<DeviceFeedbackExtension> extensions = DirectOutDevices.start().getExtensions(DeviceFeedbackExtension.class, "directout-ace");
        assertEquals(1, extensions.size());
        extension = extensions.get(0);
        device = DirectOutDevices.createVirtualDevice(DirectOutDevices.start().getDeviceGUIExtension("Ace"));
    }

    @Test
    void presetsAreReadFromTheDevicesFeedbackFile() {
        Map<String, List<FeedbackPreset>> presets = extension.loadPresets();

        // There is one device key, "Ace"; its first preset is "Last Snapshot" on lastSnapshot, and
        // its second follows manualSync.
        assertEquals(1, presets.size());
        List<FeedbackPreset> ace = presets.get("Ace");
        assertEquals("Last Snapshot", ace.get(0).getFeedbackName());
        assertEquals(List.of("lastSnapshot"), ace.get(0).getProperties());
        assertEquals(List.of("manualSync"), ace.get(1).getProperties());
    }

    @Test
    void eachNameGetsThePropertyClassOfItsRule() {
        // The names cover each form: an inputManager_ index, lastSnapshot, manualSync, a _bypass_
        // MADI input and an ears_priority_ index.
        assertSame(AceInputManagerProperty.class, propertyClass("inputManager_1"));
        assertSame(SnapshotProperty.class, propertyClass("lastSnapshot"));
        assertSame(ManualSyncProperty.class, propertyClass("manualSync"));
        assertSame(FastSrcBypassProperty.class, propertyClass("_bypass_madi1In"));
        assertSame(AceEARSProperty.class, propertyClass("ears_priority_3"));
        // any other name follows the device property of that name
        assertSame(FeedbackProperty.class, propertyClass("clockRange"));
    }

    private static Class<?> propertyClass(String name) {
        // The property is built on the FX thread. Only its runtime class is compared, so
        // assertSame also fails for a subclass of the expected class.
        return ThreadHelper.moveToFXThread(() -> extension.getFeedbackProperty(device, name)).getClass();
    }
}
