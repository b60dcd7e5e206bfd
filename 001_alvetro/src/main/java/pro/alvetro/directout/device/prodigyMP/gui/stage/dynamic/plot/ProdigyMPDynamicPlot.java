/*
 * Draws the transfer curve of one Prodigy MP dynamics processor on a 280 by 280 plot, with a live
 * dot for the current input level. The constructor fixes the axes and adds one custom element to
 * the realtime canvas and one static curve. changeBindings then points both at a
 * ProdigyMPDynamicFacade. On each realtime draw, the element reads the facade held in the wrapper
 * and looks up the raw dynamic input channel by the facade number. It places the dot at the input
 * level on x and at that level plus the curve offset on y. Until changeBindings receives a
 * non-null facade, no dot is drawn.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicAbscissaAxis;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicCurve;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicOrdinateAxis;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMPDynamicPlot extends RegularPlot implements VirtualDeviceFXComponent {

    public static final double DEFAULT_WIDTH = 280;
    public static final double DEFAULT_HEIGHT = 280;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * The realtime draw element reads this on every frame, so swapping it in changeBindings moves
     * the dot to the new processor without rebuilding the canvas.
     */
    private final ReadOnlyObjectWrapper<ProdigyMPDynamicFacade> facade;
    private final ProdigyDynamicCurve compressorCurve;


    public ProdigyMPDynamicPlot(final VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.facade = new ReadOnlyObjectWrapper<ProdigyMPDynamicFacade>() {
            @Override
            protected void invalidated() {
                super.invalidated();
            }
        };

        GUIHelper.setPrefSize(this, DEFAULT_WIDTH, DEFAULT_HEIGHT);

        setLeftAxis(new ProdigyDynamicOrdinateAxis());
        setBottomAxis(new ProdigyDynamicAbscissaAxis());

        setShowLeftAxis(true);
        setShowBottomAxis(true);


        getRealtimeCanvas().addElement(new CustomDrawableElement() {

            // Radius in pixels, so the dot fills a 10 by 10 box centred on the point.
            private static final double CIRCLE_SIZE = 5;

            @Override
            protected void drawElement(final GraphicsContext gc) {
                ProdigyMPDynamicFacade prodigyMPDynamicFacade = facade.get();
                if (prodigyMPDynamicFacade == null) return;

                final int number = prodigyMPDynamicFacade.getNumber();

                // The facade number is used as an index into the raw dynamic inputs list, so it
                // must be a valid index there.
                ProdigyMPPluginChannelFX theInputChannel = ProdigyMPRawFacade
                        .getInstance(virtualDeviceFX)
                        .getRawDynamicInputs()
                        .get(number);

                // level meter and curve are clamped to the plotted range of -80..0
                double inputLevelmeter = theInputChannel.getLevelMeter();
                inputLevelmeter = Math.max(inputLevelmeter, -80.0);

                double offset = ProdigyDynamicCurve.computeOffset(prodigyMPDynamicFacade, inputLevelmeter);
                // This is where the curve maps the input: an input of -20 with an offset of -6
                // puts the dot at x -20, y -26.
                double theOrdinate =  inputLevelmeter + offset;

                theOrdinate = Math.max(theOrdinate, -80.0);
                theOrdinate = Math.min(theOrdinate, 0.0);

                double x, y;
                // After the clamp above, this branch is taken only when the input sits exactly at
                // the -80 floor. The stroke colour marks the floor in black, a level at or above 0
                // in red with x pinned to 0, and an in-range level in orange.
                if (inputLevelmeter <= -80.0) {
                    gc.setStroke(ColorManager.black);
                    x = getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, -80.0);
                    y = getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                } else if (inputLevelmeter >= 0.0) {
                    gc.setStroke(ColorManager.red);
                    x = getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, 0.0);
                    y = getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                } else {
                    gc.setStroke(ColorManager.orange);
                    x = getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, inputLevelmeter);
                    y = getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                }

                gc.setFill(ColorManager.black);

                gc.setLineWidth(3);
                // The black fill is drawn after the 3-pixel stroke over the same box, so it covers
                // the inner half of the stroke and leaves a coloured ring around a black centre.
                gc.strokeOval(x - CIRCLE_SIZE, y - CIRCLE_SIZE, CIRCLE_SIZE * 2, CIRCLE_SIZE * 2);
                gc.fillOval(x - CIRCLE_SIZE, y - CIRCLE_SIZE, CIRCLE_SIZE * 2, CIRCLE_SIZE * 2);
            }
        });

        // Any binding is removed first because JavaFX throws when a bound property is set.
        realtimeEnabledProperty().unbind();
        setRealtimeEnabled(true);

        compressorCurve = new ProdigyDynamicCurve();
        // The list holds this single curve, which changeBindings later retargets.
        setStaticCurves(FXCollections.observableArrayList(compressorCurve));
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * The draw element and the static curve follow the same facade; with a null facade the draw
     * element returns before drawing the dot.
     */
    public void changeBindings(final ProdigyMPDynamicFacade facade) {
        this.facade.set(facade);
        compressorCurve.changeBindings(facade);
    }
}
