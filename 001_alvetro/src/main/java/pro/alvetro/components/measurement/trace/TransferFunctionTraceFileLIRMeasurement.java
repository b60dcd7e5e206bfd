/*
 * A transfer-function trace measurement of type LIR that keeps only two of the file's point
 * series, those at indexes 4 and 5. It has no constructor logic of its own: the parent constructor
 * sets traceFile and then calls this override.
 */
package pro.alvetro.components.measurement.trace;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.AlvetroTraceFile;
import pro.alvetro.components.measurement.manager.MeasurementManager;

public class TransferFunctionTraceFileLIRMeasurement extends TransferFunctionTraceFileMeasurement {

    public TransferFunctionTraceFileLIRMeasurement(MeasurementManager manager, AlvetroTraceFile traceFile) {
        super(manager, traceFile);
    }

    @Override
    protected void initMeasurement() {
        nameProperty().bind(new SimpleStringProperty(traceFile.getSaveName()));
        setMeasurementType(Type.LIR);
        setDescription("Transfer Function Trace File LIR Measurement");
        List<List<Double>> points = new ArrayList<>();
        // Needs at least six series in the file; with fewer, get throws IndexOutOfBoundsException
        // and construction fails.
        points.add(traceFile.getPoints().get(4));
        points.add(traceFile.getPoints().get(5));
        setPoints(points);
        Color color = Color.color(traceFile.getRed(), traceFile.getGreen(), traceFile.getBlue());
        setColor(color);

        liveProperty().set(false);
        activeProperty().set(true);
    }
}
