/*
 * Plain colour value that Jackson fills through the setters, skipping unknown JSON properties; it
 * is Serializable so it can travel through Java serialization.
 */
package pro.alvetro.rationalacoustics.device.smaart.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Measurement colour as sent by the device, each component from 0 to 255.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Color implements Serializable {

    /**
     * Components are doubles and nothing here clamps them, so a value outside the documented range
     * is stored as given.
     */
    private double red;
    private double green;
    private double blue;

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
