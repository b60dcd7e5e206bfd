/*
 * Draws a dynamics transfer curve with a live dot that marks the current input level and the
 * output level that results from it. The static curve is a ProdigyDynamicCurve. A custom element
 * on the realtime canvas reads the bound dynamic's input level meter again on every redraw, adds
 * the curve offset and plots the point clamped to the -80 to 0 range on both axes. changeBindings
 * swaps the dynamic for both the dot and the curve; until it receives a non-null facade, no dot is
 * drawn.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic.plot;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicAbscissaAxis;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicCurve;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicOrdinateAxis;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;
import pro.alvetro.domain.utils.ColorManager;

public class MavenDynamicPlot extends RegularPlot implements VirtualDeviceFXComponent {
    /**
     * The plot is square because DEFAULT_HEIGHT reuses this width.
     */
    public final static double DEFAULT_WIDTH = 280.0;
    public final static double DEFAULT_HEIGHT = DEFAULT_WIDTH;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Holds the dynamic that the realtime dot element reads on each draw; null means nothing is
     * drawn. The invalidated override only calls the superclass.
     */
    private final ReadOnlyObjectWrapper<MavenDynamicFacade> facade;

    private final ProdigyDynamicCurve compressorCurve;

    public MavenDynamicPlot(VirtualDeviceFX virtualDeviceFX){
        this.virtualDeviceFX = virtualDeviceFX;

        facade = new ReadOnlyObjectWrapper<>(){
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

        // On each draw this element looks up the input channel at the facade's number in the raw
        // dynamic inputs, so that number must be a valid index into that list.
        getRealtimeCanvas().addElement(new CustomDrawableElement() {
            private static final double CIRCLE_SIZE = 5.0;

            @Override
            protected void drawElement(GraphicsContext gc) {
                MavenDynamicFacade dynamicFacade = facade.get();
                if (dynamicFacade == null)
                    return;

                // the underlying dynamic is the dynamic facade own in position N
                int number = dynamicFacade.getNumber();

                // read level meter associated with the dynamic facade
                MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
                MavenRawFacade rawFacade = theFacade.getRawFacade();
                MavenPluginChannelFX theInputChannel = rawFacade.getRawDynamicInputs().get(number);
                double inputLevelmeter = theInputChannel.getLevelMeter();
                // The meter is floored at -80, the lower end used on both axes here; a reading of
                // -120 becomes -80.
                inputLevelmeter = Math.max(inputLevelmeter, -80.0);
                // The output point is the input plus the offset that
                // ProdigyDynamicCurve.computeOffset returns for the current facade settings at
                // that input.
                double offset = ProdigyDynamicCurve.computeOffset(dynamicFacade, inputLevelmeter);
                double theOrdinate = inputLevelmeter + offset;
                // The ordinate is clamped to [-80, 0]. For example, input -10 with offset +15
                // gives 5, which is drawn at 0.
                theOrdinate = Math.max(theOrdinate, -80.0);
                theOrdinate = Math.min(theOrdinate, 0.0);

                double x, y;
                // Colour shows the range: black at the floor, red at or above 0 with x pinned to
                // 0, and orange in between. Because of the floor applied above, the first branch
                // only catches exactly -80.
                if (inputLevelmeter <= -80.0) {
                    gc.setStroke(ColorManager.black);
                    x = getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, -80.0);
                    y = getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                }
                else if (inputLevelmeter >= 0.0) {
                    gc.setStroke(ColorManager.red);
                    x = getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, 0.0);
                    y = getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                }
                else{
                    gc.setStroke(ColorManager.orange);
                    x = getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, inputLevelmeter);
                    y = getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                }

                // The stroke colour comes from the branch above and the fill is always black. The
                // circle has radius CIRCLE_SIZE around (x, y), so it fills a 10 by 10 box.
                gc.setFill(ColorManager.black);
                gc.setLineWidth(3.0);
                gc.strokeOval(x - CIRCLE_SIZE, y - CIRCLE_SIZE, 2 * CIRCLE_SIZE, 2 * CIRCLE_SIZE);
                gc.fillOval(x - CIRCLE_SIZE, y - CIRCLE_SIZE, 2 * CIRCLE_SIZE, 2 * CIRCLE_SIZE);
            }
        });

        // The property is unbound before it is set, because setting a bound JavaFX property
        // throws; after that, realtime drawing stays on for this plot.
        realtimeEnabledProperty().unbind();
        setRealtimeEnabled(true);

        compressorCurve = new ProdigyDynamicCurve();

        // The compressor curve is the only static curve.
        setStaticCurves(FXCollections.observableArrayList(compressorCurve));
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * The dot picks up the new facade on its next draw, and null hides it; the curve is rebound to
     * the same object.
     */
    public void changeBindings(MavenDynamicFacade object) {
        facade.set(object);
        compressorCurve.changeBindings(object);
    }
}
