/*
 * Adds the GUI side to the device extension: an icon, the rack view and home view for a virtual
 * device, and the set of features the device offers.
 */
package pro.alvetro.directout.device.andiamo2AD;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamo2AD.gui.home.Andiamo2ADHome;
import pro.alvetro.directout.device.andiamo2AD.gui.rack.Andiamo2ADRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class Andiamo2ADDeviceGUIExtension extends Andiamo2ADDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // Loads a new Image on each call; a missing icon resource fails with a
        // NullPointerException from requireNonNull.
        return new javafx.scene.image.Image(Objects.requireNonNull(Andiamo2ADDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo2ADDA_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must put a VirtualDeviceFX under the key "VirtualDevice"; another type throws
        // ClassCastException, and a missing key passes null to the rack.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2ADRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        // Reads the same "VirtualDevice" key as createGlobalView, but builds the home view.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2ADHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Shared control, user labels, snapshots, and preferring imported labels.
        return CapabilitiesSet.create(FeatureName.
                SHARED_CONTROL,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS);
    }
}
