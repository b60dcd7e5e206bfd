/*
 * Builds a right-aligned row of plot toggle buttons for one measurement and picks the set by the
 * facade's runtime type. A spectrum facade gets a single spectrum button on the first plot. A
 * transfer-function facade gets an impulse button on the second plot, a vertical separator, and
 * then magnitude, phase and coherence buttons on the first plot, all sharing one peers array. Any
 * other facade leaves the row empty. The remove methods only hide and disable a child, and each
 * one acts on a field set by the matching init path.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.MeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class MeasurementToggleArea<T extends MeasurementFacade> extends HBox {

    private static final double SPACING = 2;

    private MagnitudePlotButton magnitudePlotButton;
    private PhasePlotButton phasePlotButton;
    private CoherencePlotButton coherencePlotButton;
    private SpectrumPlotButton spectrumPlotButton;
    private Separator separator;
    private ImpulsePlotButton impulsePlotButton;

    public MeasurementToggleArea(VirtualDeviceFX theModel, Plot[] plots, T measurementFacade) {
        super(SPACING);

        if(measurementFacade instanceof SpectrumMeasurementFacade){
            initSpectrumSide(theModel, plots, measurementFacade);
        }else if(measurementFacade instanceof TransferFunctionMeasurementFacade){
            initTransferSide(theModel, plots, measurementFacade);
        }
        setAlignment(Pos.CENTER_RIGHT);
    }

    private void initSpectrumSide(VirtualDeviceFX theModel, Plot[] plots, T measurementFacade) {
        SpectrumMeasurementFacade spectrumFacade = (SpectrumMeasurementFacade) measurementFacade;
        spectrumPlotButton = new SpectrumPlotButton(theModel, plots[0], spectrumFacade);
        getChildren().add(spectrumPlotButton);
    }

    private void initTransferSide(VirtualDeviceFX theModel, Plot[] plots, T measurementFacade) {
        // The array goes to every constructor while it is still empty and is filled only
        // afterwards, so the buttons must not read their peers during construction; they see all
        // four entries once this method finishes.
        MeasurementPlotButton<TransferFunctionMeasurementFacade>[] peers = new MeasurementPlotButton[4];
        TransferFunctionMeasurementFacade transferFacade = (TransferFunctionMeasurementFacade) measurementFacade;
        impulsePlotButton = new ImpulsePlotButton(theModel, plots[1], transferFacade, peers);
        separator = new Separator(Orientation.VERTICAL);
        magnitudePlotButton = new MagnitudePlotButton(theModel, plots[0], transferFacade, peers);
        phasePlotButton = new PhasePlotButton(theModel, plots[0], transferFacade, peers);
        coherencePlotButton = new CoherencePlotButton(theModel, plots[0], transferFacade, peers);
        peers[0] = impulsePlotButton;
        peers[1] = magnitudePlotButton;
        peers[2] = phasePlotButton;
        peers[3] = coherencePlotButton;
        // This child order is the on-screen order from left to right.
        getChildren().addAll(impulsePlotButton, separator, magnitudePlotButton, phasePlotButton, coherencePlotButton);
    }

    /**
     * The magnitude, phase, coherence, separator and impulse fields are set only for a
     * transfer-function facade. A hidden node stays managed by the HBox, so a removed button still
     * keeps its slot and the spacing around it.
     */
    public void removeMagnitudePlotButton() {
        magnitudePlotButton.setDisable(true);
        magnitudePlotButton.setVisible(false);
    }

    public void removePhasePlotButton() {
        phasePlotButton.setDisable(true);
        phasePlotButton.setVisible(false);
    }

    public void removeCoherencePlotButton() {
        coherencePlotButton.setDisable(true);
        coherencePlotButton.setVisible(false);
    }

    public void getSpectrumPlotButton() {
        spectrumPlotButton.setDisable(true);
        spectrumPlotButton.setVisible(false);
    }

    public void removeSeparator() {
        separator.setDisable(true);
        separator.setVisible(false);
    }

    public void removeImpulsePlotButton() {
        impulsePlotButton.setDisable(true);
        impulsePlotButton.setVisible(false);
    }
}
