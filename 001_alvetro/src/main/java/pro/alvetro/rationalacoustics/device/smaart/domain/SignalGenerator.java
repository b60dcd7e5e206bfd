/*
 * Mutable bean that Jackson fills with the signal generator state reported by the device, ignoring
 * fields it does not declare; every property is a plain getter and setter pair with no checks.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * State of the device's signal generator. type holds the SignalType description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignalGenerator {

    /**
     * Primitive fields missing from the JSON keep Java defaults, so active reads false and gain
     * reads 0, while the String fields stay null.
     */
    private boolean active;
    private String type;
    private int gain;
    private String device;
    /**
     * Both channels are kept as text exactly as received; nothing here parses or validates them
     * against device.
     */
    private String channel1;
    private String channel2;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getGain() {
        return gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getChannel1() {
        return channel1;
    }

    public void setChannel1(String channel1) {
        this.channel1 = channel1;
    }

    public String getChannel2() {
        return channel2;
    }

    public void setChannel2(String channel2) {
        this.channel2 = channel2;
    }
}
