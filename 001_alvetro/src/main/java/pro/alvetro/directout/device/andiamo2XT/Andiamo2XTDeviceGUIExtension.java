/*
 * Adds the user-interface side to the 2.XT device type. Name, firmware rules and configuration are
 * inherited from Andiamo2XTDeviceExtension. This class supplies the icon, the rack view, the home
 * view and the feature set the UI may offer for the device.
 */
package pro.alvetro.directout.device.andiamo2XT;

import static pro.alvetro.domain.feature.FeatureName.MULTISELECTION;
import static pro.alvetro.domain.feature.FeatureName.PREFER_IMPORT_LABELS;
import static pro.alvetro.domain.feature.FeatureName.SHARED_CONTROL;
import static pro.alvetro.domain.feature.FeatureName.SNAPSHOTS;
import static pro.alvetro.domain.feature.FeatureName.USER_LABELS;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.andiamo2XT.gui.home.Andiamo2XTHome;
import pro.alvetro.directout.device.andiamo2XT.gui.rack.Andiamo2XTRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;

@Extension
public class Andiamo2XTDeviceGUIExtension extends Andiamo2XTDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // A new Image is built on each call. If the icon resource is missing, requireNonNull
        // throws a NullPointerException instead of passing null to Image.
        return new Image(Objects.requireNonNull(Andiamo2XTDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/andiamo2XT_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must put a VirtualDeviceFX under the key "VirtualDevice". A value of another
        // type fails the cast, and createHome below has the same requirement.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2XTRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new Andiamo2XTHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(SHARED_CONTROL, MULTISELECTION, USER_LABELS, SNAPSHOTS, PREFER_IMPORT_LABELS);
    }

}
