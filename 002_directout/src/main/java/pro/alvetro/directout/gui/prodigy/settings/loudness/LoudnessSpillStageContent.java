/*
 * Builds the body of a Prodigy loudness spill child window. When the window's building element is
 * set or replaced, it creates an EBU meter for the element's first ordinal and wraps it in a
 * LoudnessMeterPane. It then stacks a LoudnessDisablePane for the same device and ordinal on top
 * and places the stack in the centre. Colours are applied once in the constructor, and init trims
 * the title bar.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.loudness.AbstractEBUMeter;
import pro.alvetro.components.presentation.loudness.LoudnessDisablePane;
import pro.alvetro.components.presentation.loudness.LoudnessMeterPane;
import pro.alvetro.components.presentation.loudness.LoudnessSpillBuildingElement;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Content delle finestre spill di Prodigy per il loudness meter
 */
public class LoudnessSpillStageContent extends ChildStageContent<LoudnessSpillBuildingElement> {
  /**
   * Replaced on every accepted element change, so it only ever holds the pane of the latest
   * element.
   */
  private LoudnessMeterPane loudnessMeterPane;

  public LoudnessSpillStageContent(LoudnessSpillBuildingElement childWindowComponent) {
    super(childWindowComponent);
    ProdigyColorHelper.apply(this);
  }

  protected void init() {
    // Takes the spacer, home-recall button and number label out of the title bar, leaving the
    // spill window with the remaining title controls.
    this.buttonTitleBox.getChildren().removeAll(spacing, btnRecallHome, labelNumber);
  }

  @Override
  protected void onChildWindowComponentChanged(LoudnessSpillBuildingElement oldValue, LoudnessSpillBuildingElement newValue) {
    super.onChildWindowComponentChanged(oldValue, newValue);
    // Skips a null element and re-setting the same instance, so the meter and overlay are only
    // rebuilt for a new element.
    if (newValue != null && oldValue != newValue) {
      VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
      // Only the first ordinal is used; the array must hold at least one entry.
      int buildingElementOrdinal = newValue.getBuildingElementOrdinals()[0];
      AbstractEBUMeter abstractEBUMeter = ProdigyLoudnessPane.buildMeter(virtualDeviceFX, buildingElementOrdinal);
      String deviceType = virtualDeviceFX.getDeviceType();
      // MC devices get false as the third LoudnessMeterPane flag; every other device type,
      // including a null type, gets true.
      if (Objects.equals(deviceType, ProdigyType.MC.getType())) {
        loudnessMeterPane = new LoudnessMeterPane(abstractEBUMeter, true, false);
      } else {
        loudnessMeterPane = new LoudnessMeterPane(abstractEBUMeter, true, true);
      }
      LoudnessDisablePane loudnessDisablePane = new LoudnessDisablePane(virtualDeviceFX, buildingElementOrdinal);
      // The disable pane is added second, so the StackPane draws it above the meter.
      Node content = new StackPane(loudnessMeterPane, loudnessDisablePane);
      this.setContent(content, ChildStageContent.ContentPos.CENTER);
    }
  }

}
