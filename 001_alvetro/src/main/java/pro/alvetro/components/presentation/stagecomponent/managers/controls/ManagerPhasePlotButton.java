package pro.alvetro.components.presentation.stagecomponent.managers.controls;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.stagecomponent.managers.ManagerTransferFunctionPlotButton;

/**
 * A button, which allows turning on/off plotting of a phase function of a given {@link Measurement}.</p>
 */

public class ManagerPhasePlotButton extends ManagerTransferFunctionPlotButton {
    /**
     * Creates the phase plot button for the given measurement and chart and sets all optional peers.
     *
     * @param measurement the given measurement
     * @param plot        the given chart
     * @param peers       optional peers (pass {@code null} to have no peers)
     */
    public ManagerPhasePlotButton(Measurement measurement, Plot plot, ManagerTransferFunctionPlotButton[] peers) {
        // The axis type handed to the superclass picks which drawing of the measurement's curve
        // this button switches.
        super(measurement, plot, PlotAxisType.PHASE, peers);
        setText("P");
        setShowText(true);
        // Done after the fixed label is set, so the button keeps showing "P".
        removeStandardTextListener();
    }
}
