/*
 * Represents one loudness meter of a virtual device as a child-window building element of stage
 * type LOUDNESS_SPILL, with the device itself as parent. The zero-based loudness index supplied at
 * construction is the element's only ordinal, and it also gives the one-based number shown in the
 * label.
 */
package pro.alvetro.components.presentation.loudness;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class LoudnessSpillBuildingElement implements ChildWindowComponent, StageBuildingElement {
  protected final VirtualDeviceFX virtualDeviceFX;
  protected final int loudnessIndex;

  public LoudnessSpillBuildingElement(VirtualDeviceFX virtualDeviceFX, int loudnessIndex) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.loudnessIndex = loudnessIndex;
  }

  @Override
  public VirtualDeviceFX getVirtualDeviceFX() {
    return virtualDeviceFX;
  }

  /**
   * Builds a new property on each call, so it never reports changes. The label cannot change
   * anyway, because the index is final.
   */
  @Override
  public ObservableStringValue labelProperty() {
    return new SimpleStringProperty(getLabel());
  }

  /**
   * Index 0 becomes "Loudness #1".
   */
  public String getLabel() {
    return "Loudness #" + (loudnessIndex + 1);
  }

  @Override
  public ObservableIntegerValue numberProperty() {
    return null;
  }

  public int getNumber() {
    return -1;
  }

  @Override
  public int[] getBuildingElementOrdinals() {
    return new int[] {loudnessIndex};
  }

  @Override
  public StageBuildingElement getParentBuildingElement() {
    return this.virtualDeviceFX;
  }

  @Override
  public StageType getStageType() {
    return StageType.LOUDNESS_SPILL;
  }
}
