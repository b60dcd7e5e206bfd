/*
 * Toggle button for whether a spectrum trace file is plotted. It is built on TraceFilePlotButton
 * with no peers. A click of any mouse button inverts plottedProperty, and updateStatus mirrors
 * that flag in the button's selected state.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumTraceFileFacade;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TraceFileFacade;

public class SpectrumTraceFilePlotButton extends TraceFilePlotButton<SpectrumTraceFileFacade> {

    public SpectrumTraceFilePlotButton(VirtualDeviceFX configurationView, Plot plot, TraceFileFacade traceFileFacade) {
        super(configurationView, plot, traceFileFacade, null);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX configurationView) {
        super.linkToProperties(configurationView);
        // Unlike the transfer-function trace buttons, this handler checks neither the mouse button
        // nor Alt. Installing it after super.linkToProperties replaces any earlier
        // setOnMouseClicked handler.
        setOnMouseClicked(event -> plottedProperty.setValue(!plottedProperty.get()));
    }

    @Override
    public void updateStatus() {
        boolean plotted = plottedProperty.get();
        setSelected(plotted);
    }
}
