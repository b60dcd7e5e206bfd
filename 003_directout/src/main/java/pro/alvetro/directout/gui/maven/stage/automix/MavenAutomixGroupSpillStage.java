/*
 * Child window that hosts the spill content for one automix group, built from the same building
 * element. Its size is held to at least 300 by 355 through both the stage minimums and the resize
 * helper's limits.
 */
package pro.alvetro.directout.gui.maven.stage.automix;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.util.ResizeHelper;

public class MavenAutomixGroupSpillStage extends ChildStage<MavenAutomixGroupSpillBuildingElement, MavenAutomixGroupSpillStageContent> {

  public final static double WIDTH_MIN = 300;
  public final static double HEIGHT_MIN = 355;

  public MavenAutomixGroupSpillStage(MavenAutomixGroupSpillBuildingElement buildingElement) {
    super(buildingElement, new MavenAutomixGroupSpillStageContent(buildingElement));
    setMinWidth(WIDTH_MIN);
    setMinHeight(HEIGHT_MIN);
    ResizeHelper.addResizeListener(this, WIDTH_MIN, HEIGHT_MIN);
  }

}
