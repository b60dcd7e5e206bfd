/*
 * Adds the graphical side of the device extension. It supplies an icon, a rack view and a home
 * view built from the virtual device passed in a property map, and the set of features the device
 * supports.
 */
package pro.alvetro.directout.device.andiamoAES_SRC;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.home.AndiamoAESSRCHome;
import pro.alvetro.directout.device.andiamoAES_SRC.gui.rack.AndiamoAESSRCRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class AndiamoAES_SRCDeviceGUIExtension extends AndiamoAES_SRCDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {


    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail here with a NullPointerException
        // rather than inside the Image constructor.
        return new Image(Objects.requireNonNull(AndiamoAES_SRCDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamoAES_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The map must hold a VirtualDeviceFX under the key "VirtualDevice", or the cast fails;
        // createHome reads the same key.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new AndiamoAESSRCRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new AndiamoAESSRCHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Declares shared control, user labels, snapshots and preferred label import as the
        // supported features.
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS);
    }
}
