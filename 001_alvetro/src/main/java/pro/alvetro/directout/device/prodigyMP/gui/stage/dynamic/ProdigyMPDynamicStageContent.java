/*
 * Stage content that hosts a ProdigyMPDynamicFlexPane and adds a preset button, spacing and
 * view-mode controls to the auxiliary bar. When the child window's DynamicFacade changes, the base
 * class handles the change first, and then the pane and the view-mode controls are rebound to the
 * new facade.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.dynamic.DynamicStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.preset.PluginPresetButton;
import pro.alvetro.directout.gui.generic.dsp.dynamic.DynamicViewModeControls;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDynamicStageContent extends DynamicStageContent {

  private ProdigyMPDynamicFlexPane pane;
  private DynamicViewModeControls viewModeControls;

  public ProdigyMPDynamicStageContent(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  /**
   * Only the facade constructor fixes a minimum width of 1032 and caps the maximum at the computed
   * preferred width, since NEGATIVE_INFINITY is USE_PREF_SIZE.
   */
  public ProdigyMPDynamicStageContent(DynamicFacade dynamicFacade) {
    super(dynamicFacade);
    setMinWidth(1032);
    setPrefWidth(USE_COMPUTED_SIZE);
    setMaxWidth(Double.NEGATIVE_INFINITY);
  }

  @Override
  protected void init() {
    super.init();
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    pane = new ProdigyMPDynamicFlexPane(virtualDeviceFX);
    viewModeControls = new DynamicViewModeControls();
    auxHBox.getChildren().addAll(
      new PluginPresetButton(this),
      GUIHelper.createSpacingH(20),
      viewModeControls
    );

    setContent(pane, ChildStageContent.ContentPos.CENTER);

    ProdigyColorHelper.apply(this);
  }

  @Override
  protected void onChildWindowComponentChanged(DynamicFacade oldValue, DynamicFacade newValue) {
    super.onChildWindowComponentChanged(oldValue, newValue);
    pane.setDynamicFacade(newValue);
    viewModeControls.changeBindings(newValue);
  }
}
