/*
 * A toggle labelled "P" that switches phase drawing for a transfer-function measurement, as one of
 * four peer buttons built together. Its own state is the facade's phase-plotted property, and the
 * overridden accessors expose that property instead of the inherited combined flag. Inside
 * linkToProperties, the inherited plottedProperty field is kept true while phase, coherence or
 * magnitude is plotted. The curve's PHASE axis drawing follows the phase flag alone.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.controls;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement.TransferFunctionMeasurementFacade;

public class PhasePlotButton extends MeasurementPlotButton<TransferFunctionMeasurementFacade>{

    public static final String PHASE = "P";

    @DefaultListenable
    private BooleanProperty phasePlottedProperty;

    public PhasePlotButton(VirtualDeviceFX theModel, Plot plot, TransferFunctionMeasurementFacade transferFacade,
                           MeasurementPlotButton<TransferFunctionMeasurementFacade>[] peers) {
        super(theModel, plot, transferFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX theModel) {
        super.setup(theModel);
        this.setText(PHASE);
        this.setShowText(true);
        this.removeStandardTextListener();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX theModel) {
        super.linkToProperties(theModel);
        phasePlottedProperty = measurementFacade.phasePlottedProperty();
        InvalidationListener listener = l -> {
            plottedProperty.set(phasePlottedProperty.get() || (((TransferFunctionMeasurementFacade) measurementFacade).isCoherencePlotted() || ((TransferFunctionMeasurementFacade) measurementFacade).isMagnitudePlotted()));
            // Without a curve, only the combined flag is updated.
            if(plotCurve == null){
                return;
            }
            plotCurve.setDrawingEnabled(PlotAxisType.PHASE, phasePlottedProperty.get());
        };
        // The listener is called once by hand so the combined flag and the curve match the current
        // state before any change fires; the null argument is never read.
        listener.invalidated(null);
        phasePlottedProperty.addListener(listener);
        setOnMouseClicked(event -> {
            boolean plotted = !phasePlottedProperty.get();
            // Only primary clicks act. With Alt held, every peer, this button included, is set to
            // the inverse of this button's phase state, so if phase is on an Alt-click turns all
            // four views off.
            if(event.getButton().equals(MouseButton.PRIMARY)){
                if(event.isAltDown()){
                    for(MeasurementPlotButton<TransferFunctionMeasurementFacade> measurementPlotButton : peers){
                        measurementPlotButton.setPlotted(plotted);
                    }
                }else{
                    phasePlottedProperty.setValue(plotted);
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        boolean b = phasePlottedProperty.get();
        this.setSelected(b);
    }

    @Override
    public boolean isPlotted() {
        return phasePlottedProperty.get();
    }

    @Override
    public BooleanProperty plottedProperty() {
        return phasePlottedProperty;
    }

    @Override
    public void setPlotted(boolean plottedProperty) {
        this.phasePlottedProperty.set(plottedProperty);
    }
}
