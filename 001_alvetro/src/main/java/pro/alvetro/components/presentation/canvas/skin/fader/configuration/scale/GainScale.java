/*
 * Builds gain labels and tick marks beside a fader track. Each label of a GainConfiguration is
 * placed at a height taken from the mask rectangle's scaled bounds, inset by half the cursor's
 * height. Every input except duplicateZero is a JavaFX property whose change calls the inherited
 * updateScale. computeScale does nothing until configuration, mask and cursor are all set. Each
 * label becomes a DrawableText plus a DrawableRect tick on the side chosen by gainScalePosition.
 * When a zero layer is set, a 0 label instead yields blue marker lines, one of which is kept apart
 * in a list that getZeroElements returns.
 */
package pro.alvetro.components.presentation.canvas.skin.fader.configuration.scale;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.VPos;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.MathUtils;

public class GainScale extends Scale {

    /**
     * Only the cursor's bounds height is read, to inset both ends of the label range; while it is
     * null computeScale draws nothing.
     */
    private final ObjectProperty<DrawableShape> cursor = new SimpleObjectProperty<DrawableShape>(null) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    /**
     * Acts as a switch: when null, a 0 label is drawn as an ordinary tick and text; when set, 0
     * gets the blue zero lines instead. The layer itself is not otherwise read here.
     */
    private final ObjectProperty<DrawableLayer> zero = new SimpleObjectProperty<DrawableLayer>(null) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    //GAIN
    private final ObjectProperty<GainConfiguration> gainConfiguration = new SimpleObjectProperty<GainConfiguration>(null) {

        // A new configuration changes limits, labels, mode and formatter together, so the whole
        // layout depends on it; null stops computeScale from drawing.
        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    /**
     * X of every label's anchor; together with the mask's edge it also fixes each tick's length,
     * and through getLabelsOffset the zero lines' length.
     */
    private final DoubleProperty gainLabelsX = new SimpleDoubleProperty(0) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    /**
     * LEFT puts ticks between the labels and the mask's left edge with right-aligned text; any
     * other value uses the mask's right edge and left-aligned text.
     */
    private final ObjectProperty<ScalePosition> gainScalePosition = new SimpleObjectProperty<ScalePosition>(ScalePosition.LEFT) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    private final ObjectProperty<Font> gainFont = new SimpleObjectProperty<Font>(DEFAULT_FONT) {

        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    //ZERO
    private final ObjectProperty<ScalePosition> zeroPosition = new SimpleObjectProperty<ScalePosition>(ScalePosition.LEFT) {

        // Side of the mask for the zero marker stored in zeros, chosen independently of
        // gainScalePosition.
        @Override
        protected void invalidated() {
            updateScale();
        }
    };

    /**
     * When true, a 0 label also gets its text plus a second zero line on the gain scale side; when
     * false, the 0 label has a marker in zeros but no text at all.
     */
    private final BooleanProperty duplicateZero = new SimpleBooleanProperty(true) {

        @Override
        protected void invalidated() {
            // Only the default invalidation runs, not updateScale, so a change shows at the next
            // rebuild triggered by another input.
            super.invalidated();
        }
    };

    /**
     * Zero marker lines on the zeroPosition side; computeScale clears and refills this list each
     * full run, and these lines are never passed to addElements.
     */
    private final List<DrawableElement> zeros = new ArrayList<>();

    public GainScale(double width, double height) {
        super(width, height);
        // Nothing can be laid out yet, since configuration, mask and cursor are all still null.
        updateScale();
    }

    public GainScale() {
        // Default 1 by 1 size; label positions are computed from the mask's coordinates, not from
        // this size.
        this(1.0, 1.0);
    }

    public GainScale(DrawableRect mask, DrawableShape cursor, DrawableLayer zero) {
        this();
        setMask(mask);
        // setCursor and setZero each call updateScale, but computeScale keeps returning early
        // until a configuration is also set.
        setCursor(cursor);
        setZero(zero);
    }

    public GainScale(GainConfiguration gainConfiguration, DrawableRect mask, DrawableShape cursor, DrawableLayer zero) {
        this(mask, cursor, zero);
        // Set last, so this is the first point at which configuration, mask and cursor are all
        // present.
        setGainConfiguration(gainConfiguration);
    }

    @Override
    protected void computeScale() {
        final GainConfiguration config = getGainConfiguration();
        final DrawableRect mask = getMask();
        final DrawableShape cursor = getCursor();

        // Returns before clearElements, so elements from the last complete layout stay in place
        // while any input is null.
        if(config == null || mask == null || cursor == null) return;

        clearElements();

        final DrawableLayer zero = getZero();

        // Cleared on every full run so zero markers from an older layout or configuration don't
        // survive.
        zeros.clear();

        // Mask span in canvas y starts at its y level and uses its height times its y scale; e.g.
        // y 10, height 200, scale 0.5 gives 10 to 110.
        double maskStart = mask.getYLevel();
        double maskHeight = mask.getOriginalHeight() * mask.getScaleYLevel();
        double maskEnd = maskStart + (maskHeight);
        // inset both ends by half the cursor height so labels match the cursor centre
        maskStart = maskStart + (cursor.getBounds().getHeight() / 2);
        maskEnd = maskEnd - (cursor.getBounds().getHeight() / 2);

        //GAIN

        DecimalFormat gainFormatter = config.getGainFormatter();
        Double[] gainLabels = config.getGainLabels();

        double gainLabelsX = getGainLabelsX();

        // A mode with no case below leaves the scale empty after clearElements.
        switch (config.getGainScaleMode()) {
            case LINEAR:
                double lowerGainLimit = config.getLowerGainLimit();
                double upeprGainLimit = config.getUpperGainLimit();

                for (double gainLabel : gainLabels) {
                    final double gainMap = MathUtils.map(gainLabel, lowerGainLimit, upeprGainLimit, maskStart, maskEnd);
                    // Mirrors the mapped value across the span (y = start + end - mapped), so
                    // whatever map places at maskStart is drawn at maskEnd, the lower edge on
                    // JavaFX's downward y axis; with span 15 to 105, a mapped 15 gives 105.
                    final double y = maskStart + maskEnd - gainMap;

                    String labelInfinity2;

                    // Labels at or below the lower limit print ∞ when the configuration asks for
                    // it; the position still comes from the numeric value.
                    if (config.isShowNegativeInfinity() && gainLabel <= lowerGainLimit) {
                        labelInfinity2 = "∞";
                    } else {
                        labelInfinity2 = gainFormatter.format(gainLabel);
                    }

                    final DrawableText text = new DrawableText(labelInfinity2);
                    // A centred baseline makes the text's y line up with the centre of its tick.
                    text.setTextBaseline(VPos.CENTER);
                    text.setFont(getGainFont());
                    // Bound rather than set once, so the label follows the high-contrast fill when
                    // it changes.
                    text.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
                    text.setY(y);
                    text.setX(gainLabelsX);

                    // Exact match on 0, so a label such as 0.0001 is an ordinary tick; with no
                    // zero layer, 0 also falls through to the ordinary branch.
                    if (gainLabel == 0 && zero != null) {
                        // This marker goes only into zeros; callers reach it through
                        // getZeroElements.
                        zeros.add(createZeroLine(getZeroPosition(), y));

                        // Only here is the 0 label's text added; with duplicateZero off, 0 has a
                        // zero marker but no text.
                        if (isDuplicateZero()) {
                            switch (getGainScalePosition()) {
                                case LEFT:
                                    text.setTextAlignment(TextAlignment.RIGHT);
                                    break;

                                default:
                                    text.setTextAlignment(TextAlignment.LEFT);
                                    break;
                            }

                            addElements(createZeroLine(getGainScalePosition(), y), text);
                        }

                    } else {

                        DrawableRect line;

                        switch (getGainScalePosition()) {

                            case LEFT:
                                double w = mask.getXLevel() - gainLabelsX;
                                // The tick spans the gap from the labels to the mask's left edge,
                                // 2 px in from each end, then reaches ticksOffset into the mask;
                                // e.g. mask x 50, labels x 20 gives a start at 22, width 26 plus
                                // offset, centred on y with ticksHeight.
                                line = new DrawableRect(gainLabelsX + 2, y - getTicksHeight() / 2, w - 4 + getTicksOffset(), getTicksHeight());
                                text.setTextAlignment(TextAlignment.RIGHT);
                                break;

                            default:

                                double k = mask.getXLevel() + mask.getOriginalWidth() * mask.getScaleXLevel();
                                double ww = gainLabelsX - k;
                                // k is the mask's right edge; the tick starts 2 px right of it,
                                // shifted left by ticksOffset, and stops 2 px before the labels;
                                // e.g. k 80, labels x 110 gives a start at 82 minus offset, width
                                // 26 plus offset, ending at 108.
                                line = new DrawableRect(k + 2 - getTicksOffset(), y - getTicksHeight() / 2, ww - 4 + getTicksOffset(), getTicksHeight());
                                text.setTextAlignment(TextAlignment.LEFT);
                                break;
                        }

                        line.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

                        addElements(text, line);
                    }
                }

                break;

            case LOGARITHMIC:
                // Limits become 10^(dB/200) before mapping, e.g. -60 gives about 0.501 and 0 gives
                // 1, so spacing follows that curve rather than the raw dB values.
                double lowerGainLimit2 = StrictMath.pow(10, (config.getLowerGainLimit() / 10) / 20);
                double upperGainLimit2 = StrictMath.pow(10, (config.getUpperGainLimit() / 10) / 20);

                for (double gainLabel : gainLabels) {
                    // Uses the same transform as the limits so label and limits share one scale;
                    // the text still shows the raw gainLabel.
                    double currentValue = StrictMath.pow(10, (gainLabel / 10) / 20);

                    final double gainMap = MathUtils.map(currentValue, lowerGainLimit2, upperGainLimit2, maskStart, maskEnd);
                    final double y = maskStart + maskEnd - gainMap;

                    String labelInfinity2;

                    // Because 10^(x/200) rises with x, this test picks the same labels as
                    // comparing the raw dB values would.
                    if (config.isShowNegativeInfinity() && currentValue <= lowerGainLimit2) {
                        labelInfinity2 = "∞";
                    } else {
                        labelInfinity2 = gainFormatter.format(gainLabel);
                    }

                    final DrawableText text = new DrawableText(labelInfinity2);
                    text.setTextBaseline(VPos.CENTER);
                    text.setFont(getGainFont());
                    text.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
                    text.setY(y);
                    text.setX(gainLabelsX);

                    // Zero handling and tick geometry below repeat the LINEAR branch, using the
                    // log-derived y.
                    if (gainLabel == 0 && zero != null) {
                        zeros.add(createZeroLine(getZeroPosition(), y));

                        if (isDuplicateZero()) {
                            switch (getGainScalePosition()) {
                                case LEFT:
                                    text.setTextAlignment(TextAlignment.RIGHT);
                                    break;

                                default:
                                    text.setTextAlignment(TextAlignment.LEFT);
                                    break;
                            }

                            addElements(createZeroLine(getGainScalePosition(), y), text);
                        }

                    } else {

                        DrawableRect line;

                        switch (getGainScalePosition()) {

                            case LEFT:
                                double w = mask.getXLevel() - gainLabelsX;
                                line = new DrawableRect(gainLabelsX + 2, y - getTicksHeight() / 2, w - 4 + getTicksOffset(), getTicksHeight());
                                text.setTextAlignment(TextAlignment.RIGHT);
                                break;

                            default:

                                double k = mask.getXLevel() + mask.getOriginalWidth() * mask.getScaleXLevel();
                                double ww = gainLabelsX - k;
                                line = new DrawableRect(k + 2 - getTicksOffset(), y - getTicksHeight() / 2, ww - 4 + getTicksOffset(), getTicksHeight());
                                text.setTextAlignment(TextAlignment.LEFT);
                                break;
                        }

                        line.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

                        addElements(text, line);
                    }
                }
                break;
        }
    }

    /**
     * Builds a DEEPSKYBLUE marker on the given side, taking its length from getLabelsOffset. That
     * offset always measures the gap on gainScalePosition's side, so a marker on the other side
     * gets the same length.
     */
    private DrawableRect createZeroLine(final ScalePosition position, final double y) {
        final DrawableRect mask = getMask();
        final double offset = getLabelsOffset();

        DrawableRect line;

        switch (position) {
            case LEFT:
                final double w = mask.getXLevel() - offset;
                // Starts 2 px right of mask x minus the gap, which is labels x plus 2 when the
                // labels are also on the left; with mask x 50 and gap 30 it starts at 22.
                line = new DrawableRect(w + 2, y - getTicksHeight() / 2, offset - 4 + getTicksOffset(), getTicksHeight());
                break;

            default:

                final double x = mask.getXLevel() + mask.getOriginalWidth() * mask.getScaleXLevel();
                line = new DrawableRect(x + 2 - getTicksOffset(), y - getTicksHeight() / 2, offset - 4 + getTicksOffset(), getTicksHeight());
                break;
        }

        // Twice the tick height, re-centred on y, so zero stands out from ordinary ticks; e.g.
        // ticks 2 high at y 60 give a 4 high bar from 58.
        line.setHeight(getTicksHeight() * 2);
        line.setY(y - getTicksHeight());
        // Fixed colour, unlike ticks and labels, which are bound to the CSS high-contrast fill.
        line.setFill(Color.DEEPSKYBLUE);

        return line;
    }

    /**
     * Distance from the labels' x to the mask edge on the gain scale side, negative if the labels
     * sit inside the mask; e.g. RIGHT with mask right edge 80 and labels x 110 gives 30.
     */
    private double getLabelsOffset() {
        final DrawableRect mask = getMask();
        final double x = getGainLabelsX();

        double res;

        switch (getGainScalePosition()) {
            case LEFT:
                res = mask.getXLevel() - x;
                break;

            default:
                double k = mask.getXLevel() + mask.getOriginalWidth() * mask.getScaleXLevel();
                res = x - k;
                break;
        }

        return res;
    }

    public ObjectProperty<DrawableLayer> zeroProperty() {
        return zero;
    }

    public DrawableLayer getZero() {
        return zero.get();
    }

    public void setZero(DrawableLayer zero) {
        this.zero.set(zero);
    }

    public ObjectProperty<DrawableShape> cursorProperty() {
        return cursor;
    }

    public DrawableShape getCursor() {
        return cursor.get();
    }

    public void setCursor(DrawableShape cursor) {
        this.cursor.set(cursor);
    }

    public ObjectProperty<GainConfiguration> gainConfigurationProperty() {
        return gainConfiguration;
    }

    public GainConfiguration getGainConfiguration() {
        return gainConfiguration.get();
    }

    public void setGainConfiguration(GainConfiguration gainConfiguration) {
        this.gainConfiguration.set(gainConfiguration);
    }

    public DoubleProperty gainLabelsXProperty() {
        return gainLabelsX;
    }

    public double getGainLabelsX() {
        return gainLabelsX.get();
    }

    public void setGainLabelsX(double gainLabelsX) {
        this.gainLabelsX.set(gainLabelsX);
    }

    public ObjectProperty<ScalePosition> gainScalePositionProperty() {
        return gainScalePosition;
    }

    public ScalePosition getGainScalePosition() {
        return gainScalePosition.get();
    }

    public void setGainScalePosition(ScalePosition gainScalePosition) {
        this.gainScalePosition.set(gainScalePosition);
    }

    public ObjectProperty<Font> gainFontProperty() {
        return gainFont;
    }

    public Font getGainFont() {
        return gainFont.get();
    }

    public void setGainFont(Font gainFont) {
        this.gainFont.set(gainFont);
    }

    public ObjectProperty<ScalePosition> zeroPositionProperty() {
        return zeroPosition;
    }

    public ScalePosition getZeroPosition() {
        return zeroPosition.get();
    }

    public void setZeroPosition(ScalePosition zeroPosition) {
        this.zeroPosition.set(zeroPosition);
    }

    public BooleanProperty duplicateZeroProperty() {
        return duplicateZero;
    }

    public boolean isDuplicateZero() {
        return duplicateZero.get();
    }

    public void setDuplicateZero(boolean duplicateZero) {
        this.duplicateZero.set(duplicateZero);
    }

    /**
     * Returns a new array of the current markers; a later rebuild clears the list but leaves
     * arrays already returned unchanged. The array is empty until a 0 label is laid out while a
     * zero layer is set.
     */
    public DrawableElement[] getZeroElements() {
        return this.zeros.toArray(new DrawableElement[]{});
    }
}
