/*
 * Draws a dynamics transfer curve on a square plot and, in realtime, a dot that marks where the
 * current input level sits on that curve. changeBindings supplies one facade that both the static
 * curve and the realtime dot read, and until a facade is set the dot is skipped. On each realtime
 * redraw, the dot reads the bound channel's input meter from the device's raw facade. It adds the
 * curve's offset for that level and maps both values through the plot axes.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.plot.RegularPlot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicAbscissaAxis;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicCurve;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.ProdigyDynamicOrdinateAxis;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMXDynamicPlot extends RegularPlot implements VirtualDeviceFXComponent {

    public static final double DEFAULT_WIDTH = 280;
    public static final double DEFAULT_HEIGHT = 280;

    /**
     * Holds the dynamics facade the realtime dot reads on every redraw; it is set only through
     * changeBindings.
     */
    private final ReadOnlyObjectWrapper<ProdigyMXDynamicFacade> facade;
    /**
     * The static curve; it is rebound together with the facade field so the dot and the line
     * describe the same processor.
     */
    private final ProdigyDynamicCurve compressorCurve;

    private final VirtualDeviceFX virtualDeviceFX;

    public ProdigyMXDynamicPlot(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        facade = new ReadOnlyObjectWrapper<ProdigyMXDynamicFacade>() {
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

        CustomDrawableElement customDrawableElement = new CustomDrawableElement() {

            private static final double CIRCLE_SIZE = 5.0d;

            @Override
            protected void drawElement(GraphicsContext gc) {
                // The facade is read on each draw rather than captured, so a later changeBindings
                // takes effect on the next frame.
                ProdigyMXDynamicFacade prodigyMPDynamicFacade = facade.get();
                if (prodigyMPDynamicFacade == null) return;
                // The facade's number indexes the raw dynamic input list, so it must be a valid
                // index into that list.
                int number = prodigyMPDynamicFacade.getNumber();

                ProdigyMXRawFacade rawFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade();
                ProdigyMXPluginChannelFX theInputChannel = (ProdigyMXPluginChannelFX) rawFacade.getRawDynamicInputs().get(number);
                double inputLevelmeter = theInputChannel.getLevelMeter();
                // clamp to the plot's lower bound (-80 dB)
                inputLevelmeter = Math.max(inputLevelmeter, -80.0d);

                // The output level is the input plus the curve's gain offset at that input, e.g.
                // an input of -20 with an offset of -6 gives an ordinate of -26.
                double offset = ProdigyDynamicCurve.computeOffset(prodigyMPDynamicFacade, inputLevelmeter);
                double theOrdinate = inputLevelmeter + offset;

                // The ordinate is clamped to the plot's -80..0 range so the dot never leaves the
                // drawing area.
                theOrdinate = Math.max(theOrdinate, -80.0d);
                theOrdinate = Math.min(theOrdinate, 0.0d);

                double x,y;
                // After the clamp above, this branch is taken only at exactly -80, i.e. a silent
                // or very low input, drawn with a black ring.
                if (inputLevelmeter <= -80.0d) {
                    gc.setStroke(ColorManager.black);
                    x = ProdigyMXDynamicPlot.this.getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, -80.0d);
                    y = ProdigyMXDynamicPlot.this.getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                } else if (inputLevelmeter >= 0.0d) {
                    gc.setStroke(ColorManager.red);
                    // At or above 0 the input is off the right edge, so x is pinned to 0 and the
                    // ring turns red.
                    x = ProdigyMXDynamicPlot.this.getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, 0.0d);
                    y = ProdigyMXDynamicPlot.this.getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                } else {
                    gc.setStroke(ColorManager.orange);
                    // Within range, x follows the measured level and the ring is orange.
                    x = ProdigyMXDynamicPlot.this.getXFromAxisValue(PlotAxisType.LINEAR_ABSCISSA, inputLevelmeter);
                    y = ProdigyMXDynamicPlot.this.getYFromAxisValue(PlotAxisType.LINEAR_ORDINATE, theOrdinate);
                }

                gc.setFill(ColorManager.black);
                gc.setLineWidth(3);
                // Draws a ring of radius CIRCLE_SIZE centred on (x, y); the black fill drawn next
                // covers the inner part of the stroke.
                gc.strokeOval(x - CIRCLE_SIZE, y - CIRCLE_SIZE, CIRCLE_SIZE * 2.0d, CIRCLE_SIZE * 2.0d);
                gc.fillOval(x - CIRCLE_SIZE, y - CIRCLE_SIZE, CIRCLE_SIZE * 2.0d, CIRCLE_SIZE * 2.0d);
            }
        };
        // The dot lives on the realtime canvas so it is redrawn with the meter while the static
        // curve is not.
        getRealtimeCanvas().addElement(customDrawableElement);

        // JavaFX refuses to set a bound property, so any binding is removed before realtime
        // drawing is forced on.
        realtimeEnabledProperty().unbind();
        setRealtimeEnabled(true);

        compressorCurve = new ProdigyDynamicCurve();
        // The compressor curve is the single static curve of this plot.
        setStaticCurves(FXCollections.observableArrayList(compressorCurve));
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    /**
     * Call on the FX thread when the edited dynamics processor changes; passing null hides the
     * dot.
     */
    public void changeBindings(ProdigyMXDynamicFacade object) {
        this.facade.set(object);
        compressorCurve.changeBindings(object);
    }

}
