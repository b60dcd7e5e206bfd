/*
 * Adds the GUI side of the same device: an icon, a rack view and a home view, plus the feature set
 * the host may enable. Both views are built from the VirtualDeviceFX passed under the
 * "VirtualDevice" property. Name, type, firmware pattern and configuration come from the base
 * extension.
 */
package pro.alvetro.directout.device.ma2chboxxl;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.Ma2chBoxHome;
import pro.alvetro.directout.device.ma2chboxxl.gui.rack.Ma2chBoxRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class Ma2chBoxDeviceGUIExtension extends Ma2chBoxDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // A fresh Image is built on each call, and requireNonNull makes a missing icon resource
        // fail at once with NullPointerException.
        return new Image(Objects.requireNonNull(Ma2chBoxDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/ma2chbox_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The cast throws ClassCastException if the property holds another type, and createHome
        // below relies on the same key.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Ma2chBoxRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Ma2chBoxHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS);
    }
}
