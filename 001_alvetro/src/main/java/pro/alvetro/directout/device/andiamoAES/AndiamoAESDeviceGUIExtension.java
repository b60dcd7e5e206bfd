/*
 * Adds the GUI side to the Andiamo.AES extension: an icon, factories for the rack view and the
 * home view, and the features the device declares. Both factories read the VirtualDeviceFX from
 * the properties map under the key VirtualDevice, so callers must put it there.
 */
package pro.alvetro.directout.device.andiamoAES;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamoAES.gui.home.AndiamoAESHome;
import pro.alvetro.directout.device.andiamoAES.gui.rack.AndiamoAESRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class AndiamoAESDeviceGUIExtension extends AndiamoAESDeviceExtension implements SerialDeviceGUIExtension,
                                                                                        DefaultLabelExtension {

    @Override
    public Image getImage() {
        // A new Image is built on every call. requireNonNull throws NullPointerException if the
        // icon resource is missing from the classpath.
        return new Image(Objects.requireNonNull(AndiamoAESDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamoAES_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The cast throws ClassCastException if the entry is not a VirtualDeviceFX. A missing key
        // passes null to the rack.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new AndiamoAESRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new AndiamoAESHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Only these four features are declared for this device.
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS);
    }
}
