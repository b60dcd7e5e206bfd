/*
 * A linear slider that shows and edits the gain of whichever equalizer filter is linked to it.
 * relinkToProperties swaps in a filter facade and its gain property. updateStatus then enables the
 * slider and copies the gain into it. Slider moves go back through the equalizer's filter editor
 * helper.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.standard.slider;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ObjectsUtils;

public class FilterGainSlider extends DefaultLinearSlider implements RebindableControl<EqualizerFilterFacade> {

    private EqualizerFilterFacade filterFacade;

    @DefaultListenable
    private ReadOnlyDoubleProperty gainProperty;

    public FilterGainSlider(VirtualDeviceFX properties, Equalizer equalizer) {
        // The equalizer is passed in a DefaultControlParameter under the key "equalizer", and
        // setup reads it back by that exact key.
        super(properties, -24.0, 24.0, 0.0,
                new DefaultControlParameter("equalizer", equalizer));
    }

    @Override
    public void setup(VirtualDeviceFX properties) {
        super.setup(properties);

        Equalizer equalizer = (Equalizer) getParameters().get("equalizer");
        PlotAxis gainAxis = equalizer.getAxis(PlotAxisType.MAGNITUDE);
        // Binding makes the slider range follow the magnitude axis whenever its start or end
        // changes. The raw ObservableValue casts let both axis properties bind whatever generic
        // type they declare.
        realMinProperty().bind((ObservableValue) gainAxis.axisStartValueProperty());
        realMaxProperty().bind((ObservableValue) gainAxis.axisEndValueProperty());

        //
        // Listen the slider and update the equalizer filter
        //
        setOnAction(() -> equalizer.getFilterEditorHelper().setGain(getRealValue()));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX properties) {

    }

    @Override
    public void updateStatus() {
        // The null check comes first so getType is never called without a facade, and gainProperty
        // is read only on the enabled branch.
        if ((filterFacade == null) || !filterFacade.getType().hasGainControl()) {
            setDisable(true);
        }
        else {
            setDisable(false);

            //
            // Update the slider to reflect the current gain property
            //
            setRealValue(gainProperty.get());
        }
    }

    @Override
    public void relinkToProperties(EqualizerFilterFacade filterFacade) {
        // Call this before updateStatus, which reads both fields; passing null leaves the slider
        // disabled on the next update.
        this.filterFacade = filterFacade;
        this.gainProperty = ObjectsUtils.getIfNotNull(filterFacade, EqualizerFilterFacade::gainProperty);
    }
}
