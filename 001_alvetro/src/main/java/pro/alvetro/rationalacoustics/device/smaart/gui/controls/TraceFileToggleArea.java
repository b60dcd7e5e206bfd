/*
 * Builds the row of plot toggle buttons for one trace file and picks the set by the facade's
 * runtime type. A spectrum facade gets one button on plot[0]. A transfer-function facade gets an
 * impulse button on plot[1], a vertical separator, and magnitude, phase and coherence buttons on
 * plot[0], with all four buttons sharing one peer array. Any other facade type leaves the row
 * empty. The remaining methods hide single parts of the row after construction.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumTraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionTraceFileFacade;

public class TraceFileToggleArea<T extends TraceFileFacade> extends HBox {

    private static final double SPACING = 1.0;

    private TraceFileImpulsePlotButton impulsePlotButton;
    private Separator separator;

    private TraceFileMagnitudePlotButton magnitudePlotButton;
    private TraceFilePhasePlotButton phasePlotButton;
    private TraceFileCoherencePlotButton coherencePlotButton;

    private SpectrumTraceFilePlotButton spectrumPlotButton;

    /**
     * plot needs at least one entry for a spectrum facade and at least two for a transfer-function
     * facade, or the index access throws.
     */
    public TraceFileToggleArea(VirtualDeviceFX virtualDeviceFX, Plot[] plot, T traceFileFacade) {

        super(SPACING);

        if(traceFileFacade instanceof SpectrumTraceFileFacade) {
            initSpectrumSide(virtualDeviceFX, plot, traceFileFacade);
        }
        else if(traceFileFacade instanceof TransferFunctionTraceFileFacade) {
            initTransferSide(virtualDeviceFX, plot, traceFileFacade);
        }

        setAlignment(Pos.CENTER);
    }

    private void initSpectrumSide(VirtualDeviceFX virtualDeviceFX, Plot[] plot, T traceFileFacade) {
        SpectrumTraceFileFacade spectrumTraceFileFacade = (SpectrumTraceFileFacade)traceFileFacade;
        spectrumPlotButton = new SpectrumTraceFilePlotButton(virtualDeviceFX, plot[0], spectrumTraceFileFacade);
        getChildren().add(spectrumPlotButton);
    }

    @SuppressWarnings("unchecked")
    private void initTransferSide(VirtualDeviceFX virtualDeviceFX, Plot[] plot, T traceFileFacade) {

        // The array is created empty and handed to every button, then filled after the buttons
        // exist. All four slots must be set before an Alt-click walks the array.
        TraceFilePlotButton<TransferFunctionTraceFileFacade>[] peers = new TraceFilePlotButton[4];

        TransferFunctionTraceFileFacade transferFunctionTraceFileFacade = (TransferFunctionTraceFileFacade)traceFileFacade;

        impulsePlotButton = new TraceFileImpulsePlotButton(virtualDeviceFX, plot[1], transferFunctionTraceFileFacade, peers);

        separator = new Separator(Orientation.VERTICAL);

        magnitudePlotButton = new TraceFileMagnitudePlotButton(virtualDeviceFX, plot[0], transferFunctionTraceFileFacade, peers);
        phasePlotButton = new TraceFilePhasePlotButton(virtualDeviceFX, plot[0], transferFunctionTraceFileFacade, peers);
        coherencePlotButton = new TraceFileCoherencePlotButton(virtualDeviceFX, plot[0], transferFunctionTraceFileFacade, peers);

        peers[0] = impulsePlotButton;
        peers[1] = magnitudePlotButton;
        peers[2] = phasePlotButton;
        peers[3] = coherencePlotButton;

        // The separator splits the impulse button, which uses the second plot, from the three
        // buttons for the first plot.
        getChildren().addAll(impulsePlotButton, separator, magnitudePlotButton, phasePlotButton, coherencePlotButton);
    }

    /**
     * The button is disabled and hidden but stays among the children, and JavaFX keeps its layout
     * space while it is still managed. Only a transfer-function area sets this field; on a
     * spectrum area it is null.
     */
    public void removeMagnitudePlotButton() {
        magnitudePlotButton.setDisable(true);
        magnitudePlotButton.setVisible(false);
    }
    public void removePhasePlotButton() {
        phasePlotButton.setDisable(true);
        phasePlotButton.setVisible(false);
    }
    public void removeCoherencePlotButton(){
        coherencePlotButton.setDisable(true);
        coherencePlotButton.setVisible(false);
    }
    /**
     * Disables and hides the spectrum button the same way as the methods above; only a spectrum
     * area creates that button.
     */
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
