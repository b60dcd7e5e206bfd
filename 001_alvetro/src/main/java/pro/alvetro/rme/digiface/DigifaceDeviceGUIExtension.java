/*
 * Adds the user-interface side to the base device extension: a logo image read from a class-path
 * resource, and a rack view and a home window built for a virtual device. It also declares a fixed
 * set of three capabilities. Both view factories read the same "VirtualDevice" entry, so a caller
 * must put a VirtualDeviceFX under that key.
 */
package pro.alvetro.rme.digiface;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.rme.digiface.gui.home.DigifaceHome;
import pro.alvetro.rme.digiface.gui.rack.DigifaceRack;

@Extension
public class DigifaceDeviceGUIExtension extends DigifaceDeviceExtension implements IpDeviceGUIExtension {

    @Override
    public Image getImage() {
        // requireNonNull makes a missing logo resource fail here with a NullPointerException,
        // before the stream reaches the Image constructor.
        return new Image(Objects.requireNonNull(DigifaceDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/digiface_ravenna_logo.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        // The rack is built from the same virtual device as the home window, and DigifaceHome
        // later looks this rack up and casts it to DigifaceRack.
        return new DigifaceRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new DigifaceHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.FORCE_IMPORT_LABELS,
                FeatureName.PULL_UNAVAILABLE
        );
    }
}
