/*
 * Base for the magnitude, phase and coherence buttons, each tied to one axis type of a shared plot
 * curve. A primary click flips drawing for its own axis, or for every peer when Alt is held.
 * Enabling binds the button's selection to that axis and binds its plotted state to whether any
 * axis is drawn or the curve is inverted.
 */
package pro.alvetro.components.presentation.stagecomponent.managers;

import javafx.beans.property.BooleanProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.measurement.Measurement;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.stagecomponent.managers.controls.ManagerPlotButton;

public abstract class ManagerTransferFunctionPlotButton extends ManagerPlotButton<ManagerTransferFunctionPlotButton> {

    protected final PlotAxisType axisType;

    public ManagerTransferFunctionPlotButton(Measurement measurement, Plot plot,
                                             PlotAxisType axisType, ManagerTransferFunctionPlotButton[] peers) {
        super(measurement, plot, peers);
        this.axisType = axisType;
    }

    @Override
    protected final void onClick(MouseEvent event) {
        if (!event.getButton().equals(MouseButton.PRIMARY)) {
            return;
        }
        // registerCurve runs on the first click while no curve is held, so isEnabled and
        // setEnabled below have a curve to read.
        if (plotCurve == null) {
            registerCurve();
        }

        // Every peer receives the value opposite to this button's own axis: with magnitude drawn
        // and phase off, Alt-clicking magnitude turns all three off.
        boolean toSet = !isEnabled();
        // alt-click toggles all axes of the curve at once
        if (!event.isAltDown()) {
            setEnabled(toSet);
        } else {
            for (ManagerTransferFunctionPlotButton item : peers) {
                item.setEnabled(toSet);
            }
        }
    }

    @Override
    protected void onPlottedChanged() {
        super.onPlottedChanged();
        final boolean newPlotted = isPlotted();
        // Once plotted turns false, the OR binding set in setEnabled is removed, leaving the
        // property unbound until the next enable.
        if (!newPlotted) {
            plottedProperty().unbind();
        }
    }

    private boolean isEnabled() {
        return plotCurve.isDrawingEnabled(axisType);
    }

    private void setEnabled(boolean plotted) {
        plotCurve.setDrawingEnabled(axisType, plotted);
        if (plotted) {
            selectedProperty().bind(plotCurve.drawingEnabledProperty(axisType));
            BooleanProperty mag = plotCurve.drawingEnabledProperty(PlotAxisType.MAGNITUDE);
            BooleanProperty pha = plotCurve.drawingEnabledProperty(PlotAxisType.PHASE);
            BooleanProperty cho = plotCurve.drawingEnabledProperty(PlotAxisType.COHERENCE);
            plottedProperty().bind(mag.or(pha).or(cho).or(plotCurve.invertedProperty()));
        }
    }
}
