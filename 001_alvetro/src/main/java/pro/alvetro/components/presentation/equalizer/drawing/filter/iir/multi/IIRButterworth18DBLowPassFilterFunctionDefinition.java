/*
 * Defines a low-pass response as a first-order stage plus a second-order stage with fixed Q 1.0.
 * Neither stage overrides adjustF, so both keep the inherited frequency handling.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRButterworth18DBLowPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRButterworth18DBLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // Each call returns a new two-element array; the first-order stage is used exactly as its
        // class defines it, with no overrides at all.
        return new IIRFilterFunctionDefinition[]{
                new IIRFirstOrderLowPassFilterFunctionDefinition(equalizerFilterFacade),
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // This is the only override for the second stage, so its frequency still
                        // comes through the inherited adjustF.
                        return 1.0;
                    }
                }
        };
    }
}
