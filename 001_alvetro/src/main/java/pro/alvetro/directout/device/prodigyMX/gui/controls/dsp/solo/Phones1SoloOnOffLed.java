/*
 * Drives the solo LED for the first phones path. It reads its solo mode and selected state from
 * the solo facade, and a click toggles the phones 1 selection. The LED shows the device's
 * phones1Label, or the fixed text when that label is missing or empty. The label is looked up in
 * linkToProperties, so updateStatus falls back to the fixed text until that has run.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.solo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXSoloFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Phones1SoloOnOffLed extends SoloDestinationOnOffLed {

  private static final String TEXT = "PHONES 1";

  public Phones1SoloOnOffLed(VirtualDeviceFX virtualDeviceFX, double width) {
    super(virtualDeviceFX, width, TEXT);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    super.linkToProperties(virtualDeviceFX);
    // This runs after the inherited linking, so label is only set once the base class has its
    // facade.
    label = virtualDeviceFX.getProperty("phones1Label");
  }

  @Override
  public void updateStatus() {
    super.updateStatus();
    // A missing property and an empty value both give the fixed text, e.g. an empty phones1Label
    // shows PHONES 1.
    if (label == null || label.getValue().equals("")) {
      setText(TEXT);
    } else {
      setText(label.getValue(String.class));
    }
  }

  @Override
  protected ReadOnlyIntegerProperty getSoloModePropertyFromPath() {
    return soloFacade.getSoloModePropertyForPath(ProdigyMXSoloFacade.MonitoringPath.PH1);
  }

  @Override
  protected BooleanProperty getBoundSelectedProperty() {
    return soloFacade.phones1SelectedProperty();
  }

  @Override
  protected EventHandler<MouseEvent> getActionEventHandler() {
    // The current state is read from the facade at click time, so each click inverts whatever the
    // device holds.
    return event -> {
      boolean selected = soloFacade.isPhones1Selected();
      soloFacade.setPhones1Selected(!selected);
    };
  }
}
