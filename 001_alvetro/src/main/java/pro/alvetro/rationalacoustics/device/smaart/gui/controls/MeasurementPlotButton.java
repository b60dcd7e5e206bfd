/*
 * Abstract on/off LED control that draws or removes one measurement's curve on a single plot. The
 * plot, facade and peer buttons travel through the control parameter map and are read back in
 * setup, together with the curve handler for that plot and the converter for the device.
 * linkToProperties adopts the facade's plotted property and, once at once and on each
 * invalidation, converts the facade to a Measurement and registers or unregisters its curve.
 * Selection only switches the LED between blue and gray.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.measurement.MeasurementCurveHandler;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartMeasurementConverter;

public abstract class MeasurementPlotButton<T extends MeasurementFacade> extends DefaultOnOffLed {

  @DefaultListenable
  protected BooleanProperty plottedProperty;

  protected T measurementFacade;
  protected MeasurementPlotButton<T>[] peers;
  protected Plot plot;
  protected PlotCurve plotCurve;

  protected MeasurementCurveHandler curveHandler;
  protected SmaartMeasurementConverter converter;

  public MeasurementPlotButton(VirtualDeviceFX virtualDeviceFX, Plot plot, T measurementFacade, MeasurementPlotButton<T>[] peers) {
    super(virtualDeviceFX,
        new DefaultControlParameter("plot", plot),
        new DefaultControlParameter("facade", measurementFacade),
        new DefaultControlParameter("peers", peers));
  }

  @Override
  public void setup(VirtualDeviceFX virtualDeviceFX) {
    removeStandardClickListener();

    // Unchecked casts; the keys must match the ones given to the constructor.
    measurementFacade = (T) getParameters().get("facade");
    plot = (Plot) getParameters().get("plot");
    peers = (MeasurementPlotButton<T>[]) getParameters().get("peers");
    curveHandler = MeasurementCurveHandler.getInstance(plot);
    converter = SmaartMeasurementConverter.getInstance(virtualDeviceFX);
  }

  @Override
  public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    plottedProperty = measurementFacade.plottedProperty();

    // The measurement is converted again on every change. Unregistering returns early when the
    // handler's map is null or empty, so nothing is removed while no curve is registered.
    final InvalidationListener plottedListener = observable -> {
      Measurement measurement = converter.liveToMeasurement(measurementFacade);
      if (plottedProperty.get()) {
        plotCurve = curveHandler.registerCurve(measurement);
      } else {
        if (Objects.isNull(curveHandler.getMeasurementPlotMap()) || curveHandler.getMeasurementPlotMap().isEmpty()) {
          return;
        }
        curveHandler.unregisterCurve(measurement);
      }

    };
    // Run once so a facade that is already plotted gets its curve as soon as the control is
    // linked.
    plottedListener.invalidated(null);
    plottedProperty.addListener(plottedListener);
  }


  @Override
  protected void onSelectedChange() {
    if (isSelected()) {
      setBlue();
    } else {
      setGray();
    }
  }

  public boolean isPlotted() {
    return plottedProperty.get();
  }

  public BooleanProperty plottedProperty() {
    return plottedProperty;
  }

  /**
   * Writes straight to the facade's plotted property, so the listener above adds or removes the
   * curve.
   */
  public void setPlotted(boolean plottedProperty) {
    this.plottedProperty.set(plottedProperty);
  }
}
