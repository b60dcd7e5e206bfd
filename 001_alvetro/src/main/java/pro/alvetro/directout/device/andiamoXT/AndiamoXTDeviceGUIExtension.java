/*
 * Adds the JavaFX side to the inherited Andiamo.XT extension: an icon, a rack view and a home
 * view, plus the features the device supports. Both views are built around the VirtualDeviceFX
 * stored under the "VirtualDevice" attribute.
 */
package pro.alvetro.directout.device.andiamoXT;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamoXT.gui.home.AndiamoXTHome;
import pro.alvetro.directout.device.andiamoXT.gui.rack.AndiamoXTRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class AndiamoXTDeviceGUIExtension extends AndiamoXTDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    public Image getImage() {
        // Loads the icon afresh on each call; requireNonNull turns a missing resource into a
        // NullPointerException here rather than inside Image.
        return
                new Image(Objects.requireNonNull(AndiamoXTDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo2XT_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> attributes) {
        // The cast needs the "VirtualDevice" entry to be a VirtualDeviceFX or absent; any other
        // type throws ClassCastException.
        VirtualDeviceFX output = (VirtualDeviceFX) attributes.get("VirtualDevice");
        return new AndiamoXTRack(output);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.MULTISELECTION, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS, FeatureName.PREFER_IMPORT_LABELS);
    }

    @Override
    public Object createHome(Map<String, Object> attributes) {
        VirtualDeviceFX output = (VirtualDeviceFX) attributes.get("VirtualDevice");
        return new AndiamoXTHome(output);
    }
}
