/*
 * Content of the loudness spill window. The constructor applies the Prodigy colors, and init
 * strips controls from the title bar. Each time a different non-null building element arrives, a
 * meter for its first ordinal is built with ProdigyLoudnessPane.buildMeter. The meter is wrapped
 * in a LoudnessMeterPane whose flags depend on the device type, then stacked under a
 * LoudnessDisablePane for the same meter, and the stack becomes the centred content.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.util.Objects;

import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.loudness.AbstractEBUMeter;
import pro.alvetro.components.presentation.loudness.LoudnessDisablePane;
import pro.alvetro.components.presentation.loudness.LoudnessMeterPane;
import pro.alvetro.components.presentation.loudness.LoudnessSpillBuildingElement;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoudnessSpillStageContent extends ChildStageContent<LoudnessSpillBuildingElement> {

  public LoudnessSpillStageContent(LoudnessSpillBuildingElement childWindowComponent) {
    super(childWindowComponent);
    ProdigyColorHelper.apply(this);
  }

  @Override
  protected void init() {
    // Removes the spacing node, the recall-home button and the number label from the title box.
    buttonTitleBox.getChildren().removeAll(spacing, btnRecallHome, labelNumber);
  }

  @Override
  protected void onChildWindowComponentChanged(LoudnessSpillBuildingElement oldValue, LoudnessSpillBuildingElement newValue) {
    super.onChildWindowComponentChanged(oldValue, newValue);
    // Rebuilds only for a real change to a non-null element. Receiving the same element again
    // keeps the current content.
    if (newValue != null && oldValue != newValue) {

      VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
      // The first ordinal is taken as the meter index, so the element must supply at least one
      // ordinal.
      int buildingElementOrdinal = newValue.getBuildingElementOrdinals()[0];
      AbstractEBUMeter abstractEBUMeter = ProdigyLoudnessPane.buildMeter(virtualDeviceFX, buildingElementOrdinal);
      String deviceType = virtualDeviceFX.getDeviceType();

      LoudnessMeterPane loudnessMeterPane;
      // Objects.equals accepts a null device type. A null or any non-MC type takes the else
      // branch, which passes true as the last constructor argument instead of false.
      if (Objects.equals(deviceType, ProdigyType.MC.getType())) {
        loudnessMeterPane = new LoudnessMeterPane(abstractEBUMeter, true, false);
      } else {
        loudnessMeterPane = new LoudnessMeterPane(abstractEBUMeter, true, true);
      }
      LoudnessDisablePane loudnessDisablePane = new LoudnessDisablePane(virtualDeviceFX, buildingElementOrdinal);

      // StackPane draws later children on top, so the disable pane lies over the meter pane.
      StackPane content = new StackPane(loudnessMeterPane, loudnessDisablePane);
      setContent(content, ContentPos.CENTER);
    }
  }
}
