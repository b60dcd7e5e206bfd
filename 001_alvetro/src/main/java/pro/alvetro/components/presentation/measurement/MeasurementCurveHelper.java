/*
 * Single shared store that builds and fills plot function definitions for measurements and counts
 * how many curves display each one. The first getFunctionDefinition for a measurement creates its
 * group with the series its type needs. Static measurements are recopied into the group on each
 * request. Live measurements get one invalidation listener on points that recopies after every
 * change. removeFunctionDefinition decrements the count, and at zero it drops the group, the count
 * and any listener. The maps are plain HashMaps with no locking.
 */
package pro.alvetro.components.presentation.measurement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;

import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.FunctionData;
import pro.alvetro.components.presentation.plot.definition.FunctionDefinitionGroup;
import pro.alvetro.components.presentation.plot.definition.series.SeriesFunctionDefinition;

public class MeasurementCurveHelper {
  private static final MeasurementCurveHelper instance = new MeasurementCurveHelper();

  /**
   * Holds one group per measurement, shared by every curve that displays it.
   */
  private final Map<Measurement, FunctionDefinitionGroup> measurementFunctionMap = new HashMap<>();
  /**
   * Counts getFunctionDefinition calls not yet matched by removeFunctionDefinition.
   */
  private final Map<Measurement, Integer> displayTimesMap = new HashMap<>();
  private final Map<Measurement, InvalidationListener> measurementListenerMap = new HashMap<>();

  public static MeasurementCurveHelper getInstance() {
    return instance;
  }

  private MeasurementCurveHelper() {}

  private FunctionDefinitionGroup buildFunctionDefinitionGroup(Measurement measurement) {
    // The count is reset to 0 only when a group is newly built, and the caller then raises it to
    // 1.
    displayTimesMap.put(measurement, 0);

    FunctionDefinitionGroup definitionGroup = new FunctionDefinitionGroup(PlotAxisType.FREQUENCY);
    switch (measurement.getMeasurementType()) {
      case SPECTRUM:
        definitionGroup.addFunctionDefinition(
            new SeriesFunctionDefinition(PlotAxisType.FREQUENCY, PlotAxisType.SPECTRUM));
        break;
      case TRANSFER:
        definitionGroup.addFunctionDefinition(
            new SeriesFunctionDefinition(PlotAxisType.FREQUENCY, PlotAxisType.MAGNITUDE));
        definitionGroup.addFunctionDefinition(
            new SeriesFunctionDefinition(PlotAxisType.FREQUENCY, PlotAxisType.PHASE));
        definitionGroup.addFunctionDefinition(
            new SeriesFunctionDefinition(PlotAxisType.FREQUENCY, PlotAxisType.COHERENCE));
        break;
      case LIR:
        definitionGroup.addFunctionDefinition(
            new SeriesFunctionDefinition(PlotAxisType.OFFSET, PlotAxisType.LIR));
        break;
    }
    return definitionGroup;
  }

  public FunctionDefinitionGroup getFunctionDefinition(Measurement measurement) {
    FunctionDefinitionGroup group =
        measurementFunctionMap.computeIfAbsent(measurement, this::buildFunctionDefinitionGroup);

    // Example: the first call builds the group and takes the count from 0 to 1, and a second curve
    // takes it to 2. Two removals bring it back to 0, which clears the entry.
    displayTimesMap.put(measurement, displayTimesMap.get(measurement) + 1);

    if (measurement.isLive()) {
      // Only one listener is created per live measurement. setupListener fills the group
      // immediately, so a second caller gets data without another copy.
      measurementListenerMap.computeIfAbsent(measurement, val -> setupListener(measurement));
    } else {
      // Static points do not change on their own, so they are copied once on each request.
      setPoints(measurement);
    }

    return group;
  }

  public void removeFunctionDefinition(Measurement measurement) {
    if (measurement == null) {
      return;
    }

    // The measurement must have been passed to getFunctionDefinition earlier; otherwise get
    // returns null and unboxing it throws NullPointerException.
    displayTimesMap.put(measurement, displayTimesMap.get(measurement) - 1);

    if (displayTimesMap.get(measurement) == 0) {
      displayTimesMap.remove(measurement);
      measurementFunctionMap.remove(measurement);

      if (measurement.isLive()) {
        InvalidationListener listener = measurementListenerMap.remove(measurement);
        measurement.pointsProperty().removeListener(listener);
      }
    }
  }

  /**
   * Copies the measurement's series into its group. Null points leave the group unchanged. Index 0
   * holds x values, 1 holds y values, and optional 2 and 3 hold phase and coherence.
   */
  private void setPoints(Measurement measurement) {
    List<List<Double>> points = measurement.getPoints();
    if (points == null) {
      return;
    }

    // At least two series are required; a list with fewer throws IndexOutOfBoundsException.
    List<Double> freqs = points.get(0);
    List<Double> mags = points.get(1);
    List<Double> phas = points.size() > 2 ? points.get(2) : null;
    List<Double> chos = points.size() > 3 ? points.get(3) : null;

    FunctionDefinitionGroup group = measurementFunctionMap.get(measurement);

    switch (measurement.getMeasurementType()) {
      case SPECTRUM:
        group.setData(PlotAxisType.SPECTRUM, new FunctionData(freqs, mags));
        break;
      case TRANSFER:
        group.setData(PlotAxisType.MAGNITUDE, new FunctionData(freqs, mags));
        // Phase and coherence are set only when their length matches the x series. For example, a
        // two-series TRANSFER point list updates magnitude alone and keeps any earlier phase and
        // coherence data.
        if (phas != null && freqs.size() == phas.size()) {
          group.setData(PlotAxisType.PHASE, new FunctionData(freqs, phas));
        }
        if (chos != null && freqs.size() == chos.size()) {
          group.setData(PlotAxisType.COHERENCE, new FunctionData(freqs, chos));
        }
        break;
      case LIR:
        group.setData(PlotAxisType.LIR, new FunctionData(freqs, mags));
        break;
    }
  }

  private InvalidationListener setupListener(Measurement measurement) {
    // Ignores the observable argument and always rereads the current points.
    InvalidationListener listener = observable -> setPoints(measurement);
    // Called once by hand with null, so the group holds data before the first change.
    listener.invalidated(null);

    measurement.pointsProperty().addListener(listener);
    return listener;
  }
}
