package pro.alvetro.domain.FX.modelFX.configuration.gain;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import pro.alvetro.domain.FX.modelFX.configuration.ScaleMode;

/**
 * Scale settings of a gain fader: the labels drawn beside it, how values are spread along it, the
 * step of a change and the formatters of the labels and of the cursor text. The limits are the
 * lowest and highest label.
 */
public class GainConfiguration {

    private Double[] gainLabels = new Double[]{0.0};
    private ScaleMode gainScaleMode = ScaleMode.LINEAR;
    private boolean showNegativeInfinity = true;
    /**
     * Change of one scroll step; set values are snapped to multiples of it.
     */
    private double gainStep = 1.0;
    private double padOffset = 0.0;
    private double defaultValue = 0.0;
    private final DecimalFormat gainFormatter;
    private DecimalFormat cursorFormatter;

    public GainConfiguration() {
        gainFormatter = createDefaultFormatter();
        cursorFormatter = createCursorFormatter();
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
     * A fresh default formatter; subclasses set its fraction digits and pass it to
     * setCursorFormatter.
     */
    public DecimalFormat createCursorFormatter() {
        return createDefaultFormatter();
    }

    public Double[] getGainLabels() {
        return gainLabels;
    }

    public void setGainLabels(Double[] gainLabels) {
        this.gainLabels = gainLabels;
    }

    public double getLowerGainLimit() {
        return gainLabels[0];
    }

    public double getUpperGainLimit() {
        return gainLabels[gainLabels.length - 1];
    }

    public ScaleMode getGainScaleMode() {
        return gainScaleMode;
    }

    public void setGainScaleMode(ScaleMode gainScaleMode) {
        this.gainScaleMode = gainScaleMode;
    }

    public boolean isShowNegativeInfinity() {
        return showNegativeInfinity;
    }

    public void setShowNegativeInfinity(boolean showNegativeInfinity) {
        this.showNegativeInfinity = showNegativeInfinity;
    }

    public double getGainStep() {
        return gainStep;
    }

    public void setGainStep(double gainStep) {
        this.gainStep = gainStep;
    }

    public double getPadOffset() {
        return padOffset;
    }

    public void setPadOffset(double padOffset) {
        this.padOffset = padOffset;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public DecimalFormat getGainFormatter() {
        return gainFormatter;
    }

    public DecimalFormat getCursorFormatter() {
        return cursorFormatter;
    }

    public void setCursorFormatter(DecimalFormat cursorFormatter) {
        this.cursorFormatter = cursorFormatter;
    }
}
