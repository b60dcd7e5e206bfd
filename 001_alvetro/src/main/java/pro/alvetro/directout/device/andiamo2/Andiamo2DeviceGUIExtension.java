/*
 * Adds the JavaFX side to the Andiamo2 description and inherits the name, firmware patterns and
 * configuration from Andiamo2DeviceExtension. The icon image comes from the classpath. The rack
 * and home views are built around the VirtualDeviceFX found under the "VirtualDevice" key of the
 * properties map. The capability set lists the features this device supports.
 */
package pro.alvetro.directout.device.andiamo2;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.device.andiamo2.gui.rack.Andiamo2Rack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class Andiamo2DeviceGUIExtension extends Andiamo2DeviceExtension
        implements SerialDeviceGUIExtension, DefaultLabelExtension

{
    public Andiamo2DeviceGUIExtension() {
    }

    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail here with NullPointerException instead
        // of handing null to Image; a new Image is loaded on each call.
        return new Image(Objects.requireNonNull(Andiamo2DeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo2_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The entry must be a VirtualDeviceFX, otherwise the cast throws ClassCastException; a
        // missing key passes null into the rack.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2Rack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2Home(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Only the features named here are reported for Andiamo2.
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.MULTISELECTION,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS
        );
    }
}
