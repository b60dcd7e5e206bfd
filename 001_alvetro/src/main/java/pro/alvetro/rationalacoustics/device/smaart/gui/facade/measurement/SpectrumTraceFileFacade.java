/*
 * Spectrum-specific trace-file wrapper that adds nothing to TraceFileFacade's file and plotted
 * flag.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import pro.alvetro.components.measurement.AlvetroTraceFile;

public class SpectrumTraceFileFacade extends TraceFileFacade {

	public SpectrumTraceFileFacade(AlvetroTraceFile traceFile, boolean plotted) {
		super(traceFile, plotted);
	}
}
