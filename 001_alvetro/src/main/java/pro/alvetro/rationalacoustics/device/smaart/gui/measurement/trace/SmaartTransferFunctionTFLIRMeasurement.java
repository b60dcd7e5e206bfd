/*
 * Shows a stored transfer function trace file as an LIR measurement; only the trace file reaches
 * the superclass and the facade is not kept, so there is no setActive updating plotted.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.measurement.trace;

import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.measurement.trace.TransferFunctionTraceFileLIRMeasurement;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;

public class SmaartTransferFunctionTFLIRMeasurement extends TransferFunctionTraceFileLIRMeasurement {

    public SmaartTransferFunctionTFLIRMeasurement(MeasurementManager manager, TraceFileFacade traceFileFacade) {
        super(manager, traceFileFacade.getTraceFile());
    }
}
