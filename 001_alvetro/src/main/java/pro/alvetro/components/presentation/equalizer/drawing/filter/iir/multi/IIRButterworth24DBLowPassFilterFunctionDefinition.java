/*
 * Defines a low-pass response as two second-order stages with fixed Q values 0.5412 and 1.3065.
 * Neither stage overrides adjustF, so both keep the inherited frequency handling.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRButterworth24DBLowPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRButterworth24DBLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // Each call builds a new array and new stage objects on the same facade; the stages differ
        // only in the Q they return.
        return new IIRFilterFunctionDefinition[]{
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The lower Q of the pair; swapping the two values changes only their
                        // order in the array.
                        return 0.5412;
                    }
                },
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 1.3065;
                    }
                }
        };
    }
}
