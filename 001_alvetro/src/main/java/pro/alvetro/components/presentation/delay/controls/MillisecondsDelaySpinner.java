/*
 * A numeric field for a delay in milliseconds that sends each entered value to the current
 * DelayFacade and shows the facade's value and enabled state. It is bound only through
 * relinkToProperties, which also ties the field's maximum to the facade's
 * millisecondsLimitProperty. The base linkToProperties hook is left empty.
 */
package pro.alvetro.components.presentation.delay.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MillisecondsDelaySpinner extends DefaultDoubleSpinner implements RebindableControl<DelayFacade> {
  @DefaultListenable
  private ReadOnlyDoubleProperty millisecondsProperty;
  @DefaultListenable
  private ReadOnlyBooleanProperty enabledProperty;

  private DelayFacade delayFacade;

  public MillisecondsDelaySpinner(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX, 0, 100, 0, .1, "%.1f");
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    super.setup(virtualDeviceFX);

    GUIHelper.setPrefWidth(this, 85);
    setOpacity(1);

    // The facade is read when the action fires, so relinking changes the target without
    // registering again; with no facade the input is dropped.
    setOnAction(() -> {
      if (delayFacade == null) return;

      delayFacade.setMilliseconds(getValue());
    });
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

  }

  @Override
  public void updateStatus() {
    // With no facade the property fields are null, so this branch disables the field and shows
    // zero without reading them.
    if (delayFacade == null) {
      setDisable(true);
      setValue(0.0);
      return;
    }

    // The value is written while the control is enabled, and the final disabled state then follows
    // enabledProperty.
    setDisable(false);
    setValue(millisecondsProperty.get());
    setDisable(!enabledProperty.get());
  }

  @Override
  public void relinkToProperties(DelayFacade delayFacade) {
    // Relinking does not refresh the display itself, so updateStatus must run afterwards. The raw
    // cast lets the limit property bind to maxProperty whatever its declared type argument.
    this.delayFacade = delayFacade;
    if (delayFacade != null) {
      enabledProperty = delayFacade.enabledProperty();
      millisecondsProperty = delayFacade.millisecondsProperty();
      maxProperty().bind((ObservableValue) delayFacade.millisecondsLimitProperty());
    } else {
      enabledProperty = null;
      millisecondsProperty = null;
      // Unbinding with a null facade frees the maximum so it is no longer tied to the previous
      // facade's limit.
      maxProperty().unbind();
    }
  }
}
