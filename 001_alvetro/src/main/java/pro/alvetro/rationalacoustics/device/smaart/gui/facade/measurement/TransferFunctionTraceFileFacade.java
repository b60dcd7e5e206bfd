/*
 * Adds separate plotted flags for the phase, magnitude, coherence and impulse views of a stored
 * transfer-function trace file on top of the overall plotted flag of the base facade.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.measurement.AlvetroTraceFile;

public class TransferFunctionTraceFileFacade extends TraceFileFacade {
    private final BooleanProperty phasePlotted;
    private final BooleanProperty magnitudePlotted;
    private final BooleanProperty coherencePlotted;
    private final BooleanProperty impulsePlotted;

    /**
     * The four view flags always start false, whatever plotted value is handed to the superclass.
     */
    public TransferFunctionTraceFileFacade(AlvetroTraceFile traceFile, boolean plotted) {
        super(traceFile, plotted);
        this.phasePlotted = new SimpleBooleanProperty(false);
        this.magnitudePlotted = new SimpleBooleanProperty(false);
        this.coherencePlotted = new SimpleBooleanProperty(false);
        this.impulsePlotted = new SimpleBooleanProperty(false);
    }

    public boolean isPhasePlotted() {
        return phasePlotted.get();
    }

    public BooleanProperty phasePlottedProperty() {
        return phasePlotted;
    }

    public void setPhasePlotted(boolean phasePlotted) {
        this.phasePlotted.set(phasePlotted);
    }

    public boolean isMagnitudePlotted() {
        return magnitudePlotted.get();
    }

    public BooleanProperty magnitudePlottedProperty() {
        return magnitudePlotted;
    }

    public void setMagnitudePlotted(boolean magnitudePlotted) {
        this.magnitudePlotted.set(magnitudePlotted);
    }

    public boolean isCoherencePlotted() {
        return coherencePlotted.get();
    }

    public BooleanProperty coherencePlottedProperty() {
        return coherencePlotted;
    }

    public void setCoherencePlotted(boolean coherencePlotted) {
        this.coherencePlotted.set(coherencePlotted);
    }

    public boolean isImpulsePlotted() {
        return impulsePlotted.get();
    }

    public BooleanProperty impulsePlottedProperty() {
        return impulsePlotted;
    }

    public void setImpulsePlotted(boolean impulsePlotted) {
        this.impulsePlotted.set(impulsePlotted);
    }

    /**
     * Setting the overall flag sets all four view flags to the same value, so the views follow one
     * global plot toggle; setting a single view flag leaves the overall flag and the other views
     * unchanged.
     */
    @Override
    public void setPlotted(boolean plotted) {
        super.setPlotted(plotted);

        setMagnitudePlotted(plotted);
        setPhasePlotted(plotted);
        setCoherencePlotted(plotted);
        setImpulsePlotted(plotted);
    }
}
