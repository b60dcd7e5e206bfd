/*
 * Defines a low-pass response as two stages returned by getComponents: a first-order stage and a
 * second-order stage with fixed Q 0.691. Each stage's adjustF multiplies the incoming frequency by
 * its own constant.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRLowPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRBessel18DBLowPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRBessel18DBLowPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // Each call builds a new array and new stage objects, all on the same facade, so no stage
        // state carries over from an earlier call.
        return new IIRFilterFunctionDefinition[]{
                new IIRFirstOrderLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double adjustF(final double frequency) {
                        // The first-order stage turns 1000 Hz into 1327 Hz.
                        return frequency * 1.327;
                    }
                },
                new IIRLowPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.691;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // The second-order stage turns 1000 Hz into 1452.4 Hz, higher than the
                        // first-order stage.
                        return frequency * 1.4524;
                    }
                }
        };
    }
}
