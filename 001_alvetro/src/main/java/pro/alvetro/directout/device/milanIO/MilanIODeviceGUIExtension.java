/*
 * Supplies the GUI side of the MILAN.IO device: a logo image, a rack view, a home view, a
 * capability set and an order value. Both views are built around the VirtualDeviceFX found in the
 * properties map, and the name and configuration come from the inherited extension.
 */
package pro.alvetro.directout.device.milanIO;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.directout.device.milanIO.gui.home.MilanIOHome;
import pro.alvetro.directout.device.milanIO.gui.rack.MilanIORack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class MilanIODeviceGUIExtension extends MilanIODeviceExtension implements IpDeviceGUIExtension {
    @Override
    public Image getImage() {
        // The logo is read anew on each call, and requireNonNull throws a NullPointerException if
        // the image resource is absent.
        return new Image(Objects.requireNonNull(MilanIODeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/milanio_logo.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The map must hold a VirtualDeviceFX under the key "VirtualDevice", since any other type
        // fails this cast.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MilanIORack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MilanIOHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.FORCE_IMPORT_LABELS,
                FeatureName.PULL_UNAVAILABLE
        );
    }

    @Override
    public int getOrder() {
        return 1;
    }
}
