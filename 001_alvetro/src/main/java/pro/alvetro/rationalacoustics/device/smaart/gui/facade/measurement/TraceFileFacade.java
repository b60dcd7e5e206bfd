/*
 * Pairs a trace file with an observable plotted flag for display. Equality and hash code depend on
 * the trace file alone, so two wrappers of equal files are equal whatever their plotted state and
 * whatever subclass they belong to.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.facade.measurement;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import pro.alvetro.components.measurement.AlvetroTraceFile;

public abstract class TraceFileFacade {
	private final AlvetroTraceFile traceFile;
	private final BooleanProperty plotted;

	/**
	 * Package-private, so only subclasses in this package can create instances.
	 */
	TraceFileFacade(AlvetroTraceFile traceFile, boolean plotted) {
		this.traceFile = traceFile;
		this.plotted = new SimpleBooleanProperty(plotted);
	}

	public AlvetroTraceFile getTraceFile() {
		return traceFile;
	}

	public boolean isPlotted() {
		return plotted.get();
	}

	public BooleanProperty plottedProperty() {
		return plotted;
	}

	public void setPlotted(boolean plotted) {
		this.plotted.set(plotted);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The instanceof test accepts any subclass, so a spectrum wrapper can equal another
		// TraceFileFacade subclass that holds an equal file.
		if (!(obj instanceof TraceFileFacade traceFileFacade)) {
			return false;
		}
		return new EqualsBuilder().append(traceFile, traceFileFacade.traceFile).build();
	}

	@Override
	public int hashCode() {
		// Built from the trace file alone, matching equals, so hash-based collections treat
		// wrappers of equal files as duplicates.
		return new HashCodeBuilder().append(traceFile).build();
	}

}
