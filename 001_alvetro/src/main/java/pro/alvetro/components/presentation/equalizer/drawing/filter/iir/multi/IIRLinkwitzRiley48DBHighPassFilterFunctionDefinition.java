/*
 * Builds a high-pass curve from four IIRHighPassFilterFunctionDefinition stages, all sharing the
 * constructor's facade. Each stage is an anonymous subclass that overrides only getQ. The Q values
 * form two pairs of 0.54 then 1.31, and each pair matches the two pole-pair Qs of a fourth-order
 * Butterworth filter. The array therefore reads as two equal Butterworth halves in the
 * Linkwitz-Riley manner.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRLinkwitzRiley48DBHighPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {

    public IIRLinkwitzRiley48DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();

        return new IIRFilterFunctionDefinition[]{
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // 0.54 is 1/(2·cos(π/8)) = 1/(2·0.9239) ≈ 0.5412, rounded to two places.
                        return 0.54d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // 1.31 is 1/(2·cos(3π/8)) = 1/(2·0.3827) ≈ 1.3066, rounded to two places.
                        return 1.31d;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The second half starts here and repeats the first pair's Q values.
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
