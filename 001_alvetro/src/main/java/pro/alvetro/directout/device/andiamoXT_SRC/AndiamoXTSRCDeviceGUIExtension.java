/*
 * Adds the JavaFX side to the device extension: an icon, factories for the rack and home views,
 * and the set of features the device offers. Both view factories are built around the
 * VirtualDeviceFX found in the caller's properties map.
 */
package pro.alvetro.directout.device.andiamoXT_SRC;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamoXT_SRC.gui.home.AndiamoXTSRCHome;
import pro.alvetro.directout.device.andiamoXT_SRC.gui.rack.AndiamoXTSRCRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class AndiamoXTSRCDeviceGUIExtension extends AndiamoXTSRCDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {
    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail at once with a NullPointerException
        // instead of handing null to Image.
        return new Image(
                Objects.requireNonNull(AndiamoXTSRCDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo2XT_icon.png"))
        );
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // Both factories expect a VirtualDeviceFX under "VirtualDevice". Any other type there
        // throws ClassCastException, and a missing key passes null to the view.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX)properties.get("VirtualDevice");
        return new AndiamoXTSRCRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX)properties.get("VirtualDevice");
        return new AndiamoXTSRCHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.MULTISELECTION, FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS, FeatureName.PREFER_IMPORT_LABELS);
    }
}
