package pro.alvetro.components.presentation.stagecomponent.managers.controls;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.stagecomponent.managers.ManagerTransferFunctionPlotButton;

/**
 * A button, which allows turning on/off plotting of a coherence function of a given {@link Measurement}.</p>
 */
public class ManagerCoherencePlotButton extends ManagerTransferFunctionPlotButton {
    /**
     * Creates the coherence plot button for the given measurement and chart and sets all optional peers.
     *
     * @param measurement the given measurement
     * @param plot        the given chart
     * @param peers       optional peers (pass {@code null} to have no peers)
     */
    public ManagerCoherencePlotButton(Measurement measurement, Plot plot, ManagerTransferFunctionPlotButton[] peers) {
        // The axis type handed to the superclass picks which drawing of the measurement's curve
        // this button switches.
        super(measurement, plot, PlotAxisType.COHERENCE, peers);
        // Fixed one-letter label, shown because text display is turned on next.
        setText("C");
        setShowText(true);
        // Done after the fixed label is set, so the button keeps showing "C".
        removeStandardTextListener();
    }
}
