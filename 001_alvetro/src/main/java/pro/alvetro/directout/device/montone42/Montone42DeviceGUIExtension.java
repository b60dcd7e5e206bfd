/*
 * Adds the desktop GUI pieces for the MONTONE.42 on top of the base device description: an icon
 * image, a rack view and a home window, plus the set of features the device supports. The rack
 * view and the home window are both built from the VirtualDeviceFX found in the params map.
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

    @Override
    public Image getImage() {
        // requireNonNull turns a missing icon resource into an immediate NullPointerException
        // instead of an Image built from nothing.
        return new Image(Objects.requireNonNull(Montone42DeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/montone42_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> params) {
        // The caller must put a VirtualDeviceFX under the key "VirtualDevice"; any other type
        // stored there makes this cast throw ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) params.get("VirtualDevice");
        return new MontoneRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> params) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) params.get("VirtualDevice");
        return new MontoneHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(new FeatureName[]{FeatureName.SHARED_CONTROL,
                FeatureName.FORCE_IMPORT_LABELS});
    }

}
