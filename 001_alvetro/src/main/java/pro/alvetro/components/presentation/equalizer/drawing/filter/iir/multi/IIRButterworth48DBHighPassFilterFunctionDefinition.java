/*
 * Defines a high-pass response as four second-order stages returned by getComponents. The stages
 * differ only in their fixed Q values, listed in ascending order from 0.5098 to 2.5628. None of
 * them overrides adjustF, so all four keep the inherited frequency handling.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.multi;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRHighPassFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRMultiStageFilterFunctionDefinition;

public class IIRButterworth48DBHighPassFilterFunctionDefinition extends IIRMultiStageFilterFunctionDefinition {
    public IIRButterworth48DBHighPassFilterFunctionDefinition(final EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

    @Override
    protected IIRFilterFunctionDefinition[] getComponents() {
        final EqualizerFilterFacade equalizerFilterFacade = getEqualizerFilterFacade();
        // Each call builds a new array and four new stage objects that share one facade, so no
        // stage keeps state from an earlier call.
        return new IIRFilterFunctionDefinition[]{
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The lowest Q of the set, just above 0.5.
                        return 0.5098;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The second stage, Q 0.6013.
                        return 0.6013;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The third stage, Q 0.8999, just below 1.
                        return 0.8999;
                    }
                },
                new IIRHighPassFilterFunctionDefinition(equalizerFilterFacade) {
                    @Override
                    protected double getQ() {
                        // The highest Q, 2.5628, about five times the first stage's 0.5098.
                        return 2.5628;
                    }
                }
        };
    }
}
