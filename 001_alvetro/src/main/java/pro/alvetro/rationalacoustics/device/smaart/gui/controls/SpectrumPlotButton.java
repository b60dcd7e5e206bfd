/*
 * Toggle button for whether a spectrum measurement is plotted. Any click inverts the inherited
 * plottedProperty, and updateStatus copies that flag into the selected state. The parent is given
 * null for peers.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.SpectrumMeasurementFacade;

public class SpectrumPlotButton extends MeasurementPlotButton<SpectrumMeasurementFacade> {

    public SpectrumPlotButton(VirtualDeviceFX configurationView, Plot plot, SpectrumMeasurementFacade measurementFacade) {
        super(configurationView, plot, measurementFacade, null);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX configurationView) {
        super.linkToProperties(configurationView);
        // Set after super.linkToProperties, this replaces any handler installed there through
        // setOnMouseClicked. No mouse button is checked, so any button toggles.
        setOnMouseClicked(event -> plottedProperty.setValue(!plottedProperty.get()));
    }

    @Override
    public void updateStatus() {
        boolean enabled = plottedProperty.get();
        setSelected(enabled);
    }
}
