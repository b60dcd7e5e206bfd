/*
 * Defines a high-pass response as two stages returned by getComponents: a first-order stage and a
 * second-order stage with fixed Q 0.691. Each stage's adjustF divides the incoming frequency by
 * its own constant.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFirstOrderHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRBessel18DBHighPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRBessel18DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // Each call builds a new array and new stage objects, all on the same facade, so no stage
        // state carries over from an earlier call.
        return new IIRFilterFunctionDefinition[]{
                new IIRFirstOrderHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double adjustF(final double frequency) {
                        // The first-order stage turns 1000 Hz into about 753.6 Hz.
                        return frequency / 1.327;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 0.691;
                    }

                    @Override
                    protected double adjustF(final double frequency) {
                        // The second-order stage turns 1000 Hz into about 688.5 Hz, lower than the
                        // first-order stage.
                        return frequency / 1.4524;
                    }
                }
        };
    }
}
