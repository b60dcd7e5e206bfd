/*
 * Abstract base that the playback and production RIAA curves extend; it adds nothing of its own
 * and only passes the equalizer filter facade up to the IIR filter definition.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.iir.ria;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.filter.iir.IIRFilterFunctionDefinition;

public abstract class IIRRiaaFilterFunctionDefinition extends IIRFilterFunctionDefinition {

    public IIRRiaaFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
        super(equalizerFilterFacade);
    }

}
