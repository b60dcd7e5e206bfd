/*
 * An abstract integer field for a delay in samples, with its upper limit fixed by the
 * maxSamplesValue each subclass passes in. Entered values go to the current DelayFacade's
 * setSamples, and updateStatus mirrors the facade's samples and enabled state. Binding happens
 * only through relinkToProperties, and the limit is not taken from the facade.
 */
package pro.alvetro.components.presentation.delay.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultIntegerSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SamplesDelaySpinner extends DefaultIntegerSpinner implements RebindableControl<DelayFacade> {
  @DefaultListenable
  private ReadOnlyIntegerProperty samplesProperty;
  @DefaultListenable
  private ReadOnlyBooleanProperty enabledProperty;

  private DelayFacade delayFacade;

  public SamplesDelaySpinner(VirtualDeviceFX virtualDeviceFX, int maxSamplesValue) {
    super(virtualDeviceFX, 0, maxSamplesValue, 0, 1, new DefaultControlParameter[0]);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);

    GUIHelper.setPrefWidth(this, 85);
    setOpacity(1);

    // The facade is read when the action fires, so a relink redirects input without registering
    // again; with no facade the value is discarded.
    setOnAction(() -> {
      if (delayFacade == null) return;

      delayFacade.setSamples(getValue());
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

  }

  @Override
  public void updateStatus() {
    // The property fields are null when there is no facade, so this branch disables the field and
    // shows zero without touching them.
    if (delayFacade == null) {
      setDisable(true);
      setValue(0);
      return;
    }

    // The field is enabled while the value is written, then disabled again if enabledProperty is
    // false.
    setDisable(false);
    setValue(samplesProperty.get());
    setDisable(!enabledProperty.get());
  }

  @Override
  public void relinkToProperties(DelayFacade delayFacade) {
    // Only the facade and property fields are swapped here; updateStatus must be called afterwards
    // to show the new values.
    this.delayFacade = delayFacade;
    if (delayFacade != null) {
      enabledProperty = delayFacade.enabledProperty();
      samplesProperty = delayFacade.samplesProperty();
    } else {
      enabledProperty = null;
      samplesProperty = null;
    }
  }
}
