/*
 * Slider for the fade-in time in milliseconds, limited to 100 through 9900. A user change is
 * rounded to the nearest 100 ms and written to the fade facade. updateStatus disables the slider
 * while no facade is attached, and otherwise shows the facade's fade-in time.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadeinTimeSlider extends DefaultLinearSlider implements RebindableControl<ProdigyGroupFadeFacade> {

  @DefaultListenable
  private ReadOnlyIntegerProperty fadeinTimeProperty;

  public FadeinTimeSlider(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {

    super.setup(virtualDeviceFX);
    this.setMin(100.0);
    this.setMax(9900.0);
    setOnAction(() -> {

      // User moves made while no facade is attached are dropped.
      if (prodigyGroupFadeFacade == null) {

        return;
      }

      double v = getValue();

      // round to 100ms steps
      v /= 1000.0;
      // 1234 ms becomes 1.234, then Math.round(12.34) is 12, giving 1.2 and then 1200; the int
      // cast afterwards drops any fractional residue.
      v = Math.round(v * 10.0) / 10.0;
      v *= 1000.0;

      prodigyGroupFadeFacade.setFadeInTime((int) v);

    });

  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

  }

  public void updateStatus() {

    if (prodigyGroupFadeFacade == null) {

      setDisable(true);
      return;

    } else {

      setDisable(false);

    }

    // Slider and property both use milliseconds, so the value is passed through unconverted.
    super.setValue(
        fadeinTimeProperty.get()
    );

  }

  ProdigyGroupFadeFacade prodigyGroupFadeFacade;

  @Override
  public void relinkToProperties(ProdigyGroupFadeFacade facade) {

    this.prodigyGroupFadeFacade = facade;

    // A null facade leaves the old property in place, but updateStatus returns before reading it.
    if (facade != null) {

      fadeinTimeProperty = facade.fadeInTimeProperty();

    }

  }
}
