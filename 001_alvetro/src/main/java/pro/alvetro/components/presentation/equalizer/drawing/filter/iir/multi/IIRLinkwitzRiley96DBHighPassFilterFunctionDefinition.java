/*
 * Builds a high-pass curve from eight IIRHighPassFilterFunctionDefinition stages, all sharing the
 * facade handed to the constructor. Each stage is an anonymous subclass whose only change is its
 * getQ value. The Q values alternate between 0.54 and 1.31, repeating the 48 dB variant's pair
 * four times. Each pair matches the two pole-pair Qs of a fourth-order Butterworth filter. Every
 * call creates a new array and eight new stage objects.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRLinkwitzRiley96DBHighPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {

    public IIRLinkwitzRiley96DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        // The entries are grouped as four 0.54/1.31 pairs, so edit them a pair at a time to keep
        // that pattern.
        return new IIRFilterFunctionDefinition[]{
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // 0.54 ≈ 1/(2·cos(π/8)) = 1/(2·0.9239) = 0.5412, the lower-Q stage of each
                        // pair.
                        return 0.54d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // 1.31 ≈ 1/(2·cos(3π/8)) = 1/(2·0.3827) = 1.3066, the higher-Q stage of
                        // each pair.
                        return 1.31d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The second pair starts here and repeats the first pair's values.
                        return 0.54d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 1.31d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The third pair uses the same values again.
                        return 0.54d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 1.31d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // This is the fourth and last pair.
                        return 0.54d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        return 1.31d;
                    }
                }
        };
    }
}
