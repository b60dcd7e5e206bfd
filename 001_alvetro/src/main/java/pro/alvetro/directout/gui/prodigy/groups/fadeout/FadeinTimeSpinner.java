/*
 * Spinner that shows the fade-in time in seconds while the fade facade stores milliseconds. Edits
 * are multiplied by 1000 on the way out, and facade values are divided by 1000 on the way in. With
 * no facade attached, edits are dropped and updateStatus leaves the shown value untouched.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeinTimeSpinner extends DefaultDoubleSpinner implements RebindableControl<ProdigyGroupFadeFacade> {

  @DefaultListenable
  private ReadOnlyIntegerProperty fadeinTimeProperty;

  public FadeinTimeSpinner(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, 0.1, 9.9, 0.1, 0.1);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {

    super.setup(virtualDeviceFX);

    this.setOnAction(() -> {

      if (prodigyGroupFadeFacade == null) {

        return;
      }

      double v = (double) getValue();
      // 2.5 seconds becomes 2500 ms; the int cast truncates any fraction toward zero.
      int ms = (int) (v * 1000.0);
      prodigyGroupFadeFacade.setFadeInTime(ms);

    });

  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

  }

  public void updateStatus() {

    // Unlike the matching slider, the spinner is not disabled here; it keeps its last value.
    if (prodigyGroupFadeFacade == null) {

      return;
    }

    // 2500 ms in the property displays as 2.5.
    super.setValue(fadeinTimeProperty.get() / 1000.0);

  }

  ProdigyGroupFadeFacade prodigyGroupFadeFacade;

  @Override
  public void relinkToProperties(ProdigyGroupFadeFacade facade) {

    this.prodigyGroupFadeFacade = facade;

    if (facade != null) {

      fadeinTimeProperty = facade.fadeInTimeProperty();

    }

  }

}
