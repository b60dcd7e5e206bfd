/*
 * Defines a high-pass response as two second-order stages returned by getComponents, each with its
 * own fixed Q and its own divisor applied to the incoming frequency. The stage with the higher Q
 * gets the larger divisor.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRBessel24DBHighPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRBessel24DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // A new array and new stage objects are built on each call, and both stages share the one
        // facade.
        return new IIRFilterFunctionDefinition[]{
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.8055;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 0.8055 with divisor 1.5912: 1000 Hz becomes about 628.5 Hz.
                        return frequency / 1.5912;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.5219;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 0.5219 with divisor 1.4192: 1000 Hz becomes about 704.6 Hz.
                        return frequency / 1.4192;
                    }
                }
        };
    }
}
