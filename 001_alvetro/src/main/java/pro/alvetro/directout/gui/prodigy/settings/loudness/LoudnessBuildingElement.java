/*
 * Adapts a virtual device into the building element for its loudness child window. The label and
 * its observable both come from the device name, and the parent element is the device itself. The
 * stage type is LOUDNESS. The element has no number and no ordinals, unlike elements that stand
 * for one numbered item.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class LoudnessBuildingElement implements StageBuildingElement, ChildWindowComponent {

  private final VirtualDeviceFX virtualDeviceFX;

  public LoudnessBuildingElement(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
  }

  public VirtualDeviceFX getVirtualDeviceFX() {
    return virtualDeviceFX;
  }

  @Override
  public ObservableStringValue labelProperty() {
    return virtualDeviceFX.nameProperty();
  }

  @Override
  public String getLabel() {
    return virtualDeviceFX.getName();
  }

  @Override
  public ObservableIntegerValue numberProperty() {
    // There is no observable number, so callers must handle a null property.
    return null;
  }

  @Override
  public int getNumber() {
    // The value -1 marks the element as unnumbered, matching the null number property.
    return -1;
  }

  @Override
  public int[] getBuildingElementOrdinals() {
    // Returns a new empty array each call, so this element carries no ordinal that callers could
    // index.
    return new int[0];
  }

  @Override
  public StageBuildingElement getParentBuildingElement() {
    return virtualDeviceFX;
  }

  @Override
  public StageType getStageType() {
    return StageType.LOUDNESS;
  }
}
