/*
 * Plugin extension that supplies the GUI side of this device to the host application: a classpath
 * icon, a rack view and a home view, and the set of features the device supports. Both views are
 * built from the VirtualDeviceFX that the caller passes in the properties map under the
 * "VirtualDevice" key.
 */
package pro.alvetro.directout.device.montone42;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.directout.device.montone42.gui.home.MontoneHome;
import pro.alvetro.directout.device.montone42.gui.rack.MontoneRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class Montone42DeviceGUIExtension extends Montone42DeviceExtension implements IpDeviceGUIExtension {

    public Image getImage() {
        // The icon is read from the plugin's own class loader, and requireNonNull turns a missing
        // resource into an immediate exception rather than a broken Image.
        return new Image(Objects.requireNonNull(Montone42DeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/montone42_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The cast assumes the caller always puts a VirtualDeviceFX under this key; any other type
        // fails here with a ClassCastException.
        final VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MontoneRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        final VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MontoneHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Declares the three features the host may offer for this device.
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.FORCE_IMPORT_LABELS,
                FeatureName.PULL_UNAVAILABLE
        );
    }
}
