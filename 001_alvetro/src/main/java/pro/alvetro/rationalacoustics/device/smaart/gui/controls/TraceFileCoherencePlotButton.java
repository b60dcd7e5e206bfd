/*
 * "C" toggle button for the coherence curve of a transfer-function trace file. It overrides
 * isPlotted, plottedProperty() and setPlotted to expose the facade's coherence flag. A listener on
 * that flag sets the inherited plottedProperty field to the OR of the coherence, phase and
 * magnitude flags, then turns coherence drawing on the curve on or off. A primary click toggles
 * coherence. With Alt held, it applies the same new value to every peer through setPlotted.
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

public class TraceFileCoherencePlotButton extends TraceFilePlotButton<TransferFunctionTraceFileFacade> {
    public static final String COHERENCE = "C";
    @DefaultListenable
    private BooleanProperty coherencePlottedProperty;

    public TraceFileCoherencePlotButton(VirtualDeviceFX configurationView, Plot plot, TraceFileFacade traceFileFacade,
                                        TraceFilePlotButton<TransferFunctionTraceFileFacade>[] peers) {
        super(configurationView, plot, traceFileFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX configurationView) {
        super.setup(configurationView);
        setText(COHERENCE);
        setShowText(true);
        removeStandardTextListener();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX configurationView) {
        super.linkToProperties(configurationView);
        // From here, plottedProperty() returns the coherence flag, while the bare name
        // plottedProperty inside the listener is still the inherited field.
        coherencePlottedProperty = traceFileFacade.coherencePlottedProperty();

        InvalidationListener plottedListener = observable -> {
            // Example: coherence false, phase true, magnitude false sets the field to true while
            // coherence drawing is switched off. The OR is recomputed here only when the coherence
            // flag changes.
            plottedProperty.set(coherencePlottedProperty.get()
                    || ((TransferFunctionTraceFileFacade) traceFileFacade).isPhasePlotted()
                    || ((TransferFunctionTraceFileFacade) traceFileFacade).isMagnitudePlotted()
            );
            // Before a curve exists, only the combined flag is updated and the axis step is
            // skipped.
            if (plotCurve == null) {
                return;
            }
            plotCurve.setDrawingEnabled(PlotAxisType.COHERENCE, coherencePlottedProperty.get());
        };
        // Running once at link time brings the field and the curve in line with the facade's
        // current values.
        plottedListener.invalidated(null);
        coherencePlottedProperty.addListener(plottedListener);

        setOnMouseClicked(event -> {
            // The new value is the inverse of coherence alone, even in the Alt case. For example,
            // if coherence is on, an Alt-click sets every peer off. Clicks with other mouse
            // buttons do nothing.
            boolean plotted = !coherencePlottedProperty.get();
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()) {
                    for (TraceFilePlotButton<TransferFunctionTraceFileFacade> item : peers) {
                        item.setPlotted(plotted);
                    }
                } else {
                    coherencePlottedProperty.setValue(plotted);
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        boolean plotted = coherencePlottedProperty.get();
        setSelected(plotted);
    }

    @Override
    public boolean isPlotted() {
        return coherencePlottedProperty.get();
    }

    @Override
    public BooleanProperty plottedProperty() {
        return coherencePlottedProperty;
    }

    /**
     * Because the peer loop calls setPlotted, an Alt-click on another button changes this button's
     * coherence flag, not the inherited field.
     */
    @Override
    public void setPlotted(boolean plottedProperty) {
        coherencePlottedProperty.set(plottedProperty);
    }

}
