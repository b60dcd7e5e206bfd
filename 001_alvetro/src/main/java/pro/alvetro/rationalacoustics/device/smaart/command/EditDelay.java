/*
 * Shared base for delay commands: holds the measurement name the command targets, plus the request
 * keys and action names that subclasses such as FindDelay put into their requests.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

/**
 * Class to define the generic parameters for the EditDelay commands.
 */
public abstract class EditDelay<T> implements CommandWithHandler<T> {

    protected static final String MEASUREMENT_NAME = "measurementName";

    protected static final String TRACKING_DELAY = "trackingDelay";
    protected static final String DELAY = "delay";

    protected static final String ACTION_SET = "set";
    protected static final String ACTION_FIND = "findDelay";

    protected static final String AUTOMATICALLY_START = "automaticallyStart";
    protected static final String AUTOMATICALLY_INSERT = "automaticallyInsert";
    protected static final String AUTOMATICALLY_STOP = "automaticallyStop";

    /**
     * Subclasses assign this either directly, as FindDelay does in its constructor, or through
     * setMeasurementName before the request is built.
     */
    protected String measurementName;

    public String getMeasurementName() {
        return measurementName;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

}
