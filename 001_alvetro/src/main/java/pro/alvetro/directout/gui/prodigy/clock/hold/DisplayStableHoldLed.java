/*
 * Shows an on/off LED for the device's displayStableHold option, which the status hold LEDs read
 * to decide whether to show. linkToProperties must run before updateStatus, which copies the
 * option into the selected state.
 */
package pro.alvetro.directout.gui.prodigy.clock.hold;

import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DisplayStableHoldLed extends DefaultOnOffLed {
  @SuppressWarnings("unused")
  @DefaultListenable
  private ReadOnlyBooleanWrapper displayStableHold;

  public DisplayStableHoldLed(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    removeStandardTextListener();

    setShowText(false);
  }

  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    displayStableHold = new ReadOnlyBooleanWrapper(true);

    PropertyFX displayStableHoldProperty = virtualDeviceFX.getProperty("displayStableHold");
    // Only a value equal to true selects the LED; null or any other value leaves it off.
    displayStableHold.bind(displayStableHoldProperty.valueProperty().isEqualTo(true));

    setOnMouseClicked(event -> {
      if (displayStableHold == null) {
        return;
      }

      // A click writes the inverted option back to the device property instead of changing the LED
      // itself.
      Boolean display = displayStableHoldProperty.getValue(Boolean.class);
      displayStableHoldProperty.setValue(!display);
    });

    wrap(virtualDeviceFX, displayStableHoldProperty);
  }

  public void updateStatus() {
    boolean selected = displayStableHold.get();

    setSelected(selected);
  }
}
