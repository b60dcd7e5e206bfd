/*
 * Holds the observable state of one plot axis: its requested range, an available range, the
 * effective range derived from both, and the label and tick display settings. The effective bounds
 * are bindings that take the larger start and the smaller end, so they follow any change to either
 * input. Every display property and both effective bounds override invalidated() to notify the
 * registered PlotAxisObserver list. Only the effective bounds also report a range change.
 * Subclasses supply the conversion between axis values and a 0..1 fraction.
 */
package pro.alvetro.components.presentation.plot.axis;

import com.tobiasdiez.easybind.EasyBind;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;

public abstract class PlotAxis {

    /**
     * Requested bounds of the axis; the subclasses shown map values against these rather than
     * against the effective bounds.
     */
    private final DoubleProperty axisStartValue;

    private final DoubleProperty axisEndValue;

    /**
     * Bound to axisStartValue in the constructor, so by default it equals the requested start;
     * JavaFX throws if it is set while still bound.
     */
    private final DoubleProperty availableStartValue;

    private final DoubleProperty availableEndValue;

    /**
     * Read-only to callers and driven only by the binding at the end of the constructor; each
     * change notifies observers of both ticks and range.
     */
    private final ReadOnlyDoubleWrapper effectiveStartValue;

    private final ReadOnlyDoubleWrapper effectiveEndValue;

    /**
     * Turns a tick value into label text; the default gives two decimals in the default locale, so
     * 1234.5678 becomes 1234.57.
     */
    private final ObjectProperty<Function<Double, String>> labelsFormatter;

    /**
     * Positions of the labelled ticks, in axis values; the empty default means no labels. The
     * array is stored and returned as given, so editing it in place fires no notification; set a
     * new array instead.
     */
    private final ObjectProperty<double[]> labels;

    /**
     * Positions of the unlabelled minor ticks, held and notified the same way as labels.
     */
    private final ObjectProperty<double[]> smallTicks;

    /**
     * The five display flags all start true, and each change reports a ticks change only.
     */
    private final BooleanProperty showLabelsTicks;

    private final BooleanProperty showLabelsLines;

    private final BooleanProperty highlightLabelsLines;

    private final BooleanProperty showSmallTicks;

    private final BooleanProperty showSmallLines;

    /**
     * Label offsets start at 0 and report a ticks change only.
     */
    private final DoubleProperty labelsXOffset;

    private final DoubleProperty labelsYOffset;

    private final PlotAxisType type;

    /**
     * Fixed at construction: LinearPlotAxis passes false and LogarithmicPlotAxis passes true.
     */
    private final boolean logarithmic;

    public PlotAxis(PlotAxisType type, boolean logarithmic, double start, double end) {
        this.type = type;
        this.logarithmic = logarithmic;

        axisStartValue = new SimpleDoubleProperty(start);
        axisEndValue = new SimpleDoubleProperty(end);
        availableStartValue = new SimpleDoubleProperty(start);
        availableEndValue = new SimpleDoubleProperty(end);
        // Each invalidated() reads the value back so the property becomes valid and reports later changes again
        effectiveStartValue = new ReadOnlyDoubleWrapper() {
            @Override
            protected void invalidated() {
                getEffectiveStartValue();
                // Unlike the display properties, the effective bounds report both kinds of change,
                // ticks first and then range.
                ticksConfigurationChanged();
                rangeConfigurationChanged();
            }
        };
        effectiveEndValue = new ReadOnlyDoubleWrapper() {
            @Override
            protected void invalidated() {
                getEffectiveEndValue();
                ticksConfigurationChanged();
                rangeConfigurationChanged();
            }
        };
        labelsFormatter = new SimpleObjectProperty<Function<Double, String>>((Function<Double, String>) aDouble -> String.format("%.2f", aDouble)) {
            @Override
            protected void invalidated() {
                getLabelsFormatter();
                ticksConfigurationChanged();
            }
        };
        labels = new SimpleObjectProperty<double[]>(new double[]{}) {
            @Override
            protected void invalidated() {
                getLabels();
                ticksConfigurationChanged();
            }
        };
        smallTicks = new SimpleObjectProperty<double[]>(new double[]{}) {
            @Override
            protected void invalidated() {
                getSmallTicks();
                ticksConfigurationChanged();
            }
        };
        showLabelsTicks = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                isShowLabelsTicks();
                ticksConfigurationChanged();
            }
        };
        showLabelsLines = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                isShowLabelsLines();
                ticksConfigurationChanged();
            }
        };
        highlightLabelsLines = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                isHighlightLabelsLines();
                ticksConfigurationChanged();
            }
        };
        showSmallTicks = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                isShowSmallTicks();
                ticksConfigurationChanged();
            }
        };
        showSmallLines = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                isShowSmallLines();
                ticksConfigurationChanged();
            }
        };
        labelsXOffset = new SimpleDoubleProperty(0) {
            @Override
            protected void invalidated() {
                getLabelsXOffset();
                ticksConfigurationChanged();
            }
        };
        labelsYOffset = new SimpleDoubleProperty(0) {
            @Override
            protected void invalidated() {
                getLabelsYOffset();
                ticksConfigurationChanged();
            }
        };

        // Binding available to axis keeps the effective range equal to the requested one until a
        // caller unbinds an available bound and sets its own limit.
        availableStartValue.bind(axisStartValue);
        availableEndValue.bind(axisEndValue);
        // The effective range is the overlap of the two ranges, so axis 20..20000 with available
        // 50..10000 gives 50..10000. Binding fires invalidated() on each wrapper. The observers
        // field initializer runs before the constructor body, so that loop sees an empty list
        // rather than null.
        effectiveStartValue.bind(EasyBind.combine(axisStartValue, availableStartValue, (number1, number2) -> Math.max(number1.doubleValue(), number2.doubleValue())));
        effectiveEndValue.bind(EasyBind.combine(axisEndValue, availableEndValue, (number1, number2) -> Math.min(number1.doubleValue(), number2.doubleValue())));
    }

    public DoubleProperty axisStartValueProperty() {
        return axisStartValue;
    }

    public void setAxisStartValue(double axisStartValue) {
        this.axisStartValue.set(axisStartValue);
    }

    public double getAxisStartValue() {
        return axisStartValue.get();
    }

    public DoubleProperty axisEndValueProperty() {
        return axisEndValue;
    }

    public void setAxisEndValue(double axisEndValue) {
        this.axisEndValue.set(axisEndValue);
    }

    public double getAxisEndValue() {
        return axisEndValue.get();
    }

    public DoubleProperty availableStartValueProperty() {
        return availableStartValue;
    }

    /**
     * Throws while availableStartValue is bound, as the constructor leaves it; call
     * availableStartValueProperty().unbind() first.
     */
    public void setAvailableStartValue(double availableStartValue) {
        this.availableStartValue.set(availableStartValue);
    }

    public double getAvailableStartValue() {
        return availableStartValue.get();
    }

    public DoubleProperty availableEndValueProperty() {
        return availableEndValue;
    }

    /**
     * The same binding rule applies as for setAvailableStartValue.
     */
    public void setAvailableEndValue(double availableEndValue) {
        this.availableEndValue.set(availableEndValue);
    }

    public double getAvailableEndValue() {
        return availableEndValue.get();
    }

    /**
     * Callers can observe the effective start but not set it; only the constructor's binding
     * changes it.
     */
    public ReadOnlyDoubleProperty effectiveStartValueProperty() {
        return effectiveStartValue.getReadOnlyProperty();
    }

    public double getEffectiveStartValue() {
        return effectiveStartValue.get();
    }

    public ReadOnlyDoubleProperty effectiveEndValueProperty() {
        return effectiveEndValue.getReadOnlyProperty();
    }

    public double getEffectiveEndValue() {
        return effectiveEndValue.get();
    }

    public ObjectProperty<Function<Double, String>> labelsFormatterProperty() {
        return labelsFormatter;
    }

    public void setLabelsFormatter(Function<Double, String> labelsFormatter) {
        this.labelsFormatter.set(labelsFormatter);
    }

    public Function<Double, String> getLabelsFormatter() {
        return labelsFormatter.get();
    }

    public ObjectProperty<double[]> labelsProperty() {
        return labels;
    }

    public void setLabels(double... labels) {
        this.labels.set(labels);
    }

    public double[] getLabels() {
        return labels.get();
    }

    public ObjectProperty<double[]> smallTicksProperty() {
        return smallTicks;
    }

    public void setSmallTicks(double... smallTicks) {
        this.smallTicks.set(smallTicks);
    }

    public double[] getSmallTicks() {
        return smallTicks.get();
    }

    public BooleanProperty showLabelsTicksProperty() {
        return showLabelsTicks;
    }

    public void setShowLabelsTicks(boolean showLabelsTicks) {
        this.showLabelsTicks.set(showLabelsTicks);
    }

    public boolean isShowLabelsTicks() {
        return showLabelsTicks.get();
    }

    public BooleanProperty showLabelsLinesProperty() {
        return showLabelsLines;
    }

    public void setShowLabelsLines(boolean showLabelsLines) {
        this.showLabelsLines.set(showLabelsLines);
    }

    public boolean isShowLabelsLines() {
        return showLabelsLines.get();
    }

    public BooleanProperty highlightLabelsLinesProperty() {
        return highlightLabelsLines;
    }

    public void setHighlightLabelsLines(boolean highlightLabelsLines) {
        this.highlightLabelsLines.set(highlightLabelsLines);
    }

    public boolean isHighlightLabelsLines() {
        return highlightLabelsLines.get();
    }

    public BooleanProperty showSmallTicksProperty() {
        return showSmallTicks;
    }

    public void setShowSmallTicks(boolean showSmallTicks) {
        this.showSmallTicks.set(showSmallTicks);
    }

    public boolean isShowSmallTicks() {
        return showSmallTicks.get();
    }

    public BooleanProperty showSmallLinesProperty() {
        return showSmallLines;
    }

    public void setShowSmallLines(boolean showSmallLines) {
        this.showSmallLines.set(showSmallLines);
    }

    public boolean isShowSmallLines() {
        return showSmallLines.get();
    }

    public DoubleProperty labelsXOffsetProperty() {
        return labelsXOffset;
    }

    public void setLabelsXOffset(double labelsXOffset) {
        this.labelsXOffset.set(labelsXOffset);
    }

    public double getLabelsXOffset() {
        return labelsXOffset.get();
    }

    public DoubleProperty labelsYOffsetProperty() {
        return labelsYOffset;
    }

    public void setLabelsYOffset(double labelsYOffset) {
        this.labelsYOffset.set(labelsYOffset);
    }

    public double getLabelsYOffset() {
        return labelsYOffset.get();
    }

    public PlotAxisType getType() {
        return type;
    }

    public boolean isLogarithmic() {
        return logarithmic;
    }

    /**
     * Converts an axis value to its fraction of the way from start to end; in the subclasses
     * shown, start maps to 0 and end maps to 1.
     */
    public abstract double getPercentageFromValue(double value);

    /**
     * Inverse of getPercentageFromValue, so converting a value there and back returns it up to
     * floating-point rounding.
     */
    public abstract double getValueFromPercentage(double percent);

    /**
     * Notified in insertion order; the same observer may be added more than once, and each entry
     * then gets its own call.
     */
    private final List<PlotAxisObserver> observers = new ArrayList<>();

    /**
     * Both callbacks run before the observer is added, so the new observer syncs to the current
     * state without the other observers being called.
     */
    public void addObserver(PlotAxisObserver observer) {
        observer.ticksConfigurationChanged();
        observer.rangeConfigurationChanged();
        observers.add(observer);
    }

    /**
     * Removes one occurrence, compared with equals, so an observer added twice still gets calls
     * after one removal.
     */
    public void removeObserver(PlotAxisObserver observer) {
        observers.remove(observer);
    }

    /**
     * Called from each property's invalidated(), so it runs only when a value actually changes,
     * not when a property is set to an equal value or the same array.
     */
    private void ticksConfigurationChanged() {
        for (PlotAxisObserver observer : observers) {
            observer.ticksConfigurationChanged();
        }
    }

    /**
     * Called only from the two effective bounds.
     */
    private void rangeConfigurationChanged() {
        for (PlotAxisObserver observer : observers) {
            observer.rangeConfigurationChanged();
        }
    }

}
