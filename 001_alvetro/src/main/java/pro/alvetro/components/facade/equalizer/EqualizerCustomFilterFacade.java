/*
 * Presents one custom equalizer filter's settings, each held in a ValueFX, as JavaFX read-only
 * properties that views can observe. init binds each wrapper to a binding on its ValueFX's
 * valueProperty, so reads always follow the source. Setters write into the ValueFX, and the new
 * value reaches the wrapper only through that binding. The single-argument constructor leaves
 * every wrapper unbound until init runs, while the longer constructor does both steps. bypassPlot
 * is the one setting kept here rather than in a ValueFX, and copyFromFacade replays another
 * facade's values through the setters.
 */
package pro.alvetro.components.facade.equalizer;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ArraysUtils;

public class EqualizerCustomFilterFacade {

    /**
     * Sources for each setting. Any of them stays null when init receives null for it, and the
     * matching wrapper then stays unbound.
     */
    private ValueFX pointsDigestValue;
    private ValueFX pointsValue;
    private ValueFX smoothingValue;
    private ValueFX contributionValue;
    private ValueFX invertedValue;
    private ValueFX gainValue;
    private ValueFX maxBoostValue;
    private ValueFX lowFrequencyValue;
    private ValueFX highFrequencyValue;
    private ValueFX lowEdgeCorrectionValue;
    private ValueFX highEdgeCorrectionValue;
    private ValueFX bypassLowLimitValue;
    private ValueFX bypassHighLimitValue;
    private ValueFX plotValue;

    /**
     * Read-only views over the sources above; outside code only sees getReadOnlyProperty().
     * Unbound wrappers keep JavaFX defaults: null for the digest and points, 0 for numbers, false
     * for flags.
     */
    private final ReadOnlyStringWrapper pointsDigest;
    private final ReadOnlyObjectWrapper<List<List<Double>>> points;
    private final ReadOnlyIntegerWrapper smoothing;
    private final ReadOnlyDoubleWrapper contribution;
    private final ReadOnlyBooleanWrapper inverted;
    private final ReadOnlyDoubleWrapper gain;
    private final ReadOnlyDoubleWrapper maxBoost;
    private final ReadOnlyDoubleWrapper lowFrequency;
    private final ReadOnlyDoubleWrapper highFrequency;
    private final ReadOnlyDoubleWrapper lowEdgeCorrectionFactor;
    private final ReadOnlyDoubleWrapper highEdgeCorrectionFactor;
    private final ReadOnlyBooleanWrapper bypassLowLimit;
    private final ReadOnlyBooleanWrapper bypassHighLimit;
    private final ReadOnlyBooleanWrapper plot;
    /**
     * A plain writable flag that starts false with no ValueFX behind it. It is neither returned by
     * getComponentDomainElementsFX nor copied by copyFromFacade.
     */
    private final BooleanProperty bypassPlot;

    /**
     * Parent facade; getVirtualDeviceFX delegates to it.
     */
    private final EqualizerFacade equalizerFacade;

    /**
     * Creates every wrapper unbound. init must follow before any setter other than
     * setLowFrequency, setHighFrequency and setBypassPlot, because the others write straight to
     * their ValueFX field.
     */
    public EqualizerCustomFilterFacade(EqualizerFacade equalizerFacade) {
        this.equalizerFacade = equalizerFacade;

        pointsDigest = new ReadOnlyStringWrapper();
        points = new ReadOnlyObjectWrapper<>();

        smoothing = new ReadOnlyIntegerWrapper();
        contribution = new ReadOnlyDoubleWrapper();
        inverted = new ReadOnlyBooleanWrapper();
        gain = new ReadOnlyDoubleWrapper();
        maxBoost = new ReadOnlyDoubleWrapper();

        lowFrequency = new ReadOnlyDoubleWrapper();
        highFrequency = new ReadOnlyDoubleWrapper();

        lowEdgeCorrectionFactor = new ReadOnlyDoubleWrapper();
        highEdgeCorrectionFactor = new ReadOnlyDoubleWrapper();

        bypassLowLimit = new ReadOnlyBooleanWrapper();
        bypassHighLimit = new ReadOnlyBooleanWrapper();

        plot = new ReadOnlyBooleanWrapper();

        bypassPlot = new SimpleBooleanProperty(false);
    }

    public EqualizerCustomFilterFacade(EqualizerFacade equalizerFacade,
                                       ValueFX pointsDigestValue,
                                       ValueFX pointsValue,
                                       ValueFX smoothingValue,
                                       ValueFX contributionValue,
                                       ValueFX invertedValue,
                                       ValueFX gainValue,
                                       ValueFX maxBoostValue,
                                       ValueFX lowFrequencyValue,
                                       ValueFX highFrequencyValue,
                                       ValueFX lowEdgeCorrectionValue,
                                       ValueFX highEdgeCorrectionValue,
                                       ValueFX bypassLowLimitValue,
                                       ValueFX bypassHighLimitValue,
                                       ValueFX plotValue) {
        // Runs first so the wrappers exist before init binds them; binding a null wrapper would
        // fail.
        this(equalizerFacade);
        init(pointsDigestValue,
                pointsValue,
                smoothingValue,
                contributionValue,
                invertedValue,
                gainValue,
                maxBoostValue,
                lowFrequencyValue,
                highFrequencyValue,
                lowEdgeCorrectionValue,
                highEdgeCorrectionValue,
                bypassLowLimitValue,
                bypassHighLimitValue,
                plotValue);
    }

    /**
     * Stores each source and, when it is non-null, binds the wrapper to a computed binding that
     * reads getValue() and is invalidated by valueProperty(). The casts assume each ValueFX holds
     * the boxed type of its wrapper, for example Double for gain and Integer for smoothing.
     * Calling init again replaces earlier bindings, since JavaFX bind drops any previous binding.
     */
    public void init(ValueFX pointsDigestValue,
                     ValueFX pointsValue,
                     ValueFX smoothingValue,
                     ValueFX contributionValue,
                     ValueFX invertedValue,
                     ValueFX gainValue,
                     ValueFX maxBoostValue,
                     ValueFX lowFrequencyValue,
                     ValueFX highFrequencyValue,
                     ValueFX lowEdgeCorrectionValue,
                     ValueFX highEdgeCorrectionValue,
                     ValueFX bypassLowLimitValue,
                     ValueFX bypassHighLimitValue,
                     ValueFX plotValue) {
        this.pointsDigestValue = pointsDigestValue;
        if (pointsDigestValue != null) {
            // The digest can only be read: no setter writes it, and it is left out of
            // getComponentDomainElementsFX and copyFromFacade.
            this.pointsDigest.bind(Bindings.createStringBinding(() -> (String) pointsDigestValue.getValue(), pointsDigestValue.valueProperty()));
        }

        this.pointsValue = pointsValue;
        if (pointsValue != null) {
            // Points are two lists, with frequencies at index 0 and magnitudes at index 1, the
            // layout setPoints writes.
            this.points.bind(Bindings.createObjectBinding(() -> {
                        List<List<Double>> value = (List<List<Double>>) pointsValue.getValue();
                        if (value != null) {
                            return value;
                        } else {
                            // no value yet: empty frequency and magnitude lists
                            List<List<Double>> res = new ArrayList<>();
                            // Two empty lists keep get(0) and get(1) valid for copyFromFacade and
                            // other readers before any points exist.
                            res.add(new ArrayList<>());
                            res.add(new ArrayList<>());
                            return res;
                        }

                    },
                    pointsValue.valueProperty()));
        }

        this.smoothingValue = smoothingValue;
        if (smoothingValue != null) {
            // The Integer read from the source is unboxed into the int binding.
            this.smoothing.bind(Bindings.createIntegerBinding(() -> (Integer) smoothingValue.getValue(), smoothingValue.valueProperty()));
        }

        this.contributionValue = contributionValue;
        if (contributionValue != null) {
            this.contribution.bind(Bindings.createDoubleBinding(() -> (Double) contributionValue.getValue(), contributionValue.valueProperty()));
        }

        this.invertedValue = invertedValue;
        if (invertedValue != null) {
            this.inverted.bind(Bindings.createBooleanBinding(() -> (Boolean) invertedValue.getValue(), invertedValue.valueProperty()));
        }

        this.gainValue = gainValue;
        if (gainValue != null) {
            this.gain.bind(Bindings.createDoubleBinding(() -> (Double) gainValue.getValue(), gainValue.valueProperty()));
        }

        this.maxBoostValue = maxBoostValue;
        if (maxBoostValue != null) {
            this.maxBoost.bind(Bindings.createDoubleBinding(() -> (Double) maxBoostValue.getValue(), maxBoostValue.valueProperty()));
        }

        this.lowFrequencyValue = lowFrequencyValue;
        if (lowFrequencyValue != null) {
            this.lowFrequency.bind(Bindings.createDoubleBinding(() -> (Double) lowFrequencyValue.getValue(), lowFrequencyValue.valueProperty()));
        }

        this.highFrequencyValue = highFrequencyValue;
        if (highFrequencyValue != null) {
            this.highFrequency.bind(Bindings.createDoubleBinding(() -> (Double) highFrequencyValue.getValue(), highFrequencyValue.valueProperty()));
        }

        this.lowEdgeCorrectionValue = lowEdgeCorrectionValue;
        if (lowEdgeCorrectionValue != null) {
            this.lowEdgeCorrectionFactor.bind(Bindings.createDoubleBinding(() -> (Double) lowEdgeCorrectionValue.getValue(), lowEdgeCorrectionValue.valueProperty()));
        }

        this.highEdgeCorrectionValue = highEdgeCorrectionValue;
        if (highEdgeCorrectionValue != null) {
            this.highEdgeCorrectionFactor.bind(Bindings.createDoubleBinding(() -> (Double) highEdgeCorrectionValue.getValue(), highEdgeCorrectionValue.valueProperty()));
        }

        this.bypassLowLimitValue = bypassLowLimitValue;
        if (bypassLowLimitValue != null) {
            // This flag, like bypassHighLimit, is read with getValue(Boolean.class) instead of the
            // plain getValue() used for inverted and plot.
            this.bypassLowLimit.bind(Bindings.createBooleanBinding(() -> (Boolean) bypassLowLimitValue.getValue(Boolean.class), bypassLowLimitValue.valueProperty()));
        }

        this.bypassHighLimitValue = bypassHighLimitValue;
        if (bypassHighLimitValue != null) {
            this.bypassHighLimit.bind(Bindings.createBooleanBinding(() -> (Boolean) bypassHighLimitValue.getValue(Boolean.class), bypassHighLimitValue.valueProperty()));
        }

        this.plotValue = plotValue;
        if (plotValue != null) {
            this.plot.bind(Bindings.createBooleanBinding(() -> (Boolean) plotValue.getValue(), plotValue.valueProperty()));
        }
    }

    /**
     * Read-only from outside; the digest changes only when its ValueFX does.
     */
    public ReadOnlyStringProperty pointsDigestProperty() {
        return pointsDigest.getReadOnlyProperty();
    }

    public String getPointsDigest() {
        return pointsDigest.get();
    }

    public ReadOnlyObjectProperty<List<List<Double>>> pointsProperty() {
        return points.getReadOnlyProperty();
    }

    /**
     * Converts both arrays with ArraysUtils.toListOfDouble and hands them to the list overload, so
     * both overloads store the same two-list shape.
     */
    public void setPoints(double[] frequencies, double[] magnitudes) {
        setPoints(ArraysUtils.toListOfDouble(frequencies), ArraysUtils.toListOfDouble(magnitudes));
    }

    public void setPoints(List<Double> frequencies, List<Double> magnitudes) {
        // A new outer list is built on each call. It holds the caller's two lists themselves,
        // frequencies first, to match the indexes read by copyFromFacade.
        List<List<Double>> points = new ArrayList<>(2);
        points.add(frequencies);
        points.add(magnitudes);
        // Writes only to the source. points, and anything observing pointsProperty, update through
        // the binding. This requires init to have been given a non-null pointsValue.
        pointsValue.setValue(points);
    }

    public List<List<Double>> getPoints() {
        return points.get();
    }

    public ReadOnlyIntegerProperty smoothingProperty() {
        return smoothing.getReadOnlyProperty();
    }

    /**
     * Requires a non-null smoothing source from init. The int is boxed into the ValueFX, and
     * getSmoothing reads it back through the binding.
     */
    public void setSmoothing(int smoothing) {
        smoothingValue.setValue(smoothing);
    }

    public int getSmoothing() {
        return smoothing.get();
    }

    public ReadOnlyDoubleProperty contributionProperty() {
        return contribution.getReadOnlyProperty();
    }

    public void setContribution(double contribution) {
        contributionValue.setValue(contribution);
    }

    public double getContribution() {
        return contribution.get();
    }

    public ReadOnlyBooleanProperty invertedProperty() {
        return inverted.getReadOnlyProperty();
    }

    public void setInverted(boolean inverted) {
        invertedValue.setValue(inverted);
    }

    public boolean isInverted() {
        return inverted.get();
    }

    public ReadOnlyDoubleProperty gainProperty() {
        return gain.getReadOnlyProperty();
    }

    public void setGain(double gain) {
        gainValue.setValue(gain);
    }

    public double getGain() {
        return gain.get();
    }

    public ReadOnlyDoubleProperty maxBoostProperty() {
        return maxBoost.getReadOnlyProperty();
    }

    public void setMaxBoost(double maxBoost) {
        maxBoostValue.setValue(maxBoost);
    }

    public double getMaxBoost() {
        return maxBoost.get();
    }

    public ReadOnlyDoubleProperty lowFrequencyProperty() {
        return lowFrequency.getReadOnlyProperty();
    }

    /**
     * Unlike most setters, this does nothing when init got no low-frequency source.
     * getLowFrequency then keeps returning 0.
     */
    public void setLowFrequency(double lowFrequency) {
        if (lowFrequencyValue != null) {
            lowFrequencyValue.setValue(lowFrequency);
        }
    }

    public double getLowFrequency() {
        return lowFrequency.get();
    }

    public ReadOnlyDoubleProperty highFrequencyProperty() {
        return highFrequency.getReadOnlyProperty();
    }

    /**
     * Skipped in the same way when no high-frequency source exists.
     */
    public void setHighFrequency(double highFrequency) {
        if (highFrequencyValue != null) {
            highFrequencyValue.setValue(highFrequency);
        }
    }

    public double getHighFrequency() {
        return highFrequency.get();
    }

    public ReadOnlyDoubleProperty lowEdgeCorrectionFactorProperty() {
        return lowEdgeCorrectionFactor.getReadOnlyProperty();
    }

    /**
     * Requires a non-null edge-correction source, so copyFromFacade needs it bound as well.
     */
    public void setLowEdgeCorrectionFactor(double lowEdgeCorrectionFactor) {
        lowEdgeCorrectionValue.setValue(lowEdgeCorrectionFactor);
    }

    public double getLowEdgeCorrectionFactor() {
        return lowEdgeCorrectionFactor.get();
    }

    public ReadOnlyDoubleProperty highEdgeCorrectionFactorProperty() {
        return highEdgeCorrectionFactor.getReadOnlyProperty();
    }

    public void setHighEdgeCorrectionFactor(double highEdgeCorrectionFactor) {
        highEdgeCorrectionValue.setValue(highEdgeCorrectionFactor);
    }

    public double getHighEdgeCorrectionFactor() {
        return highEdgeCorrectionFactor.get();
    }

    public ReadOnlyBooleanProperty bypassLowLimitProperty() {
        return bypassLowLimit.getReadOnlyProperty();
    }

    public void setBypassLowLimit(boolean bypassLowLimit) {
        bypassLowLimitValue.setValue(bypassLowLimit);
    }

    public boolean getBypassLowLimit() {
        return bypassLowLimit.get();
    }

    public ReadOnlyBooleanProperty bypassHighLimitProperty() {
        return bypassHighLimit.getReadOnlyProperty();
    }

    public void setBypassHighLimit(boolean bypassHighLimit) {
        bypassHighLimitValue.setValue(bypassHighLimit);
    }

    public boolean getBypassHighLimit() {
        return bypassHighLimit.get();
    }

    public ReadOnlyBooleanProperty plotProperty() {
        return plot.getReadOnlyProperty();
    }

    public void setPlot(boolean plot) {
        plotValue.setValue(plot);
    }

    public boolean isPlot() {
        return plot.get();
    }

    /**
     * Returns the writable property itself, so callers may set or bind it directly. No ValueFX
     * sees these changes.
     */
    public BooleanProperty bypassPlotProperty() {
        return bypassPlot;
    }

    public boolean isBypassPlot() {
        return bypassPlot.get();
    }

    public void setBypassPlot(boolean bypassPlot) {
        this.bypassPlot.set(bypassPlot);
    }

    /**
     * Returns the 13 device-backed sources in field order, with pointsDigestValue left out. Each
     * one is cast to ComponentDomainElementFX, and a source that init left null appears as a null
     * entry.
     */
    public ComponentDomainElementFX<?>[] getComponentDomainElementsFX() {
        return new ComponentDomainElementFX<?>[]{
                (ComponentDomainElementFX<?>) pointsValue,
                (ComponentDomainElementFX<?>) smoothingValue,
                (ComponentDomainElementFX<?>) contributionValue,
                (ComponentDomainElementFX<?>) invertedValue,
                (ComponentDomainElementFX<?>) gainValue,
                (ComponentDomainElementFX<?>) maxBoostValue,
                (ComponentDomainElementFX<?>) lowFrequencyValue,
                (ComponentDomainElementFX<?>) highFrequencyValue,
                (ComponentDomainElementFX<?>) lowEdgeCorrectionValue,
                (ComponentDomainElementFX<?>) highEdgeCorrectionValue,
                (ComponentDomainElementFX<?>) bypassLowLimitValue,
                (ComponentDomainElementFX<?>) bypassHighLimitValue,
                (ComponentDomainElementFX<?>) plotValue,
        };
    }

    public EqualizerFacade getEqualizerFacade() {
        return equalizerFacade;
    }

    /**
     * Delegates to the parent facade given at construction.
     */
    public VirtualDeviceFX getVirtualDeviceFX() {
        return equalizerFacade.getVirtualDeviceFX();
    }

    /**
     * Copies every setting except pointsDigest and bypassPlot from the given facade into this
     * one's sources. Because each value goes through the setters, this facade needs all matching
     * sources bound, with low and high frequency as the exceptions. The other facade's getPoints()
     * must return a list with two entries, which holds once its points wrapper is bound.
     */
    public void copyFromFacade(EqualizerCustomFilterFacade customFilterFacade) {
        List<List<Double>> points = customFilterFacade.getPoints();
        // Passes the other facade's inner lists by reference; only the outer list is rebuilt by
        // setPoints. An unset source on the other side copies as two empty lists because of the
        // fallback in init.
        setPoints(points.get(0), points.get(1));

        // An unbound wrapper on the other facade yields 0 or false, and that value is written here
        // as a real setting.
        setSmoothing(customFilterFacade.getSmoothing());
        setContribution(customFilterFacade.getContribution());
        setInverted(customFilterFacade.isInverted());
        setGain(customFilterFacade.getGain());
        setMaxBoost(customFilterFacade.getMaxBoost());

        // Either of these is skipped silently if this facade lacks the matching source.
        setLowFrequency(customFilterFacade.getLowFrequency());
        setHighFrequency(customFilterFacade.getHighFrequency());

        setLowEdgeCorrectionFactor(customFilterFacade.getLowEdgeCorrectionFactor());
        setHighEdgeCorrectionFactor(customFilterFacade.getHighEdgeCorrectionFactor());

        setBypassLowLimit(customFilterFacade.getBypassLowLimit());
        setBypassHighLimit(customFilterFacade.getBypassHighLimit());

        // plot is copied last. bypassPlot keeps this facade's own value.
        setPlot(customFilterFacade.isPlot());
    }
}
