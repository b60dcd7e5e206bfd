/*
 * Defines a low-pass response as two second-order stages returned by getComponents, each with its
 * own fixed Q and its own multiplier applied to the incoming frequency. The stage with the higher
 * Q gets the larger multiplier.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRBessel24DBLowPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRBessel24DBLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // A new array and new stage objects are built on each call, and both stages share the one
        // facade.
        return new IIRFilterFunctionDefinition[]{
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.8055;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 0.8055 with factor 1.5912: 1000 Hz becomes 1591.2 Hz.
                        return frequency * 1.5912;
                    }
                },
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.5219;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 0.5219 with factor 1.4192: 1000 Hz becomes 1419.2 Hz.
                        return frequency * 1.4192;
                    }
                }
        };
    }
}
