/*
 * Describes one automix group as the building element of a child spill window, identified by its
 * zero-based ordinal in the device's automix group list. The label comes from following the
 * device's facade to that group and prefixing the group's own label with "A" and the one-based
 * ordinal. labelProperty wraps the same computation in a binding that refreshes whenever the
 * group's label changes. The parent element is the virtual device, and the ordinal is the only
 * building-element ordinal reported.
 */
package pro.alvetro.directout.gui.maven.stage.automix;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenAutomixGroupSpillBuildingElement implements ChildWindowComponent, StageBuildingElement {

  private final VirtualDeviceFX virtualDeviceFX;

  /**
   * Starts at -1, but the constructor always overwrites it. When either label method runs, the
   * value must be a valid index into the group list.
   */
  private int groupOrdinal = -1;

  public MavenAutomixGroupSpillBuildingElement(
    final VirtualDeviceFX virtualDeviceFX, final int groupOrdinal
  ) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.groupOrdinal = groupOrdinal;
  }

  /**
   * @return Virtual Device that this Stage Group belongs to
   */
  @Override
  public VirtualDeviceFX getVirtualDeviceFX() {
    return virtualDeviceFX;
  }

  @Override
  public ObservableStringValue labelProperty() {
    // The binding's only dependency is the label property of the group looked up here. getLabel
    // re-reads the ordinal each time it recomputes.
    final int groupOrdinal = getGroupOrdinal();
    final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
    final MavenDspFacade dspFacade = theFacade.getDspFacade();
    final AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
    final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
    final AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
    final StringBinding labelBinding = Bindings.createStringBinding(
      this::getLabel, groupFacade.labelProperty()
    );
    // Each call returns a new property bound to a new binding.
    final SimpleStringProperty label = new SimpleStringProperty();
    label.bind(labelBinding);
    return label;
  }

  @Override
  public String getLabel() {
    final int groupOrdinal = getGroupOrdinal();
    final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
    final MavenDspFacade dspFacade = theFacade.getDspFacade();
    final AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
    final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
    final AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
    // The ordinal is shown one-based; for example, ordinal 2 with group label "Vox" gives "A3:
    // Vox".
    return "A" + (groupOrdinal + 1)
      + ": " + groupFacade.getLabel();
  }

  /**
   * Spill elements have no numeric identity, so the property is null and the number is -1.
   */
  @Override
  public ObservableIntegerValue numberProperty() {
    return null;
  }

  @Override
  public int getNumber() {
    return -1;
  }

  @Override
  public int[] getBuildingElementOrdinals() {
    // The array always has one entry, for example {2} for the third group.
    return new int[] { getGroupOrdinal() };
  }

  @Override
  public StageBuildingElement getParentBuildingElement() {
    return getVirtualDeviceFX();
  }

  @Override
  public StageType getStageType() { return StageType.AUTOMIX_SPILL; }

  public int getGroupOrdinal() {
    return groupOrdinal;
  }

  public void setGroupOrdinal(int groupOrdinal) {
    this.groupOrdinal = groupOrdinal;
  }

}
