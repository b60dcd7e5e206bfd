package pro.alvetro.components.presentation.plot.drawing;

import java.util.function.BiConsumer;

import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.plot.DrawingData;
import pro.alvetro.components.presentation.plot.PlotCurve;

/**
 * Abstract drawing function.<br>
 * Requires {@link GraphicsContext} and {@link DrawingData} as parameters.
 */
public abstract class DrawingFunction implements BiConsumer<GraphicsContext, DrawingData> {

    /**
     * {@link PlotCurve}.
     */
    protected final PlotCurve curve;

    /**
     * Flag shows that current point is invalid.
     */
    protected boolean wasInvalid;

    /**
     * Constructor.
     *
     * @param curve {@link PlotCurve}.
     */
    public DrawingFunction(PlotCurve curve) {
        this.curve = curve;

        // wasInvalid is not reset at the start of accept(). If a curve ends on an invalid point,
        // the second point of the next draw starts with moveTo.
        wasInvalid = false;
    }
}
