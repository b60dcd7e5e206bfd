/*
 * Abstract base for commands that switch measurements on or off: it shares the JSON key names used
 * in requests and replies, plus the active flag a subclass sends.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

public abstract class ToggleMeasurement<T> implements CommandWithHandler<T> {


    protected static final String TAB_NAME = "tabName";
    protected static final String MEASUREMENT_NAME = "measurementName";
    protected static final String ACTIVE = "active";
    protected static final String SPECTRUM_MEASUREMENTS = "spectrumMeasurements";
    protected static final String TRANSFER_FUNCTION_MEASUREMENTS = "transferFunctionMeasurements";
    protected static final String ALL_MEASUREMENTS = "";

    /**
     * Subclass constructors set this, and their requests send it under "active".
     */
    protected boolean value;

}
