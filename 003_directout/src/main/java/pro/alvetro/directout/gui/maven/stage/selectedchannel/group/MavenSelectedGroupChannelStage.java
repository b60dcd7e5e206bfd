/*
 * Child stage for a device's selected-group view, pairing the device's shared building element
 * with a new content instance.
 */
package pro.alvetro.directout.gui.maven.stage.selectedchannel.group;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.main.ExpandPolicy;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSelectedGroupChannelStage extends ChildStage<MavenSelectedGroupChannelBuildingElement, MavenSelectedGroupChannelStageContent> {
  public MavenSelectedGroupChannelStage(VirtualDeviceFX virtualDeviceFX) {
    super(MavenSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX), new MavenSelectedGroupChannelStageContent(virtualDeviceFX));
  }

  @Override
  public void init() {
    // The base init runs first; the stage is then made expandable with the FIT_MAX_SIZE policy.
    super.init();
    setExpandable(true);
    setExpandPolicy(ExpandPolicy.FIT_MAX_SIZE);
  }
}
