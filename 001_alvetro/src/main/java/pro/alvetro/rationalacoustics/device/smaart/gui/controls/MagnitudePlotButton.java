/*
 * Toggle button labelled M that switches a transfer-function measurement's magnitude trace on a
 * shared plot. The facade's magnitudePlottedProperty holds the state. Its listener keeps the
 * inherited plottedProperty true while magnitude, coherence or phase is plotted, and turns the
 * magnitude axis of the current curve on or off. A primary click flips the state, and Alt plus a
 * primary click gives every peer the same new value.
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

public class MagnitudePlotButton extends MeasurementPlotButton<TransferFunctionMeasurementFacade> {

    public static final String MAGNITUDE = "M";

    @DefaultListenable
    private BooleanProperty magnitudePlottedProperty;

    public MagnitudePlotButton(VirtualDeviceFX virtualDeviceFX, Plot plot, TransferFunctionMeasurementFacade measurementFacade, MeasurementPlotButton<TransferFunctionMeasurementFacade>[] peers) {
        super(virtualDeviceFX, plot, measurementFacade, peers);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setText(MAGNITUDE);
        setShowText(true);
        removeStandardTextListener();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        // This is the facade's own property, so changes made through the facade reach this
        // listener.
        magnitudePlottedProperty = measurementFacade.magnitudePlottedProperty();

        InvalidationListener plottedListener = observable -> {
            // The casts narrow the inherited facade field. The flag is an OR, so magnitude off
            // with coherence on still leaves plottedProperty true.
            plottedProperty.set(magnitudePlottedProperty.get()
                    || ((TransferFunctionMeasurementFacade) measurementFacade).isCoherencePlotted()
                    || ((TransferFunctionMeasurementFacade) measurementFacade).isPhasePlotted());
            // Until a curve is registered, only the combined flag changes.
            if (plotCurve == null) {
                return;
            }
            plotCurve.setDrawingEnabled(PlotAxisType.MAGNITUDE, magnitudePlottedProperty.get());
        };
        // Runs once right away, so the flag and the axis reflect the state before any later
        // change.
        plottedListener.invalidated(null);
        magnitudePlottedProperty.addListener(plottedListener);

        setOnMouseClicked(event -> {
            // Computed before the button test. With Alt held, the inverse of magnitude goes to
            // each peer, for example every peer off when magnitude was on.
            boolean plotted = !magnitudePlottedProperty.get();
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                if (event.isAltDown()) {
                    for (MeasurementPlotButton<TransferFunctionMeasurementFacade> item : peers) {
                        item.setPlotted(plotted);
                    }
                } else {
                    magnitudePlottedProperty.setValue(plotted);
                }
            }
        });
    }

    @Override
    public void updateStatus() {
        // Mirrors the property into the button's selected state.
        boolean b = magnitudePlottedProperty.get();
        setSelected(b);
    }

    @Override
    public boolean isPlotted() {
        return magnitudePlottedProperty.get();
    }

    @Override
    public BooleanProperty plottedProperty() {
        // Returns the magnitude property, not the inherited combined flag.
        return magnitudePlottedProperty;
    }

    @Override
    public void setPlotted(boolean plottedProperty) {
        this.magnitudePlottedProperty.set(plottedProperty);
    }

}
