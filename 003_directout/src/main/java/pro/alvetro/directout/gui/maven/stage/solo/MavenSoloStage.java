/*
 * Child stage for a device's solo view. The public constructor builds a new SoloBuildingElement,
 * and the private one hands that same element to both the base stage and its content.
 */
package pro.alvetro.directout.gui.maven.stage.solo;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

public class MavenSoloStage extends ChildStage<SoloBuildingElement, MavenSoloStageContent> {

  public MavenSoloStage(VirtualDeviceFX virtualDeviceFX) {
    this(new SoloBuildingElement(virtualDeviceFX));
  }

  private MavenSoloStage(SoloBuildingElement buildingElement) {
    super(buildingElement, new MavenSoloStageContent(buildingElement));
  }
}
