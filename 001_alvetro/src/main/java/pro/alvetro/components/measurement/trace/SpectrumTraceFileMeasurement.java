/*
 * A fixed spectrum measurement built from one parsed trace file. The constructor stores the file,
 * then fills the name, type, description, points and colour from it and marks the measurement as
 * not live but active.
 */
package pro.alvetro.components.measurement.trace;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.measurement.AlvetroTraceFile;
import pro.alvetro.components.measurement.manager.MeasurementManager;
import pro.alvetro.components.presentation.measurement.Measurement;

public class SpectrumTraceFileMeasurement extends Measurement {

    private final AlvetroTraceFile traceFile;

    public SpectrumTraceFileMeasurement(MeasurementManager manager, AlvetroTraceFile traceFile) {
        super(manager);
        this.traceFile = traceFile;
        // Has to follow the assignment, since initMeasurement reads traceFile.
        initMeasurement();
    }

    public AlvetroTraceFile getTraceFile() {
        return traceFile;
    }

    @Override
    protected void initMeasurement() {
        // Binds the name to a fresh property holding the save name. Setting the name directly
        // afterwards throws, because JavaFX refuses to set a bound property.
        nameProperty().bind(new SimpleStringProperty(traceFile.getSaveName()));
        setMeasurementType(Type.SPECTRUM);
        setDescription("Spectrum Trace File Measurement");
        List<List<Double>> points = traceFile.getPoints();
        setPoints(points);
        // Color.color requires each component in the range 0.0 to 1.0 and throws
        // IllegalArgumentException otherwise.
        Color color = Color.color(traceFile.getRed(), traceFile.getGreen(), traceFile.getBlue());
        setColor(color);

        liveProperty().set(false);
        activeProperty().set(true);
    }

    @Override
    public void setActive(boolean active) {
        activeProperty().set(active);
    }
}
