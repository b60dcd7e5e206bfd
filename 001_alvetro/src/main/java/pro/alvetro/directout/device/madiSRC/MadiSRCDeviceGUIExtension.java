/*
 * Adds the desktop UI side of this device on top of the shared configuration. It supplies an icon,
 * and it builds a rack view and a home view around the VirtualDeviceFX stored under
 * "VirtualDevice" in the properties map. It also lists the supported features.
 */
package pro.alvetro.directout.device.madiSRC;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.madiSRC.gui.home.MadiSRCHome;
import pro.alvetro.directout.device.madiSRC.gui.rack.MadiSRCRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class MadiSRCDeviceGUIExtension extends MadiSRCDeviceExtension implements SerialDeviceGUIExtension,
        DefaultLabelExtension {

    @Override
    public Image getImage() {
        // requireNonNull turns a missing icon resource into a NullPointerException here, instead
        // of letting a null stream reach Image.
        return new Image(Objects.requireNonNull(MadiSRCDeviceGUIExtension.class.getClassLoader()
                .getResourceAsStream("images/madi_src_icon.png")));
    }

    /**
     * @return MadiSRCRack
     */
    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // Nothing checks that the key exists, so a missing entry hands null to the rack view.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MadiSRCRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MadiSRCHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS);
    }
}
