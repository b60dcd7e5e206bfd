package pro.alvetro.components.presentation.stagecomponent.managers.controls;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.Plot;

/**
 * A button, which allows turning on/off plotting of a spectrum function of a given {@link Measurement}.</p>
 */
public class ManagerSpectrumPlotButton extends ManagerPlotButton<ManagerSpectrumPlotButton> {
    /**
     * Creates the spectrum plot button for the given measurement and chart.
     *
     * @param measurement the given measurement
     * @param plot        the given chart
     */
    public ManagerSpectrumPlotButton(Measurement measurement, Plot plot) {
        // This button has no peers.
        super(measurement, plot, null);
    }


    @Override
    protected void onClick(MouseEvent mouseEvent) {
        // Flipping plotted registers or unregisters the curve through the property's invalidation
        // hook.
        setPlotted(!isPlotted());
    }
}
