/*
 * Lays out meter level labels and their tick marks beside a meter bar. Each label of a
 * MeterConfiguration is placed at a height taken from the mask rectangle's scaled bounds.
 * Configuration, label x, side and font are JavaFX properties whose changes call the inherited
 * updateScale. computeScale returns without touching existing elements until both configuration
 * and mask are set. Each label yields a formatted DrawableText and a tick DrawableRect, positioned
 * by a linear or a 10^(dB/200) mapping depending on the configuration's mode.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale;

import java.text.DecimalFormat;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.VPos;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;
import pro.alvetro.domain.utils.MathUtils;

public class MeterScale extends Scale {

    private final ObjectProperty<MeterConfiguration> meterConfiguration = new SimpleObjectProperty<MeterConfiguration>(null) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    /**
     * X of every label's anchor; with the mask edge it also sets each tick's length.
     */
    private final DoubleProperty meterLabelsX = new SimpleDoubleProperty(0) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    /**
     * Defaults to RIGHT, so ticks and left-aligned labels sit beyond the mask's right edge unless
     * set to LEFT.
     */
    private final ObjectProperty<ScalePosition> meterScalePosition = new SimpleObjectProperty<ScalePosition>(ScalePosition.RIGHT) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    private final ObjectProperty<Font> meterFont = new SimpleObjectProperty<Font>(DEFAULT_FONT) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    public MeterScale(double width, double height) {
        super(width, height);
        // Nothing can be laid out yet, since configuration and mask are still null.
        updateScale();
    }

    public MeterScale() {
        this(1.0, 1.0);
    }

    public MeterScale(DrawableRect mask) {
        this();
        setMask(mask);
    }

    public MeterScale(MeterConfiguration meterConfiguration, DrawableRect mask) {
        this(mask);
        // Set after the mask, so this is the first point at which both inputs exist.
        setMeterConfiguration(meterConfiguration);
    }

    @Override
    protected void computeScale() {
        final MeterConfiguration config = getMeterConfiguration();
        final DrawableRect mask = getMask();

        // Returns before clearElements, so the last complete layout stays while either input is
        // null.
        if(config == null || mask == null) return;

        clearElements();

        // Unlike GainScale there is no cursor inset, so labels span the full mask height; e.g. y
        // 10, height 200, y scale 0.5 gives 10 to 110.
        double maskStart = mask.getYLevel();
        double maskHeight = mask.getOriginalHeight() * mask.getScaleYLevel();
        double maskEnd = maskStart + (maskHeight);

        //METER

        DecimalFormat meterFormatter = config.getMeterFormatter();
        Double[] meterLabels = config.getMeterLabels();

        double meterLabelsX = getMeterLabelsX();

        // A mode with no case below leaves the scale empty after clearElements.
        switch (config.getMeterScaleMode()) {
            case LINEAR:

                double lowerMeterLimit = config.getLowerMeterLimit();
                double upeprMeterLimit = config.getUpperMeterLimit();

                for (double meterLabel : meterLabels) {
                    final double meterMap = MathUtils.map(meterLabel, lowerMeterLimit, upeprMeterLimit, maskStart, maskEnd);
                    // Mirrored across the span, so the value that map puts at maskStart lands at
                    // maskEnd; with span 10 to 110, a mapped 30 draws at 90.
                    final double y = maskStart + maskEnd - meterMap;

                    // No infinity substitution here; every label, including the lowest, prints its
                    // formatted number.
                    final String value = meterFormatter.format(meterLabel);

                    final DrawableText text = new DrawableText(value);
                    text.setTextBaseline(VPos.CENTER);
                    text.setFont(getMeterFont());
                    text.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
                    text.setY(y);
                    text.setX(meterLabelsX);

                    DrawableRect line;

                    switch (getMeterScalePosition()) {

                        case LEFT:
                            // LEFT: the tick runs from labels x plus 2 to 2 px short of the mask's
                            // left edge, plus ticksOffset into the mask; other positions mirror
                            // this from the mask's right edge.
                            double w = mask.getXLevel() - meterLabelsX;
                            line = new DrawableRect(meterLabelsX + 2, y - getTicksHeight() / 2, w - 4 + getTicksOffset(), getTicksHeight());
                            text.setTextAlignment(TextAlignment.RIGHT);
                            break;

                        default:

                            double k = mask.getXLevel() + mask.getOriginalWidth() * mask.getScaleXLevel();
                            double ww = meterLabelsX - k;
                            line = new DrawableRect(k + 2 - getTicksOffset(), y - getTicksHeight() / 2, ww - 4 + getTicksOffset(), getTicksHeight());
                            text.setTextAlignment(TextAlignment.LEFT);
                            break;
                    }

                    // Bound so ticks follow the high-contrast fill along with the text.
                    line.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

                    addElements(text, line);
                }

                break;

            case LOGARITHMIC:
                // Limits and labels go through 10^(dB/200) before mapping, e.g. -72 gives about
                // 0.437 and 0 gives 1, so label spacing follows that curve.
                double lowerMeterLimit2 = StrictMath.pow(10, (config.getLowerMeterLimit() / 10) / 20);
                double upperMeterLimit2 = StrictMath.pow(10, (config.getUpperMeterLimit() / 10) / 20);

                for (double meterLabel : meterLabels) {
                    double currentValue = StrictMath.pow(10, (meterLabel / 10) / 20);

                    final double meterMap = MathUtils.map(currentValue, lowerMeterLimit2, upperMeterLimit2, maskStart, maskEnd);
                    final double y = maskStart + maskEnd - meterMap;

                    // The text shows the raw dB value; only the position uses the transformed one.
                    final String value = meterFormatter.format(meterLabel);

                    final DrawableText text = new DrawableText(value);
                    text.setTextBaseline(VPos.CENTER);
                    text.setFont(getMeterFont());
                    text.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
                    text.setY(y);
                    text.setX(meterLabelsX);

                    DrawableRect line;

                    // Tick geometry and alignment match the LINEAR branch exactly.
                    switch (getMeterScalePosition()) {

                        case LEFT:
                            double w = mask.getXLevel() - meterLabelsX;
                            line = new DrawableRect(meterLabelsX + 2, y - getTicksHeight() / 2, w - 4 + getTicksOffset(), getTicksHeight());
                            text.setTextAlignment(TextAlignment.RIGHT);
                            break;

                        default:

                            double k = mask.getXLevel() + mask.getOriginalWidth() * mask.getScaleXLevel();
                            double ww = meterLabelsX - k;
                            line = new DrawableRect(k + 2 - getTicksOffset(), y - getTicksHeight() / 2, ww - 4 + getTicksOffset(), getTicksHeight());
                            text.setTextAlignment(TextAlignment.LEFT);
                            break;
                    }

                    line.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

                    addElements(text, line);
                }
                break;
        }
    }

    public ObjectProperty<MeterConfiguration> meterConfigurationProperty() {
        return meterConfiguration;
    }

    public MeterConfiguration getMeterConfiguration() {
        return meterConfiguration.get();
    }

    public void setMeterConfiguration(MeterConfiguration meterConfiguration) {
        this.meterConfiguration.set(meterConfiguration);
    }

    public DoubleProperty meterLabelsXProperty() {
        return meterLabelsX;
    }

    public double getMeterLabelsX() {
        return meterLabelsX.get();
    }

    public void setMeterLabelsX(double meterLabelsX) {
        this.meterLabelsX.set(meterLabelsX);
    }

    public ObjectProperty<ScalePosition> meterScalePositionProperty() {
        return meterScalePosition;
    }

    public ScalePosition getMeterScalePosition() {
        return meterScalePosition.get();
    }

    public void setMeterScalePosition(ScalePosition meterScalePosition) {
        this.meterScalePosition.set(meterScalePosition);
    }

    public ObjectProperty<Font> meterFontProperty() {
        return meterFont;
    }

    public Font getMeterFont() {
        return meterFont.get();
    }

    public void setMeterFont(Font meterFont) {
        this.meterFont.set(meterFont);
    }
}
