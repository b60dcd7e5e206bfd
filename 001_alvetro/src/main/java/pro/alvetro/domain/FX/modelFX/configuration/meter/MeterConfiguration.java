package pro.alvetro.domain.FX.modelFX.configuration.meter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;

/**
 * Scale settings of a level meter: the labels drawn beside it, how values are spread along it and
 * the formatter of the labels. The limits are the lowest and highest label.
 */
public class MeterConfiguration {

    private Double[] meterLabels = new Double[]{0.0};
    private final ScaleMode meterScaleMode = ScaleMode.LINEAR;
    private final DecimalFormat meterFormatter;
    /**
     * dB above the upper limit that fill the whole headroom bar: a level 6 dB over the limit fills
     * half of it.
     */
    private final double headRoomLimit = 12.0;

    public MeterConfiguration() {
        meterFormatter = createScaleFormatter();
    }

    /**
     * Signed whole numbers: "+6", "0" is "+0", "−12" with the minus sign U+2212.
     */
    public DecimalFormat createDefaultFormatter() {
        DecimalFormat formatter = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
        formatter.setPositivePrefix("+");
        formatter.setNegativePrefix("\u2212");
        return formatter;
    }

    /**
     * Formatter of the scale labels. Called once, from the constructor.
     */
    protected DecimalFormat createScaleFormatter() {
        return createDefaultFormatter();
    }

    public Double[] getMeterLabels() {
        return meterLabels;
    }

    public void setMeterLabels(Double[] meterLabels) {
        this.meterLabels = meterLabels;
    }

    public double getLowerMeterLimit() {
        return meterLabels[0];
    }

    public double getUpperMeterLimit() {
        return meterLabels[meterLabels.length - 1];
    }

    public ScaleMode getMeterScaleMode() {
        return meterScaleMode;
    }

    public double getHeadRoomLimit() {
        return headRoomLimit;
    }

    public DecimalFormat getMeterFormatter() {
        return meterFormatter;
    }
}
