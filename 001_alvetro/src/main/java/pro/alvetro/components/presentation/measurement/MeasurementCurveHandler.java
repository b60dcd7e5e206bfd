/*
 * Keeps one handler per Plot in a static map and, inside each handler, one curve per measurement.
 * registerCurve builds a curve for the measurement's type, attaches function definitions from the
 * shared helper, and adds the curve to the plot's realtime or static list depending on live.
 * unregisterCurve undoes each of those steps. A second register call for the same measurement
 * returns the existing curve without asking the helper again, so each handler adds at most one to
 * the helper's display count per measurement. Every register must be matched by one unregister for
 * that count to return to zero.
 */
package pro.alvetro.components.presentation.measurement;

import java.util.Map;
import java.util.WeakHashMap;

import javafx.collections.FXCollections;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.measurement.curve.MeasurementLIRCurve;
import pro.alvetro.components.presentation.measurement.curve.MeasurementSpectrumCurve;
import pro.alvetro.components.presentation.measurement.curve.MeasurementTransferFunctionCurve;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.PlotCurve;

public class MeasurementCurveHandler {
  private final MeasurementCurveHelper measurementCurveHelper;
  private final Plot plot;
  private final Map<Measurement, PlotCurve> measurementPlotMap;

  MeasurementCurveHandler(Plot plot) {
    this.plot = plot;
    // Observable, so UI code holding this map through getMeasurementPlotMap sees curves added and
    // removed.
    measurementPlotMap = FXCollections.observableHashMap();
    measurementCurveHelper = MeasurementCurveHelper.getInstance();
  }

  /**
   * Builds a new curve object for the measurement's type and returns null when the measurement is
   * null.
   */
  private PlotCurve getPointFunction(Measurement measurement) {
    if (measurement == null) {
      return null;
    }

    switch (measurement.getMeasurementType()) {
      case SPECTRUM:
        return new MeasurementSpectrumCurve(measurement);
      case TRANSFER:
        return new MeasurementTransferFunctionCurve(measurement);
      case LIR:
        return new MeasurementLIRCurve(measurement);
    }
    return null;
  }

  public PlotCurve registerCurve(Measurement measurement) {
    // Returns the existing curve, so the helper count and plot lists are not touched twice.
    if (measurementPlotMap.containsKey(measurement)) {
      return measurementPlotMap.get(measurement);
    }

    PlotCurve curve = getPointFunction(measurement);
    if (curve == null) {
      return null;
    }

    measurementPlotMap.put(measurement, curve);
    curve.setFunctionDefinition(measurementCurveHelper.getFunctionDefinition(measurement));

    // The same live check is repeated in unregisterCurve to pick the list to remove from, so live
    // must be unchanged between the two calls.
    if (measurement.isLive()) {
      plot.getRealtimeCurves().add(curve);
    } else {
      plot.getStaticCurves().add(curve);
    }

    LogManager.getLogger().debug("Point function successfully added.");
    return curve;
  }

  public void unregisterCurve(Measurement measurement) {
    if (measurementPlotMap.containsKey(measurement)) {
      // Releases the helper's hold only for measurements registered here, so an unknown
      // measurement is ignored rather than unbalancing the helper count.
      measurementCurveHelper.removeFunctionDefinition(measurement);

      PlotCurve curve = measurementPlotMap.remove(measurement);
      if (measurement.isLive()) {
        plot.getRealtimeCurves().remove(curve);
      } else {
        plot.getStaticCurves().remove(curve);
      }

      LogManager.getLogger().debug("Point function successfully removed.");
    }
  }

  public Map<Measurement, PlotCurve> getMeasurementPlotMap() {
    return measurementPlotMap;
  }

  /**
   * Keyed by Plot, so every caller passing the same plot shares one handler and its curve map.
   */
  private static final Map<Plot, MeasurementCurveHandler> handlerMap = new WeakHashMap<>();

  /**
   * Runs under the class lock, so two threads asking for a new plot at once get the same handler.
   */
  public static synchronized MeasurementCurveHandler getInstance(Plot plot) {
    buildInstance(plot);
    return handlerMap.get(plot);
  }

  private static synchronized void buildInstance(Plot plot) {
    if (!handlerMap.containsKey(plot)) {
      MeasurementCurveHandler instance = new MeasurementCurveHandler(plot);
      handlerMap.put(plot, instance);
    }
  }

  /**
   * Curves already placed on the plot stay there. The next getInstance for this plot starts with
   * an empty map.
   */
  public static synchronized void deleteInstance(Plot plot) {
    handlerMap.remove(plot);
  }
}
