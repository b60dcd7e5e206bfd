package pro.alvetro.api.device;

import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.factory.Configuration;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Basic extension point for a device type to the system.
 */
public interface DeviceExtension extends DeviceTypeExtension {

    String VDEV_ID_KEY = "virtualDeviceId";
    String READ_FW_VERSION = "read_fw_version";
    String READ_FW_VERSION_WARNING = "read_fw_version_warning";

    String getName();

    Pattern getFWVersion();

    /**
     * @return a {@link Pattern} matching the fw versions which raise a warning
     */
    default Pattern getFWVersionWithWarning() {
        // "a" would have to precede the start of input, which cannot happen without MULTILINE, so
        // by default no version warns.
        return Pattern.compile("a^"); // never match something
    }

    Configuration getConfiguration();

    /**
     * @param virtualDeviceId the virtualDeviceId of the device to be changed to override some configurations
     */
    default void changeStandardConfiguration(long virtualDeviceId) {
    }

    /**
     * This method can be used for initializing some virtual device with special patches after their creation.
     *
     * @param virtualDeviceId the virtualDeviceId of the device to be configured
     */
    default void initVirtualDevice(long virtualDeviceId) {
    }

    /**
     * This method pushes a device's settings from a source device to another device
     *
     * @param source      SourceDevice
     * @param destination DestinationDevice
     */
    default void pushOnPull(VirtualDeviceFX source, VirtualDeviceFX destination) {
        // Property edits are made on the FX thread.
        ThreadHelper.moveToFXThread(() -> {
            for (Map.Entry<String, PropertyFX> entry : destination.getGuiPropertiesMap().entrySet()) {
                String propertyName = entry.getKey();
                PropertyFX dstProperty = entry.getValue();
                // If the source lacks a property the destination has, a null result here makes the
                // next lines throw.
                PropertyFX srcProperty = source.getGuiProperty(propertyName);
                Object dstValue = dstProperty.getValue();
                Object srcValue = srcProperty.getValue();

                // Copies only when both values are non-null and of exactly the same class. For
                // example, Integer 5 onto Long 3 leaves 3, and a null on either side is skipped.
                if (!Objects.isNull(dstValue) && !Objects.isNull(srcValue) && Objects.equals(dstValue.getClass(), srcValue.getClass())) {
                    dstProperty.setValue(srcValue);
                }
            }
        });
    }

    /**
     * Delete all controller resources for a deleted device and each valid device extension.
     * Stop subscribers if you there register some on the message dispatcher
     *
     * @param virtualDeviceFX fx vDev
     */
    default void delete(VirtualDeviceFX virtualDeviceFX) {
    }

}
