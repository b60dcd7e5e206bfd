/*
 * Adds the GUI side to the inherited Andiamo.MC description: an icon, plus rack and home views
 * built around the VirtualDeviceFX the caller puts in the map, and the feature set the device
 * declares.
 */
package pro.alvetro.directout.device.andiamoMC;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamoMC.gui.home.AndiamoMCHome;
import pro.alvetro.directout.device.andiamoMC.gui.rack.AndiamoMCRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class AndiamoMCDeviceGUIExtension extends AndiamoMCDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // Loads a new Image on each call, and a missing icon resource fails fast with
        // NullPointerException.
        return new Image(Objects.requireNonNull(AndiamoMCDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamoMC_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> map) {
        // The map must hold a VirtualDeviceFX under "VirtualDevice", and any other type there
        // fails the cast.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) map.get("VirtualDevice");
        return new AndiamoMCRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> map) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) map.get("VirtualDevice");
        return new AndiamoMCHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Declares five features, passed together as one set.
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.MULTISELECTION, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS, FeatureName.PREFER_IMPORT_LABELS);
    }

}
