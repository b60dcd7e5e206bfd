/*
 * Adds the GUI side of the same device: an icon, a rack view and a home view built from the
 * VirtualDeviceFX found under "VirtualDevice" in the given properties, and the set of features the
 * UI enables for it. Name, type and configuration come from the base device extension.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.rack.Andiamo2XTSRCRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class Andiamo2XT_SRCDeviceGUIExtension extends Andiamo2XT_SRCDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail here with a NullPointerException
        // instead of being passed into Image.
        return new Image(Objects.requireNonNull(Andiamo2XT_SRCDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo2XT_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must put a VirtualDeviceFX under "VirtualDevice"; any other type throws
        // ClassCastException, and a missing key hands null to the view.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2XTSRCRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2XTSRCHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Only these five features are switched on for this device.
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.MULTISELECTION, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS, FeatureName.PREFER_IMPORT_LABELS);
    }
}
