/*
 * Builds a low-pass curve from four IIRLowPassFilterFunctionDefinition stages. The stages differ
 * only in the Q each returns, and all share the facade given to the constructor. getComponents
 * creates a new array and new stage objects on every call, so no stage instance is shared between
 * calls. The four Q values match the pole-pair Qs of an eighth-order Butterworth design, 1/(2·cos
 * θ) for θ = π/16, 3π/16, 5π/16 and 7π/16.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRButterworth48DBLowPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {

    /**
     * The facade goes to the superclass constructor, and getComponents later reads it back through
     * getEqualizerFilterFacade.
     */
    public IIRButterworth48DBLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        return new IIRFilterFunctionDefinition[]{
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // θ = π/16 gives 1/(2·0.9808) ≈ 0.5098, the lowest-Q stage.
                        return 0.5098;
                    }
                },
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.6013;
                    }
                },
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.8999;
                    }
                },
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // θ = 7π/16 gives 1/(2·0.1951) ≈ 2.5628, the most peaked stage.
                        return 2.5628;
                    }
                }
        };
    }
}
