/*
 * Adds the GUI side on top of the inherited name and configuration: a logo image, a rack view, a
 * home window and the device's supported feature set. Both views are built from the
 * "VirtualDevice" entry of the properties map the host passes in.
 */
package pro.alvetro.directout.device.ravIO;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.directout.device.ravIO.gui.home.RavIOHome;
import pro.alvetro.directout.device.ravIO.gui.rack.RavIORack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class RavIODeviceGUIExtension extends RavIODeviceExtension
        implements IpDeviceGUIExtension {

    @Override
    public Image getImage() {
        // requireNonNull makes a missing logo resource fail at once with a NullPointerException
        // rather than inside Image.
        return new Image(Objects.requireNonNull(RavIODeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/ravio_logo.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The entry must be a VirtualDeviceFX, or the cast throws ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new RavIORack( virtualDeviceFX );
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new RavIOHome( virtualDeviceFX );
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.FORCE_IMPORT_LABELS);
    }

    public int getOrder() {
        return 1;
    }

}
