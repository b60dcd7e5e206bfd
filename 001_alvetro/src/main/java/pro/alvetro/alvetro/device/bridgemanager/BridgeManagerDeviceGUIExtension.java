/*
 * Supplies the JavaFX side of the bridge device: the icon, a rack view and a home view for a given
 * virtual device, and the capability set. Both view factories read the VirtualDeviceFX stored
 * under the VirtualDevice key of the properties map and pass it to the view's constructor.
 */
package pro.alvetro.alvetro.device.bridgemanager;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.URLDeviceGUIExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.alvetro.device.bridgemanager.gui.home.BridgeManagerHome;
import pro.alvetro.alvetro.device.bridgemanager.gui.rack.BridgeManagerRack;

@Extension
public class BridgeManagerDeviceGUIExtension extends BridgeManagerDeviceExtension
    implements URLDeviceGUIExtension {

  @Override
  public Image getImage() {
    // If images/icon.png is missing from the classpath, requireNonNull throws a
    // NullPointerException instead of passing null to Image.
    return new Image(
        Objects.requireNonNull(BridgeManagerDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/icon.png")));
  }

  @Override
  public Object createGlobalView(Map<String, Object> properties) {
    VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
    return new BridgeManagerRack(virtualDeviceFX);
  }

  @Override
  public Object createHome(Map<String, Object> properties) {
    VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
    return new BridgeManagerHome(virtualDeviceFX);
  }

  @Override
  public CapabilitiesSet getCapabilitiesSet() {
    // SHARED_CONTROL is the only feature this device declares.
    return CapabilitiesSet.create(
        new FeatureName[]{FeatureName.SHARED_CONTROL}
    );
  }

}
