/*
 * Serializable holder for one measurement trace, as Jackson writes it to a trace file and reads it
 * back. It carries the measurement name, whether the trace is a spectrum and whether it was
 * averaged, the point columns, and the display colour as three doubles. path and saveName are
 * never written; after reading, the caller fills them from the file's location.
 */
package pro.alvetro.components.measurement;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * These two fields are left out when writing and skipped when reading, so on disk they come only
 * from where the file is.
 */
@JsonIgnoreProperties({ "path", "saveName" })
public class AlvetroTraceFile implements Serializable {

    private String  measurementName;
    private String  path;
    private String saveName;
    private boolean spectrum;
    private boolean averaged;
    private List<List<Double>> points; //{ x_list, y_list, phase_list, coherence_list} or {x_list, y_list }

    private double red;
    private double green;
    private double blue;

    // Jackson uses this to create the object before filling its fields.
    public AlvetroTraceFile(){ }

    // colors needs at least three entries, read as red, green and blue; a shorter array throws
    // ArrayIndexOutOfBoundsException.
    public AlvetroTraceFile(String measurementName, String  path, String saveName, boolean spectrum, boolean averaged,
                            List<List<Double>> points, double[] colors){
        this.measurementName = measurementName;
        this.path = path;
        this.saveName = saveName;
        this.spectrum = spectrum;
        this.averaged = averaged;
        this.points = points;
        this.red = colors[0];
        this.green = colors[1];
        this.blue = colors[2];
    }

        // Leaves path and saveName null, which matches what is written to disk.
        public AlvetroTraceFile(String measurementName, boolean spectrum, boolean averaged,
                            List<List<Double>> points, double[] colors){
        this.measurementName = measurementName;
        this.spectrum = spectrum;
        this.averaged = averaged;
        this.points = points;
        this.red = colors[0];
        this.green = colors[1];
        this.blue = colors[2];
    }

    public String getMeasurementName() {
        return measurementName;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String  getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    // Returns the same value as isSpectrum.
    public boolean spectrumProperty() {
        return spectrum;
    }

    public void setSpectrum(final boolean spectrum) {
        this.spectrum = spectrum;
    }

    public boolean isSpectrum() {
        return spectrum;
    }

    public boolean isAveraged() {
        return averaged;
    }

    public void setAveraged(boolean averaged) {
        this.averaged = averaged;
    }

    public List<List<Double>> getPoints() {
        return points;
    }

    public void setPoints(List<List<Double>> points) {
        this.points = points;
    }

    public double getRed() {
        return red;
    }

    public void setRed(double red) {
        this.red = red;
    }

    public double getGreen() {
        return green;
    }

    public void setGreen(double green) {
        this.green = green;
    }

    public double getBlue() {
        return blue;
    }

    public void setBlue(double blue) {
        this.blue = blue;
    }
}
