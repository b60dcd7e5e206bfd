/*
 * Builds a filter curve from several IIR definitions supplied by getComponents. initCoefficients
 * fetches and initializes them, computeCoefficients calls update on each, and valueAt adds their
 * magnitude and phase values at one frequency. Adding per-stage magnitudes matches a cascade when
 * those magnitudes are in decibels, because the decibel gains of series stages add.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.FilterFunctionDefinition;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.value.FunctionValue;
import pro.alvetro.components.presentation.plot.value.MagnitudePhaseFunctionValue;

/**
 * Multi-stage IIR filter based on cascading filters.
 */
public abstract class IIRMultiStageFilterFunctionDefinition extends FilterFunctionDefinition {

    /** Components to be evaluated. */
    private IIRFilterFunctionDefinition[] components;


    /**
     * Constructs the definition.
     *
     * @param equalizerFilterFacade an equalizer filter facade
     */
    public IIRMultiStageFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade, PlotAxisType.MAGNITUDE, PlotAxisType.PHASE);
    }


    /** @return components to be composed */
    protected abstract IIRFilterFunctionDefinition[] getComponents();

    @Override
    protected void initCoefficients() {
        // The array is stored only here; computeCoefficients and valueAt iterate it, so calling
        // either before initCoefficients throws a NullPointerException.
        this.components = getComponents();
        for (IIRFilterFunctionDefinition component : components) {
            component.initCoefficients();
        }
    }

    @Override
    protected void computeCoefficients() {
        for (IIRFilterFunctionDefinition component : components) {
            component.update();
        }
    }

    @Override
    public FunctionValue valueAt(final double frequency) {
        double magnitude = 0.0, phase = 0.0;
        for (IIRFilterFunctionDefinition component : components) {
            FunctionValue functionValue = component.valueAt(frequency);
            magnitude += functionValue.get(PlotAxisType.MAGNITUDE).doubleValue();
            phase += functionValue.get(PlotAxisType.PHASE).doubleValue();
        }
        // fit phase
        for(; phase > 180.0; phase -= 360.0);
        // Together with the loop above, this brings the summed phase into [−180, 180]; for
        // example, stages at 170 and 30 degrees sum to 200, which becomes −160.
        for(; phase < -180.0; phase += 360.0);
        return new MagnitudePhaseFunctionValue(frequency, magnitude, phase);
    }

}
