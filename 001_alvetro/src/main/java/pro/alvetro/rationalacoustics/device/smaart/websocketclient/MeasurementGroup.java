/*
 * Names three groups of measurements, each paired with a fixed camel-case string that getValue
 * returns.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient;

public enum MeasurementGroup {

    ALL_MEASUREMENTS("allMeasurements"),
    ALL_SPECTRUM_MEASUREMENTS("allSpectrumMeasurements"),
    ALL_TRANSFER_FUNCTION_MEASUREMENTS("allTransferFunctionMeasurements");

    private String value;

    MeasurementGroup(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
