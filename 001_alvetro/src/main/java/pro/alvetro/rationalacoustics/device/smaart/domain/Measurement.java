/*
 * Abstract base shared by every measurement model bound from JSON, with unknown JSON fields
 * ignored. It carries the window, tab, name, type, active flag, colour and an optional stream
 * endpoint. Subclass constructors fill the type field from the type constants declared here, and
 * the fields are protected so they can do that.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Measurement implements Serializable {
    protected static final String SPECTRUM_TYPE = "spectrum";
    protected static final String TRANSFER_FUNCTION_TYPE = "transfer function";
    /**
     * Derived type strings: these evaluate to "spectrum average" and "transfer function average".
     */
    protected static final String SPECTRUM_AVERAGE_TYPE = SPECTRUM_TYPE + " average";
    protected static final String TRANSFER_FUNCTION_AVERAGE_TYPE = TRANSFER_FUNCTION_TYPE + " average";

    protected String windowName;
    protected String tabName;
    protected String measurementName;
    protected String type;
    protected boolean active;
    protected Color color;

    /**
     * Left out of serialized JSON while null, so a measurement without a stream endpoint produces
     * no such key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private String streamEndpoint;

    public String getMeasurementName() {
        return measurementName;
    }

    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getStreamEndpoint() {
        return streamEndpoint;
    }

    public void setStreamEndpoint(String streamEndpoint) {
        this.streamEndpoint = streamEndpoint;
    }

    public String getWindowName() {
        return windowName;
    }

    public void setWindowName(String windowName) {
        this.windowName = windowName;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public String toString() {
        // Multi-line summary of the base fields; the colour is not included. Subclasses append
        // their own lines to this text.
        return  "Window name: " + windowName + "\nTab name: " + tabName +
                "\nMeasurement name: " + measurementName + "\nType: " + type +
                "\nActive: " + active + "\nStream endopoint: " + streamEndpoint;
    }
}
