/*
 * Adds the GUI side to the device description: an icon, factories that build the rack view and the
 * home view for a virtual device, and the set of features the UI enables. Both view factories read
 * the device from the same property key.
 */
package pro.alvetro.directout.device.andiamo;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamo.gui.home.Andiamo1Home;
import pro.alvetro.directout.device.andiamo.gui.rack.AndiamoRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class AndiamoDeviceGUIExtension extends AndiamoDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // Objects.requireNonNull throws NullPointerException if the icon is missing from the class
        // path, instead of passing a null stream to Image.
        return new Image(Objects.requireNonNull(
                AndiamoDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo2_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must put a VirtualDeviceFX under "VirtualDevice"; a value of another type
        // fails the cast with ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX)properties.get("VirtualDevice");
        return new AndiamoRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX)properties.get("VirtualDevice");
        return new Andiamo1Home(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Only these five features are declared for this device type.
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.MULTISELECTION,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS);
    }
}
