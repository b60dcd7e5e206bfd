/*
 * Keeps one building element per virtual device in a static map, creating it lazily in getInstance
 * and dropping it in deleteInstance, so every stage asking for the same device gets the same
 * object. The element reports the device as its parent, the selected-group stage type and an empty
 * ordinal array.
 */
package pro.alvetro.directout.gui.maven.stage.selectedchannel.group;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenSelectedGroupChannelBuildingElement implements StageBuildingElement {
  /**
   * Entries stay until deleteInstance is called for that device, so the map holds a reference to
   * each device until then.
   */
  private final static Map<VirtualDeviceFX, MavenSelectedGroupChannelBuildingElement> instances = new HashMap<>();
  private final VirtualDeviceFX virtualDeviceFX;

  public static MavenSelectedGroupChannelBuildingElement getInstance(VirtualDeviceFX virtualDeviceFX) {
    // computeIfAbsent runs the constructor only on the first request for a device; later calls
    // return the stored element.
    return instances.computeIfAbsent(virtualDeviceFX, MavenSelectedGroupChannelBuildingElement::new);
  }

  public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
    instances.remove(virtualDeviceFX);
  }

  MavenSelectedGroupChannelBuildingElement(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
  }

  @Override
  public int[] getBuildingElementOrdinals() {
    // A new empty array is returned on each call.
    return new int[0];
  }

  @Override
  public StageBuildingElement getParentBuildingElement() {
    return virtualDeviceFX;
  }

  @Override
  public StageType getStageType() {
    return StageType.SELECTED_GROUP;
  }
}
