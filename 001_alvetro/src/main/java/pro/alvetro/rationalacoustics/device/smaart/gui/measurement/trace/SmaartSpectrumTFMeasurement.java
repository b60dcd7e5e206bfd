/*
 * Shows a stored spectrum trace file as a measurement, built from the facade's trace file, and
 * keeps the facade so activation can be reflected on it.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.measurement.trace;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.measurement.trace.SpectrumTraceFileMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;

public class SmaartSpectrumTFMeasurement extends SpectrumTraceFileMeasurement {

    private final TraceFileFacade traceFileFacade;

    public SmaartSpectrumTFMeasurement(MeasurementManager manager, TraceFileFacade traceFileFacade) {
        super(manager, traceFileFacade.getTraceFile());
        this.traceFileFacade = traceFileFacade;
        initMeasurement();
    }

    /**
     * Activation is recorded as the facade's plotted flag.
     */
    public void setActive(boolean active) {
        traceFileFacade.setPlotted(active);
    }
}
