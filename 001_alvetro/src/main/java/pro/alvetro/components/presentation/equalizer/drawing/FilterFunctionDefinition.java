/*
 * Builds one plotted response curve for a single equalizer filter, with frequency as the abscissa,
 * and keeps it in step with that filter's settings. The constructor registers one listener, held
 * only weakly by the properties, on six of the filter facade's properties. Any change to them
 * calls update(), which recomputes the subclass's coefficients, refreshes this curve and then
 * refreshes the combined curve of the owning equalizer. Subclasses supply the coefficient handling
 * and valueAt(). The static create() picks the concrete subclass from the facade's filter type.
 */
package pro.alvetro.components.presentation.equalizer.drawing;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRAsymmetricFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRHighShelfFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRLowShelfFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRSymmetricFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRTiltFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.butterworth.FIRButterworthHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.butterworth.FIRButterworthLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.linkwitz.FIRLinkwitzHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.linkwitz.FIRLinkwitzLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIR12DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIR12DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRAllPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRBandPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderAllPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderPhaseShiftFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRGainFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighShelfFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRLowShelfFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRNotchFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRPeakFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRVariQHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRVariQLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel12DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel12DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel18DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel18DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel24DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel24DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel48DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRBessel48DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRButterworth18DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRButterworth18DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRButterworth24DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRButterworth24DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRButterworth48DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRButterworth48DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley12DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley12DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley24DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley24DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley48DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley48DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley96DBHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi.IIRLinkwitzRiley96DBLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.ria.IIRRiaaPlaybackFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.ria.IIRRiaaProductionFilterFunctionDefinition;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.components.presentation.plot.value.FunctionValue;

/**
 * This class extends {@link ContinuousFunctionDefinition} to add the {@link EqualizerFilterFacade} dependency.
 */

public abstract class FilterFunctionDefinition extends ContinuousFunctionDefinition {

    /**
     * Strong reference to the listener that the properties hold only weakly. The properties see
     * the listener only through a WeakInvalidationListener, so this field is what keeps it
     * reachable while this definition is alive. Without the field the lambda could be garbage
     * collected and parameter changes would silently stop redrawing the curve. The weak wrapper
     * also means the facade's properties alone do not keep this definition alive.
     */
    private final InvalidationListener parameterInvalidationListener;

    /**
     * The filter this curve represents; set once in the constructor and used by update() to reach
     * the owning equalizer.
     */
    private final EqualizerFilterFacade equalizerFilterFacade;

    /**
     * Public accessor for the filter facade. update() goes through it to find the equalizer whose
     * combined curve must be refreshed.
     */
    public EqualizerFilterFacade getEqualizerFilterFacade() {
        return equalizerFilterFacade;
    }

    /**
     * The abscissa is always PlotAxisType.FREQUENCY, and only the ordinate types come from the
     * subclass. The constructor calls initCoefficients() and update(), which subclasses override,
     * before any subclass constructor body or field initializer has run. Java guarantees that
     * order, so those overrides must not depend on the subclass's own instance fields being set
     * yet. Each call to the constructor adds a new listener to the facade's properties.
     */
    public FilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade, PlotAxisType... ordinateTypes) {
        super(PlotAxisType.FREQUENCY, ordinateTypes);
        this.equalizerFilterFacade = equalizerFilterFacade;
        // The listener ignores which property changed. Any change to gain, either frequency,
        // either Q or the enabled flag runs the same full recompute-and-refresh path.
        parameterInvalidationListener = observable -> update();

        // One weak wrapper is shared by all six properties, so all of them lead to the single
        // parameterInvalidationListener kept in the field above.
        WeakInvalidationListener weakInvalidationListener = new WeakInvalidationListener(parameterInvalidationListener);
        equalizerFilterFacade.gainProperty().addListener(weakInvalidationListener);
        equalizerFilterFacade.highFrequencyProperty().addListener(weakInvalidationListener);
        equalizerFilterFacade.lowFrequencyProperty().addListener(weakInvalidationListener);
        equalizerFilterFacade.highQProperty().addListener(weakInvalidationListener);
        equalizerFilterFacade.lowQProperty().addListener(weakInvalidationListener);
        // The enabled flag is watched along with the numeric parameters, so switching the filter
        // on or off also triggers update() and redraws the curves.
        equalizerFilterFacade.enabledProperty().addListener(weakInvalidationListener);
        // initCoefficients() runs before the first update(). update() starts with
        // computeCoefficients(), which may need the initial state set up here.
        initCoefficients();
        // The first update() computes the curve from the facade's current values. It also
        // refreshes the equalizer's combined definition, so that curve already reflects this
        // filter as soon as construction finishes.
        update();
    }

    /**
     * Recompute the coefficients, update this {@code FilterFunctionDefinition} and then the {@link EqualizerFunctionDefinition} of its equalizer.
     */
    @Override
    public void update() {
        // Coefficients are recomputed first so that the inherited update() that follows works from
        // the current filter parameters rather than the previous ones.
        computeCoefficients();
        super.update();
        // The owning equalizer is found through the filter facade on every call, not stored, so
        // update() always targets whatever equalizer facade the filter reports at that moment.
        EqualizerFacade equalizerFacade = getEqualizerFilterFacade().getEqualizerFacade();
        // The equalizer's function definition is looked up by its facade through the static
        // getInstance(). It is refreshed last, after this filter's own curve, so the combined
        // curve is rebuilt after this filter's changes.
        EqualizerFunctionDefinition equalizerFunctionDefinition = EqualizerFunctionDefinition.getInstance(equalizerFacade);
        equalizerFunctionDefinition.update();
    }

    /**
     * Set the initial coefficients of the {@code FilterFunctionDefinition}.
     */
    protected abstract void initCoefficients();
    /**
     * Recalculate coefficients if needed.
     */
    protected abstract void computeCoefficients();

    /**
     * Redeclared abstract so that each concrete filter must give its own response. Because the
     * abscissa is fixed to FREQUENCY in the constructor, x here is a frequency value.
     */
    @Override
    public abstract FunctionValue valueAt(double x);

    /**
     * Create a particular {@code FilterFunctionDefinition} from the sibling {@link EqualizerFilterFacade}
     * @param equalizerFilterFacade the {@link EqualizerFilterFacade} the new {@code FilterFunctionDefinition} is supposed to represent.
     * @return the {@code FilterFunctionDefinition} representing the equalizer filter facade
     */
    public static FilterFunctionDefinition create(EqualizerFilterFacade equalizerFilterFacade){
        // switch on equalizer filter type.
        EqualizerFilterType type = equalizerFilterFacade.getType();
        // Dispatch on the facade's filter type. Switching on a null enum value throws
        // NullPointerException in Java, so the facade must report a non-null type. Every branch
        // constructs a new instance, which registers its own listeners on the facade.
        switch (type){
            // The FIR types come first and cover shelf, symmetric, asymmetric, tilt, and
            // Butterworth and Linkwitz-Riley low and high pass. Each receives the same facade it
            // was chosen from.
            case FIR_LOW_SHELF:
                return new FIRLowShelfFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_SYMMETRIC:
                return new FIRSymmetricFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_ASYMMETRIC:
                return new FIRAsymmetricFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_HIGH_SHELF:
                return new FIRHighShelfFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_TILT:
                return new FIRTiltFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_BUTTERWORTH_LOW_PASS:
                return new FIRButterworthLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_BUTTERWORTH_HIGH_PASS:
                return new FIRButterworthHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_LINKWITZ_RILEY_LOW_PASS:
                return new FIRLinkwitzLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case FIR_LINKWITZ_RILEY_HIGH_PASS:
                return new FIRLinkwitzHighPassFilterFunctionDefinition(equalizerFilterFacade);
            // The IIR types follow. Several distinct enum constants map to the same class further
            // down, so the type-to-class mapping here is not one-to-one.
            case IIR_LOW_SHELF:
                return new IIRLowShelfFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_PEAK:
                return new IIRPeakFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_HIGH_SHELF:
                return new IIRHighShelfFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_12DB_LOW_PASS:
                return new IIR12DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_12DB_HIGH_PASS:
                return new IIR12DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_BAND_PASS:
                return new IIRBandPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_NOTCH:
                return new IIRNotchFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_RIAA_PRODUCTION:
                return new IIRRiaaProductionFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_RIAA_PLAYBACK:
                return new IIRRiaaPlaybackFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_FIRST_ORDER_LOW_PASS:
                return new IIRFirstOrderLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_FIRST_ORDER_HIGH_PASS:
                return new IIRFirstOrderHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_ALL_PASS:
                return new IIRAllPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_FIRST_ORDER_ALL_PASS:
                return new IIRFirstOrderAllPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_FIRST_ORDER_PHASE_SHIFT:
                return new IIRFirstOrderPhaseShiftFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_GAIN:
                return new IIRGainFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_VARIQ_LOW_PASS:
                return new IIRVariQLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_VARIQ_HIGH_PASS:
                return new IIRVariQHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_12DB_BESSEL_LOW_PASS:
                return new IIRBessel12DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            // IIR_12DB_BUTTERWORTH_LOW_PASS builds the same IIR12DBLowPassFilterFunctionDefinition
            // as IIR_12DB_LOW_PASS above. Both types therefore draw through identical code.
            case IIR_12DB_BUTTERWORTH_LOW_PASS:
                return new IIR12DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_12DB_LINKWITZ_RILEY_LOW_PASS:
                return new IIRLinkwitzRiley12DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_12DB_BESSEL_HIGH_PASS:
                return new IIRBessel12DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            // Likewise, IIR_12DB_BUTTERWORTH_HIGH_PASS shares
            // IIR12DBHighPassFilterFunctionDefinition with IIR_12DB_HIGH_PASS.
            case IIR_12DB_BUTTERWORTH_HIGH_PASS:
                return new IIR12DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_12DB_LINKWITZ_RILEY_HIGH_PASS:
                return new IIRLinkwitzRiley12DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            // At 18 dB only Bessel and Butterworth variants have cases. The 12, 24 and 48 dB
            // groups also include Linkwitz-Riley.
            case IIR_18DB_BESSEL_LOW_PASS:
                return new IIRBessel18DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_18DB_BUTTERWORTH_LOW_PASS:
                return new IIRButterworth18DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_18DB_BESSEL_HIGH_PASS:
                return new IIRBessel18DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_18DB_BUTTERWORTH_HIGH_PASS:
                return new IIRButterworth18DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_24DB_BESSEL_LOW_PASS:
                return new IIRBessel24DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_24DB_BUTTERWORTH_LOW_PASS:
                return new IIRButterworth24DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_24DB_LINKWITZ_RILEY_LOW_PASS:
                return new IIRLinkwitzRiley24DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_24DB_BESSEL_HIGH_PASS:
                return new IIRBessel24DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_24DB_BUTTERWORTH_HIGH_PASS:
                return new IIRButterworth24DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_24DB_LINKWITZ_RILEY_HIGH_PASS:
                return new IIRLinkwitzRiley24DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_48DB_BESSEL_LOW_PASS:
                return new IIRBessel48DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_48DB_BUTTERWORTH_LOW_PASS:
                return new IIRButterworth48DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_48DB_LINKWITZ_RILEY_LOW_PASS:
                return new IIRLinkwitzRiley48DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_48DB_BESSEL_HIGH_PASS:
                return new IIRBessel48DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_48DB_BUTTERWORTH_HIGH_PASS:
                return new IIRButterworth48DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_48DB_LINKWITZ_RILEY_HIGH_PASS:
                return new IIRLinkwitzRiley48DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            // At 96 dB only the Linkwitz-Riley low and high pass variants are mapped.
            case IIR_96DB_LINKWITZ_RILEY_LOW_PASS:
                return new IIRLinkwitzRiley96DBLowPassFilterFunctionDefinition(equalizerFilterFacade);
            case IIR_96DB_LINKWITZ_RILEY_HIGH_PASS:
                return new IIRLinkwitzRiley96DBHighPassFilterFunctionDefinition(equalizerFilterFacade);
            // Any filter type without a case above yields null instead of an exception. Callers of
            // create() must check the result before plotting or updating it.
            default:
                // No such filter implemented.
                return null;
        }
    }
}
