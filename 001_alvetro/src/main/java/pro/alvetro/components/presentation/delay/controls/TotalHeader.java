/*
 * A column heading that reads "Total" for a facade that is not a group and "Value" for one that
 * is, with the facade supplied only through relinkToProperties.
 */
package pro.alvetro.components.presentation.delay.controls;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TotalHeader extends DefaultLabel implements RebindableControl<DelayFacade> {
  private DelayFacade delayFacade;

  public TotalHeader(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

  }

  @Override
  public void updateStatus() {
    // There are no watched fields, so the text changes only when updateStatus is called; with no
    // facade it is left as it was.
    if (delayFacade == null) return;

    if (!delayFacade.isGroup()) {
      setText("Total");
    } else {
      setText("Value");
    }
  }

  @Override
  public void relinkToProperties(DelayFacade delayFacade) {
    this.delayFacade = delayFacade;
  }
}
