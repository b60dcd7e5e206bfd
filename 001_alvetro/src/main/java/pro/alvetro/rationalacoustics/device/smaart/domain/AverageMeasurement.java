/*
 * Abstract base for averaged measurements. It adds how the average is formed, the names of the
 * measurements it combines, the subset of those names that are active, and whether a signal
 * generator is needed. It extends Measurement, so its text summary appends these fields to the
 * base one.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AverageMeasurement extends Measurement implements Serializable {
    private String averagedAs;
    /**
     * Both lists start empty, so the getters and toString work on an instance that was never given
     * names. The setters replace the list object itself rather than copying into it.
     */
    private List<String> averagedMeasurementNames = new ArrayList<>();
    private List<String> activeAveragedMeasurementNames = new ArrayList<>();
    private boolean requiresSignalGenerator;

    public String getAveragedAs() {
        return averagedAs;
    }

    public void setAveragedAs(String averagedAs) {
        this.averagedAs = averagedAs;
    }

    public List<String> getAveragedMeasurementNames() {
        return averagedMeasurementNames;
    }

    public void setAveragedMeasurementNames(List<String> averagedMeasurementNames) {
        this.averagedMeasurementNames = averagedMeasurementNames;
    }

    public List<String> getActiveAveragedMeasurementNames() {
        return activeAveragedMeasurementNames;
    }

    public void setActiveAveragedMeasurementNames(List<String> activeAveragedMeasurementNames) {
        this.activeAveragedMeasurementNames = activeAveragedMeasurementNames;
    }

    public boolean isRequiresSignalGenerator() {
        return requiresSignalGenerator;
    }

    public void setRequiresSignalGenerator(boolean requiresSignalGenerator) {
        this.requiresSignalGenerator = requiresSignalGenerator;
    }

    @Override
    public String toString() {
        // Calls toString on both lists, so neither may have been set to null.
        return super.toString() + "\nAveraged as: " + averagedAs + "\nAveraged measurement names: "
                + averagedMeasurementNames.toString() + "\nActive averaged measurement names: "
                + activeAveragedMeasurementNames.toString() + "\nRequires signal generator: "
                + requiresSignalGenerator;
    }
}
