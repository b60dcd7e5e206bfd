/*
 * Child window titled "Loudness Spill" for one loudness meter of a device. The public constructor
 * wraps the device and meter index in a ProdigyLoudnessSpillBuildingElement and hands that same
 * element to both the stage and its content.
 */
package pro.alvetro.directout.gui.prodigy.settings.loudness;

import pro.alvetro.components.presentation.loudness.LoudnessSpillBuildingElement;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoudnessSpillStage extends ChildStage<LoudnessSpillBuildingElement, LoudnessSpillStageContent> {

  public LoudnessSpillStage(VirtualDeviceFX virtualDeviceFX, int loudnessIndex) {
    this(new ProdigyLoudnessSpillBuildingElement(virtualDeviceFX, loudnessIndex));
  }

  private LoudnessSpillStage(LoudnessSpillBuildingElement stageBuildingElement) {
    super(stageBuildingElement, new LoudnessSpillStageContent(stageBuildingElement));
    setTitlePrefix("Loudness Spill");
  }
}
