/*
 * Defines a high-pass response as four second-order stages returned by getComponents. Each stage
 * has a fixed Q and divides the incoming frequency by its own constant. The list runs from the
 * highest Q with the largest divisor down to the lowest Q with the smallest.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRBessel48DBHighPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRBessel48DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // A new array and four new stage objects are built on each call, all sharing one facade,
        // so changing a constant affects only the stage it sits in.
        return new IIRFilterFunctionDefinition[]{
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 1.2258;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 1.2258: 1000 Hz becomes about 455.5 Hz, the lowest of the four.
                        return frequency / 2.1953;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.7109;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 0.7109: 1000 Hz becomes about 510.4 Hz.
                        return frequency / 1.9591;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.5596;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 0.5596: 1000 Hz becomes about 544.2 Hz.
                        return frequency / 1.8376;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.5060;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // Q 0.5060: 1000 Hz becomes about 560.6 Hz, the highest of the four.
                        return frequency / 1.7837;
                    }
                }
        };
    }
}
