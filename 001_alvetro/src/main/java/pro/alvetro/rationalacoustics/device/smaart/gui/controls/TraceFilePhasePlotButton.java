/*
 * Toggle button for the phase view of one transfer-function trace file. The base class registers
 * or removes the whole curve as the facade's curve flag changes. This class derives that flag from
 * the phase, magnitude and coherence flags, then turns phase drawing on the registered curve on or
 * off. Peers receive Alt-click changes through setPlotted, which each one points at its own view
 * flag.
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

public class TraceFilePhasePlotButton extends TraceFilePlotButton<TransferFunctionTraceFileFacade> {

    public static final String PHASE = "P";

    @DefaultListenable
    private BooleanProperty phasePlottedProperty;

    public TraceFilePhasePlotButton(VirtualDeviceFX virtualDeviceFX, Plot plot, TraceFileFacade traceFileFacade, TraceFilePlotButton<TransferFunctionTraceFileFacade>[] peers) {
        super(virtualDeviceFX, plot, traceFileFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setText(PHASE);
        setShowText(true);
        removeStandardTextListener();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // Assigned after super.linkToProperties, so the base listener on the curve flag is already
        // attached when the listener below sets that flag.
        phasePlottedProperty = traceFileFacade.phasePlottedProperty();

        InvalidationListener plottedListener = observable -> {

            // the curve stays plotted while any of its views is enabled
            plottedProperty.set(phasePlottedProperty.get() || ((TransferFunctionTraceFileFacade)traceFileFacade).isMagnitudePlotted() || ((TransferFunctionTraceFileFacade)traceFileFacade).isCoherencePlotted());

            // Setting the curve flag just above can register the curve through the base listener
            // and fill plotCurve. For example, phase on with magnitude and coherence off registers
            // the curve, and phase drawing is then enabled on it.
            if(plotCurve == null) return;
            plotCurve.setDrawingEnabled(PlotAxisType.PHASE, phasePlottedProperty.get());
        };

        // Run once now so the curve flag and phase drawing match the stored state, because the
        // listener only reacts to later changes.
        plottedListener.invalidated(null);

        phasePlottedProperty.addListener(plottedListener);

        setOnMouseClicked(event -> {

            // Alt-clicks also use the inverse of this button's phase flag, so every peer gets the
            // same value. In the toggle area's array this button is one of the peers.
            boolean plotted = !phasePlottedProperty.get();

            if(event.getButton().equals(MouseButton.PRIMARY)) {
                // Alt-click applies the new state to all peer buttons
                if(event.isAltDown()) {
                    for(TraceFilePlotButton<TransferFunctionTraceFileFacade> item : peers) {
                        item.setPlotted(plotted);
                    }
                }
                else {
                    phasePlottedProperty.setValue(plotted);
                }
            }

        });
    }

    @Override
    public void updateStatus() {

        boolean b=phasePlottedProperty.get();
        setSelected(b);
    }

    @Override
    public boolean isPlotted() {
        return phasePlottedProperty.get();
    }

    @Override
    public BooleanProperty plottedProperty() {
        return phasePlottedProperty;
    }

    /**
     * Peers call this on Alt-click; it sets only the phase flag, and the listener above then
     * recomputes the curve flag.
     */
    @Override
    public void setPlotted(boolean plottedProperty) {
        this.phasePlottedProperty.set(plottedProperty);
    }
}
