/*
 * "M" toggle button for the magnitude curve of a transfer-function trace file. It overrides
 * isPlotted, plottedProperty() and setPlotted to expose the facade's magnitude flag. A listener on
 * that flag sets the inherited plottedProperty field to the OR of the magnitude, coherence and
 * phase flags, then turns magnitude drawing on the curve on or off. A primary click toggles
 * magnitude. With Alt held, it applies the same new value to every peer. setup removes the
 * standard click listener so that only this handler reacts to clicks.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionTraceFileFacade;

public class TraceFileMagnitudePlotButton extends TraceFilePlotButton<TransferFunctionTraceFileFacade> {
    public static final String MAGNITUDE = "M";
    @DefaultListenable
    private BooleanProperty magnitudePlottedProperty;

    public TraceFileMagnitudePlotButton(VirtualDeviceFX configurationView, Plot plot, TraceFileFacade traceFileFacade,
                                        TraceFilePlotButton<TransferFunctionTraceFileFacade>[] peers) {
        super(configurationView, plot, traceFileFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX configurationView) {
        super.setup(configurationView);
        setText(MAGNITUDE);
        setShowText(true);
        removeStandardClickListener();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX configurationView) {
        super.linkToProperties(configurationView);
        // After this, plottedProperty() returns the magnitude flag, while the bare field
        // plottedProperty in the listener still refers to the inherited combined flag.
        magnitudePlottedProperty = traceFileFacade.magnitudePlottedProperty();

        InvalidationListener plottedListener = observable -> {
            // Example: magnitude false, coherence true, phase false sets the field to true while
            // magnitude drawing is switched off. The OR is recomputed here only when the magnitude
            // flag changes.
            plottedProperty.set(magnitudePlottedProperty.get()
                    || ((TransferFunctionTraceFileFacade) traceFileFacade).isCoherencePlotted()
                    || ((TransferFunctionTraceFileFacade) traceFileFacade).isPhasePlotted()
            );
            // Before a curve exists, only the combined flag is updated and drawing is left alone.
            if (plotCurve == null) {
                return;
            }
            plotCurve.setDrawingEnabled(PlotAxisType.MAGNITUDE, magnitudePlottedProperty.get());
        };
        // The initial call with null brings the field and the curve in line with the facade's
        // flags at link time.
        plottedListener.invalidated(null);
        magnitudePlottedProperty.addListener(plottedListener);

        setOnMouseClicked(event -> {
            // The value is computed from magnitude alone, so an Alt-click with magnitude off sets
            // every peer on. Non-primary buttons do nothing.
            boolean plotted = !magnitudePlottedProperty.get();
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()) {
                    for (TraceFilePlotButton<TransferFunctionTraceFileFacade> item : peers) {
                        item.setPlotted(plotted);
                    }
                } else {
                    magnitudePlottedProperty.setValue(plotted);
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        boolean plotted = magnitudePlottedProperty.get();
        setSelected(plotted);
    }

    @Override
    public boolean isPlotted() {
        return magnitudePlottedProperty.get();
    }

    @Override
    public BooleanProperty plottedProperty() {
        return magnitudePlottedProperty;
    }

    /**
     * A peer's Alt-click reaches this button here and changes the magnitude flag, which fires the
     * listener above.
     */
    @Override
    public void setPlotted(boolean plottedProperty) {
        magnitudePlottedProperty.set(plottedProperty);
    }
}
