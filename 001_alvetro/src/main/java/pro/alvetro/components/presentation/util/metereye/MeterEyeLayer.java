/*
 * Draws one ring of a meter eye as a pie of channel wedges on two canvases. The background canvas
 * fills one wedge per channel of each interval, and the foreground canvas optionally strokes
 * separators over them. The wedge colour comes from a per-channel flag that is set for good or for
 * a timed pulse, and each change requests a background redraw. The layer's bounding box is the
 * parent's total area shrunk by the starting percentage and kept centred. All angles, colours,
 * line widths and sizes are read from the parent each time the canvases draw.
 */
package pro.alvetro.components.presentation.util.metereye;

import java.util.Arrays;
import java.util.Collection;
import java.util.TimerTask;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.ArcType;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class MeterEyeLayer extends CenterVirtualDeviceFXComponent {
    private final MeterEye parent;
    private final ObjectProperty<Paint> fill;
    private final DoubleProperty startingPercentage;
    private final DoubleProperty sectionHeight;
    /**
     * Opaque black, used for every separator stroke.
     */
    private Color strokeFill;

    private final MeterEyeInterval[] intervals;
    /**
     * Flags are indexed by absolute channel number, so every channel covered by an interval must
     * be below 64.
     */
    private final boolean[] enabled;

    public MeterEyeLayer(@NotNull MeterEye parent, Paint fill, double height, Collection<MeterEyeInterval> intervals) {
        super(parent.getVirtualDeviceFX());
        this.parent = parent;
        this.enabled = new boolean[64];
        // Intervals are drawn in the collection's iteration order, so later intervals paint over
        // earlier ones where they overlap.
        this.intervals = intervals.toArray(new MeterEyeInterval[0]);
        this.fill = new SimpleObjectProperty<>(fill);
        this.strokeFill = new Color(0, 0, 0, 1);
        startingPercentage = new SimpleDoubleProperty(0);
        sectionHeight = new SimpleDoubleProperty(height);
        init();
    }

    public MeterEyeLayer(@NotNull MeterEye parent, Paint fill, double height, MeterEyeInterval... intervals) {
        this(parent, fill, height, Arrays.asList(intervals));
    }

    public MeterEyeLayer(@NotNull MeterEye parent, Paint fill, double height) {
        // With no intervals given, one interval bound to the parent's channel count is used, so
        // the layer always spans every channel.
        this(parent, fill, height, new MeterEyeInterval(parent));
    }

    private void init() {
        // The parent's eye container must already exist when the layer is built, because its
        // preferred size is bound here.
        prefWidthProperty().bind(parent.getEyeContainer().prefWidthProperty());
        prefHeightProperty().bind(parent.getEyeContainer().prefHeightProperty());
        setRealtimeEnabled(false);
        backgroundCanvas.addElements(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                double angleStep = parent.getAngleStep();
                MeterEyeDirection direction = parent.getDirection();
                int directionValue = direction.getValue();
                double layerX = getLayerX();
                double layerY = getLayerY();
                double layerWidth = getLayerWidth();
                double layerHeight = getLayerHeight();
                Paint fill = getFill();
                for (MeterEyeInterval interval : intervals) {
                    // Example: starting angle 90, step 10, CLOCKWISE (-1) and interval start 3
                    // give 60, so the wedge for i = 2 starts at 40 with extent -10 and covers 40
                    // down to 30.
                    double startingAngle = parent.getStartingAngle() + directionValue * interval.getStartingChannel() * angleStep;
                    for (int i = 0; i < interval.getChannelsExtension(); i++) {
                        // Colour precedence is: an enabled flag gives the layer fill, otherwise a
                        // channel the parent disables gets its disabled colour, and any other
                        // channel gets the parent's paint for that channel.
                        if (enabled[interval.getStartingChannel() + i]) {
                            gc.setFill(fill);
                        } else  {
                            if(parent.isChannelDisabled(interval.getStartingChannel() + i)) {
                                gc.setFill(getMeterEye().getDisabledColor());
                            } else {
                                gc.setFill(parent.getChannelPaint(interval.getStartingChannel() + i));
                            }
                        }
                        // ArcType.ROUND closes the arc to the centre of the box, so each channel
                        // becomes a filled wedge.
                        gc.fillArc(
                                layerX,
                                layerY,
                                layerWidth,
                                layerHeight,
                                startingAngle + (directionValue * i * angleStep),
                                directionValue * angleStep,
                                ArcType.ROUND
                        );
                    }
                }
            }
        });
        foregroundCanvas.addElements(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                double lineWidth = parent.getLineWidth();
                double angleStep = parent.getAngleStep();
                MeterEyeDirection direction = parent.getDirection();
                // When separators are off, nothing is drawn on the foreground, and the line width
                // and stroke are left unchanged.
                if(parent.isShowChannelSeparators()){
                    gc.setLineWidth(lineWidth);
                    gc.setStroke(strokeFill);
                    int directionValue = direction.getValue();
                    double layerX = getLayerX();
                    double layerY = getLayerY();
                    double layerWidth = getLayerWidth();
                    double layerHeight = getLayerHeight();
                    for (MeterEyeInterval interval : intervals) {
                        double startingAngle = parent.getStartingAngle() + directionValue * interval.getStartingChannel() * angleStep;
                        for (int i = 0; i < interval.getChannelsExtension(); i++) {
                            // Strokes the outline of the same wedge the background filled, so its
                            // edges separate neighbouring channels.
                            gc.strokeArc(
                                    layerX,
                                    layerY,
                                    layerWidth,
                                    layerHeight,
                                    startingAngle + (directionValue * i * angleStep),
                                    directionValue * angleStep,
                                    ArcType.ROUND
                            );

                            //draw small arc for closing channel parts
                            gc.strokeArc(
                                    parent.getChannelX(1),
                                    parent.getChannelY(1),
                                    parent.getChannelWidth(1),
                                    parent.getChannelHeight(1),
                                    startingAngle + (directionValue * i * angleStep),
                                    directionValue * angleStep,
                                    ArcType.OPEN
                            );
                        }
                    }
                }
            }
        });
    }

    public ObjectProperty<Paint> fillProperty() { return fill; }
    public void setFill(Paint fill) { this.fill.set(fill); }
    public Paint getFill() { return fill.get(); }

    public DoubleProperty startingPercentageProperty() { return startingPercentage; }
    public void setStartingPercentage(double startingPercentage) { this.startingPercentage.set(startingPercentage); }
    public double getStartingPercentage() { return startingPercentage.get(); }

    public DoubleProperty sectionHeightProperty() { return sectionHeight; }
    public void setSectionHeight(double sectionHeight) { this.sectionHeight.set(sectionHeight); }
    public double getSectionHeight() { return sectionHeight.get(); }

    /**
     * The box is inset by half of the removed size on each side to keep it centred. Example: line
     * width 2, total width 200 and starting percentage 0.25 give x = 2 + 25 = 27 and a width of
     * 150.
     */
    public double getLayerX() { return parent.getLineWidth() + (parent.getTotalWidth() * getStartingPercentage()) / 2; }

    public double getLayerY() { return parent.getLineWidth() + (parent.getTotalHeight() * getStartingPercentage()) / 2; }

    public double getLayerWidth() { return parent.getTotalWidth() * (1 - getStartingPercentage()); }

    public double getLayerHeight() { return parent.getTotalHeight() * (1 - getStartingPercentage()); }

    public MeterEyeInterval[] getIntervals() { return intervals; }

    /**
     * Turns the channel on, then a task on the shared helper timer turns it off after the given
     * delay and redraws again. Each call schedules its own reset, so with overlapping calls the
     * first task to expire switches the channel off.
     */
    public void setEnabled(final int index, long interval) {
        enabled[index] = true;
        requestBackgroundRefresh();
        GUIHelper.getTimer().schedule(new TimerTask() {
            @Override
            public void run() {
                enabled[index] = false;
                requestBackgroundRefresh();
            }
        }, interval);
    }

    /**
     * Sets the flag with no expiry; it stays until it is changed again.
     */
    public void setEnabled(final int index, boolean enabled) {
        this.enabled[index] = enabled;
        requestBackgroundRefresh();
    }

    public MeterEye getMeterEye() { return parent; }
}
