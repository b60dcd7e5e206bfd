/*
 * A transfer-function measurement built from one parsed trace file, passing all of its point
 * series through unchanged. traceFile is protected so that the LIR subclass can read it in its own
 * initMeasurement.
 */
package pro.alvetro.components.measurement.trace;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.AlvetroTraceFile;
import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.presentation.measurement.Measurement;

public class TransferFunctionTraceFileMeasurement extends Measurement {

    protected final AlvetroTraceFile traceFile;

    public TransferFunctionTraceFileMeasurement(MeasurementManager manager, AlvetroTraceFile traceFile) {
        super(manager);
        this.traceFile = traceFile;
        // This call is virtual, so a subclass override runs here, before the subclass constructor
        // body and after traceFile is set.
        initMeasurement();
    }

    public AlvetroTraceFile getTraceFile() {
        return traceFile;
    }

    @Override
    protected void initMeasurement() {
        // Binding to a fresh constant property makes the name fixed for the life of the
        // measurement.
        nameProperty().bind(new SimpleStringProperty(traceFile.getSaveName()));
        setMeasurementType(Type.TRANSFER);
        setDescription("Transfer Function Trace File Measurement");
        setPoints(traceFile.getPoints());
        Color color = Color.color(traceFile.getRed(), traceFile.getGreen(), traceFile.getBlue());
        setColor(color);

        liveProperty().set(false);
        activeProperty().set(true);
    }

    @Override
    public void setActive(boolean active) {
        // Only sets the property; the manager's list extractor picks up the change.
        activeProperty().set(active);
    }
}
