/*
 * Label showing a measurement's name in upper case. The facade goes to DefaultLabel as the
 * "measurement" parameter. linkToProperties reads it back and takes its name property, which is
 * marked as listenable, and updateStatus sets the text from that property's current value.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;

public class MeasurementNameLabel extends DefaultLabel {

  private MeasurementFacade measurementFacade;

  @DefaultListenable
  private ReadOnlyStringProperty measurementNameProperty;

  public MeasurementNameLabel(VirtualDeviceFX virtualDeviceFX, MeasurementFacade measurementFacade) {
    super(virtualDeviceFX, new DefaultControlParameter("measurement", measurementFacade));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    setStyle("-fx-text-fill: -fx-high-contrast-text;");
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    // The facade field is assigned only here, from the parameter map, not in the constructor.
    measurementFacade = (MeasurementFacade) getParameters().get("measurement");
    measurementNameProperty = measurementFacade.measurementNameProperty();
  }

  @Override
  public void updateStatus() {
    // Upper-casing uses the default locale.
    setText(measurementNameProperty.getValue().toUpperCase());
  }
}
