/*
 * Base for the FIR curve definitions, fixing their plot axis to magnitude.
 */
package pro.alvetro.components.presentation.equalizer.drawing.filter.fir;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.drawing.FilterFunctionDefinition;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public abstract class FIRFilterFunctionDefinition extends FilterFunctionDefinition {

	public FIRFilterFunctionDefinition(EqualizerFilterFacade equalizerFilterFacade) {
		super(equalizerFilterFacade, PlotAxisType.MAGNITUDE);
	}

	/**
	 * No setup here; each subclass fills its own fields in computeCoefficients.
	 */
	@Override
	protected void initCoefficients() {
		// do nothing
	}
}
