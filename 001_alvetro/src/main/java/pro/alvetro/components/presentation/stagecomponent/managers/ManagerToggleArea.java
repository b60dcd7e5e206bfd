/*
 * Builds the row of plot controls shown in a measurement's table cell, choosing the layout from
 * the measurement type. Spectrum measurements get one spectrum button. LIR and transfer
 * measurements get magnitude, phase and coherence buttons that share one peers array. Live
 * measurements also get a measurement toggle at the front, followed by a spacer of width 10; for
 * transfer types that toggle enables or disables the three plot buttons.
 */
package pro.alvetro.components.presentation.stagecomponent.managers;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerCoherencePlotButton;
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerMagnitudePlotButton;
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerMeasurementToggleButton;
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerPhasePlotButton;
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerSpectrumPlotButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class ManagerToggleArea extends HBox {

    private static final double SPACING = 5;

    public ManagerToggleArea(Measurement measurement, Plot... plots) {
        super(SPACING);
        // Any type not listed here adds no children, leaving an empty centred row.
        switch (measurement.getMeasurementType()) {
            case SPECTRUM:
                initSpectrumSide(measurement, plots);
                break;
            case LIR:
            case TRANSFER:
                initTransferSide(measurement, plots);
                break;
        }
        setAlignment(Pos.CENTER);
    }

    private void initSpectrumSide(Measurement measurement, Plot... plots) {
        // Only the first plot is used, so plots must hold at least one element.
        Plot thePlot = plots[0];
        ManagerSpectrumPlotButton spectrumPlotButton = new ManagerSpectrumPlotButton(measurement, thePlot);
        getChildren().add(spectrumPlotButton);
        if (measurement.isLive()) {
            // Inserting by index puts the toggle at position 0 and the spacer at 1, ahead of the
            // plot button already added.
            getChildren().add(0, new ManagerMeasurementToggleButton(measurement));
            getChildren().add(1, GUIHelper.createSpacingH(10));
        }
    }

    private void initTransferSide(Measurement measurement, Plot[] plot) {
        // The array is handed empty to each button's constructor and filled once all three exist,
        // so every button sees the same three peers by the time a click or the listener below
        // reads it.
        ManagerTransferFunctionPlotButton[] peers = new ManagerTransferFunctionPlotButton[3];
        Plot thePlot = plot[0];
        ManagerMagnitudePlotButton magnitudePlotButton = new ManagerMagnitudePlotButton(measurement, thePlot, peers);
        ManagerPhasePlotButton phasePlotButton = new ManagerPhasePlotButton(measurement, thePlot, peers);
        ManagerCoherencePlotButton coherencePlotButton = new ManagerCoherencePlotButton(measurement, thePlot, peers);
        peers[0] = magnitudePlotButton;
        peers[1] = phasePlotButton;
        peers[2] = coherencePlotButton;
        getChildren().addAll(magnitudePlotButton, phasePlotButton, coherencePlotButton);

        if (measurement.isLive()) {
            ManagerMeasurementToggleButton toggleBtn = new ManagerMeasurementToggleButton(measurement);
            getChildren().add(0, toggleBtn);
            getChildren().add(1, GUIHelper.createSpacingH(10));
            // plot buttons are only usable while the live measurement is running
            toggleBtn.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue == null) {
                    return;
                }
                for (ManagerTransferFunctionPlotButton peer : peers) {
                    peer.setDisable(!newValue);
                }
            });
            // Sets the starting state from isActive, because the listener only reacts to later
            // changes of the toggle.
            for (ManagerTransferFunctionPlotButton peer : peers) {
                peer.setDisable(!measurement.isActive());
            }
        }
    }
}
