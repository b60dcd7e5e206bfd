/*
 * Toggle button labelled C that switches a transfer-function measurement's coherence trace on a
 * shared plot. The state lives in the facade's coherencePlottedProperty. A listener keeps the
 * inherited plottedProperty true while coherence, phase or magnitude is plotted, and turns the
 * coherence axis of the current curve on or off. A primary click flips the state, and Alt plus a
 * primary click gives every peer button the same new value.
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

public class CoherencePlotButton extends MeasurementPlotButton<TransferFunctionMeasurementFacade> {

    public static final String COHERENCE = "C";

    @DefaultListenable
    private BooleanProperty coherencePlottedProperty;

    public CoherencePlotButton(VirtualDeviceFX virtualDeviceFX, Plot plot, TransferFunctionMeasurementFacade measurementFacade, MeasurementPlotButton<TransferFunctionMeasurementFacade>[] peers) {
        super(virtualDeviceFX, plot, measurementFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setText(COHERENCE);
        setShowText(true);
        removeStandardTextListener();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // This is the facade's own property, so any change made through the facade reaches this
        // button's listener.
        coherencePlottedProperty = measurementFacade.coherencePlottedProperty();

        InvalidationListener plottedListener = observable -> {
            // The casts narrow the inherited facade field. The combined flag is an OR: with
            // coherence off but phase on, plottedProperty stays true.
            plottedProperty.set(coherencePlottedProperty.get()
                    || ((TransferFunctionMeasurementFacade) measurementFacade).isPhasePlotted()
                    || ((TransferFunctionMeasurementFacade) measurementFacade).isMagnitudePlotted());
            // Until a curve exists, only the combined flag is updated.
            if (plotCurve == null) {
                return;
            }
            plotCurve.setDrawingEnabled(PlotAxisType.COHERENCE, coherencePlottedProperty.get());
        };
        // Runs once straight away, so the flag and the axis match the current state before any
        // change happens.
        plottedListener.invalidated(null);
        coherencePlottedProperty.addListener(plottedListener);

        setOnMouseClicked(event -> {
            // The new value is the inverse of coherence only. With Alt held, each peer gets that
            // value, for example all on when coherence was off.
            boolean plotted = !coherencePlottedProperty.get();
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()) {
                    for (MeasurementPlotButton<TransferFunctionMeasurementFacade> item : peers) {
                        item.setPlotted(plotted);
                    }
                } else {
                    coherencePlottedProperty.setValue(plotted);
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        // updateStatus only mirrors the property into the button's selected state.
        boolean b = coherencePlottedProperty.get();
        setSelected(b);
    }

    @Override
    public boolean isPlotted() {
        return coherencePlottedProperty.get();
    }

    /**
     * Returns the coherence property itself, not the inherited combined flag.
     */
    @Override
    public BooleanProperty plottedProperty() {
        return coherencePlottedProperty;
    }

    @Override
    public void setPlotted(boolean plottedProperty) {
        this.coherencePlottedProperty.set(plottedProperty);
    }
    
}
