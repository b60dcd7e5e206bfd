/*
 * Shows a stored transfer function trace file as a measurement built from the facade's trace file,
 * keeping the facade so activation can be reflected on it.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.measurement.trace;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.measurement.trace.TransferFunctionTraceFileMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;

public class SmaartTransferFunctionTFMeasurement extends TransferFunctionTraceFileMeasurement {

    private final TraceFileFacade traceFileFacade;

    public SmaartTransferFunctionTFMeasurement(MeasurementManager manager, TraceFileFacade traceFileFacade) {
        super(manager,  traceFileFacade.getTraceFile());
        this.traceFileFacade = traceFileFacade;
        initMeasurement();
    }

    /**
     * Activation is recorded as the facade's plotted flag, not on this measurement.
     */
    public void setActive(boolean active) {
        traceFileFacade.setPlotted(active);
    }
}
