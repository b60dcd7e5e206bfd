/*
 * Adds the GUI side of the same device and inherits name, type and configuration from
 * Andiamo2DADeviceExtension. It supplies an icon, builds the rack and home views from the
 * VirtualDeviceFX passed under the "VirtualDevice" key, and declares the features the device
 * supports.
 */
package pro.alvetro.directout.device.andiamo2DA;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamo2DA.gui.home.Andiamo2DAHome;
import pro.alvetro.directout.device.andiamo2DA.gui.rack.Andiamo2DARack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class Andiamo2DADeviceGUIExtension extends Andiamo2DADeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail at once with NullPointerException
        // instead of handing null to Image.
        return new Image(Objects.requireNonNull(Andiamo2DADeviceGUIExtension
                .class
                .getClassLoader()
                .getResourceAsStream("images/andiamo2ADDA_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // A missing key passes null to the view constructor, and a value of another type throws
        // ClassCastException here.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2DARack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2DAHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.MULTISELECTION,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS);
    }
}
