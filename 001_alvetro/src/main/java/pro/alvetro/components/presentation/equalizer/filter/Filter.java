/*
 * Draws one equalizer filter as a magnitude curve over a frequency axis and keeps that curve, its
 * handles and its icon in step with the filter's facade. The constructor binds read-only mirror
 * properties to the facade, so setters write to the facade and the new values come back through
 * those bindings. A filter counts as disabled when either the filter or its layer is disabled, and
 * that state and selection both set the curve's opacity. Subclasses build the handles. The static
 * factories choose a subclass for a filter type and build preview facades, and dispose takes
 * everything down again.
 */
package pro.alvetro.components.presentation.equalizer.filter;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.value.ObservableValue;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.facade.equalizer.EqualizerFilterType;
import pro.alvetro.components.facade.equalizer.EqualizerPreviewFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.Handle;
import pro.alvetro.components.presentation.equalizer.drawing.EqualizerFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRHighShelfFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRLowShelfFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRSymmetricFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRTiltFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.butterworth.FIRButterworthHighPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.butterworth.FIRButterworthLowPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz.FIRLinkwitzHighPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz.FIRLinkwitzLowPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIR12dBHighPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIR12dBLowPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRAllPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRBandPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRFirstOrderAllPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRFirstOrderHighPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRFirstOrderLowPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRGainFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRHighShelfFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRLowShelfFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRNotchFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRPeakFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRVariQHighPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.IIRVariQLowPassFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.ria.IIRRiaaPlaybackFilter;
import pro.alvetro.components.presentation.equalizer.filter.iir.ria.IIRRiaaProductionFilter;
import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.CurveFillRule;
import pro.alvetro.components.presentation.plot.curve.CurvePoint;
import pro.alvetro.components.presentation.plot.definition.continuous.ContinuousFunctionDefinition;
import pro.alvetro.domain.utils.ArraysUtils;
import pro.alvetro.domain.utils.MathUtils;

public abstract class Filter extends PlotCurve {

	public static final PopOver.ArrowLocation ARROW_LOCATION = PopOver.ArrowLocation.LEFT_CENTER;

	/**
	 * Each of these mirrors is bound to a facade value in the constructor, so its value follows
	 * the facade rather than being set here.
	 */
	private final ReadOnlyIntegerWrapper layerProperty;
	private final ReadOnlyDoubleWrapper gainProperty;
	private final ReadOnlyDoubleWrapper lowFrequencyProperty;
	private final ReadOnlyDoubleWrapper lowQProperty;
	/**
	 * Holds the inverse of the facade's enabled flag; layerDisabledProperty holds the inverse of
	 * the layer's flag, and totalDisabledProperty is true when either one is true.
	 */
	private final ReadOnlyBooleanWrapper filterDisabledProperty;
	private final ReadOnlyBooleanWrapper layerDisabledProperty;
	private final ReadOnlyBooleanWrapper totalDisabledProperty;

	/**
	 * May be null; setIconX and dispose both check it before use.
	 */
	protected FilterIcon icon;
	/**
	 * Starts empty; the visibility, add and remove loops act on whatever createHandles has put in
	 * it.
	 */
	protected List<Handle> handles;
	protected final Equalizer equalizer;
	protected final EqualizerFilterFacade filterFacade;

	public Filter(
			Equalizer equalizer,
			EqualizerFilterFacade filterFacade,
			PlotAxisType... additionalOrdinateTypes) {
		// The magnitude axis is passed to the plot curve along with any extra ordinate types the
		// subclass supplies.
		super(PlotAxisType.FREQUENCY, ArraysUtils.prepend(additionalOrdinateTypes, PlotAxisType.MAGNITUDE));
		this.equalizer = equalizer;
		this.filterFacade = filterFacade;
		this.handles = new ArrayList<>();

		this.getDrawingParameters(PlotAxisType.MAGNITUDE).setFillRule(CurveFillRule.FROM_CURVE_TO_ZERO); // Filters plot over zero

		// The function definition is obtained per equalizer facade and hands out a drawing
		// definition for this filter's facade; onVisibleChanged later removes that entry or
		// fetches it again.
		EqualizerFunctionDefinition equalizerFunctionDefinition = EqualizerFunctionDefinition.getInstance(equalizer.getEqualizerFacade());
		this.setFunctionDefinition(equalizerFunctionDefinition.getEqualizeDrawingFilterFacade(filterFacade));

		/*
		 * Property values inits and bindings
		 */

		layerProperty = new ReadOnlyIntegerWrapper();
		gainProperty = new ReadOnlyDoubleWrapper();
		// Overriding invalidated moves the icon whenever the bound facade frequency changes; while
		// the icon is still null, the call does nothing.
		lowFrequencyProperty = new ReadOnlyDoubleWrapper() {

			@Override
			protected void invalidated() {
				setIconX();
			}
		};
		lowQProperty = new ReadOnlyDoubleWrapper();
		filterDisabledProperty = new ReadOnlyBooleanWrapper();
		layerDisabledProperty = new ReadOnlyBooleanWrapper();
		// Each change of the combined disabled flag re-runs onDisabledChanged, and that method
		// reads the value, so the property is valid again and will report the next change.
		totalDisabledProperty = new ReadOnlyBooleanWrapper() {

			@Override
			protected void invalidated() {
				onDisabledChanged();
			}
		};

		// The layer's enabled flag is looked up once by the layer index at construction, so
		// layerDisabledProperty keeps following that layer's flag.
		ReadOnlyBooleanProperty layerEnabled = equalizer.getEqualizerFacade().getLayersEnabledUnmodifiable().get(filterFacade.getLayer());

		layerProperty.bind(filterFacade.layerProperty());
		gainProperty.bind(filterFacade.gainProperty());
		lowFrequencyProperty.bind(filterFacade.lowFrequencyProperty());
		lowQProperty.bind(filterFacade.lowQProperty());
		filterDisabledProperty.bind(filterFacade.enabledProperty().not());
		layerDisabledProperty.bind(layerEnabled.not());
		totalDisabledProperty.bind(filterDisabledProperty.or(layerDisabledProperty));

		/*
		 * Preview states
		 */

		boolean enable = true;
		// Preview facades produce a curve that is marked as previewed and cannot be selected; all
		// other facades give a selectable, non-previewed curve.
		if (filterFacade instanceof EqualizerPreviewFilterFacade) {
			enable = false;
		}
		this.setPreviewed(!enable);
		this.setSelectable(enable);

		/*
		 * Other
		 */

		this.onDisabledChanged(); // For initial state
	}

	/*
	 * OTHER
	 */

	public ReadOnlyIntegerWrapper layerProperty() {
		return layerProperty;
	}

	public void setLayer(int layer) {
		layerProperty.set(layer);
	}

	public int getLayer() {
		return layerProperty.get();
	}

	public ReadOnlyDoubleProperty lowFrequencyProperty() {
		return lowFrequencyProperty.getReadOnlyProperty();
	}

	/**
	 * Writes go to the facade only; getLowFrequency returns the new value once the binding has
	 * carried it back.
	 */
	public void setLowFrequency(double frequency) {
		filterFacade.setLowFrequency(frequency);
	}

	public double getLowFrequency() {
		return lowFrequencyProperty.get();
	}

	public ReadOnlyDoubleProperty gainProperty() {
		return gainProperty.getReadOnlyProperty();
	}

	public void setGain(double gain) {
		filterFacade.setGain(gain);
	}

	public double getGain() {
		return gainProperty.get();
	}

	public ReadOnlyDoubleProperty lowQProperty() {
		return lowQProperty.getReadOnlyProperty();
	}

	public void setLowQ(double Q) {
		filterFacade.setLowQ(Q);
	}

	public double getLowQ() {
		return lowQProperty.get();
	}

	public ReadOnlyBooleanProperty filterDisabledProperty() {
		return filterDisabledProperty.getReadOnlyProperty();
	}

	/**
	 * The facade stores an enabled flag, so the argument is inverted here, and
	 * filterDisabledProperty inverts it again when reading.
	 */
	public void setFilterDisabled(boolean disabled) {
		filterFacade.setEnabled(!disabled);
	}

	public boolean isFilterDisabled() {
		return filterDisabledProperty.get();
	}

	public ReadOnlyBooleanProperty layerDisabledProperty() {
		return layerDisabledProperty.getReadOnlyProperty();
	}

	public boolean isLayerDisabled() {
		return layerDisabledProperty.get();
	}

	public ReadOnlyBooleanProperty totalDisabledProperty() {
		return totalDisabledProperty.getReadOnlyProperty();
	}

	public boolean isTotalDisabled() {
		return totalDisabledProperty.get();
	}

	/*
	 * UPDATES
	 */

	@Override
	protected void onSelectedChanged() {
		// Opacity is also set by onDisabledChanged, and whichever of the two runs last decides it;
		// a selected curve shows at 0.85 and an unselected one at 0.55.
		if (isSelected()) {
			setOpacity(0.85);
		} else {
			setOpacity(0.55);
		}
		// Handles are shown only while the filter is selected.
		setHandlesVisible(isSelected());
		sendUpdateNotification();
	}

	private void onDisabledChanged() {
		// A disabled filter is drawn very faint at 0.15; an enabled one goes back to the
		// unselected level of 0.55.
		if (isTotalDisabled()) {
			setOpacity(0.15);
		} else {
			setOpacity(0.55);
		}
		sendUpdateNotification();
	}

	/*
	 * HANDLES
	 */

	public abstract void createHandles();

	/**
	 * The handles must exist before they can be added, so createHandles runs first.
	 */
	public void createAndAddHandles() {
		createHandles();
		addHandlesToEqualizer();
	}

	public void setHandlesVisible(boolean visible) {
		for (Handle h : handles) {
			h.setVisible(visible);
		}
	}

	/*
	 * ICON
	 */

	public void setIconX() {
		// Places the icon at the equalizer's start plus the x position of the low frequency,
		// shifted 15 left; with start 40 and frequency x 200, the layout x becomes 225.
		if (icon != null) {
			icon.setLayoutX(
					equalizer.getEqStart()
					+ equalizer.getXFromFreq(getLowFrequency())
					- 15.0);
		}
	}

	/*
	 * OTHER PROPERTIES
	 */

	/**
	 * Returns the x of the first magnitude point, scanning from the left, that reaches the given dB value,
	 * or the x of the point nearest to it if none does.
	 */
	public double lowXAt(double dBvalue) {
		// The boxed Double stays null until the first point is seen, so that point always becomes
		// the first nearest candidate.
		Double nearestY = null;
		double nearestX = 0.0;
		// The dB target is turned into a plot y, and the comparisons below are made in plot
		// coordinates.
		double y = equalizer.getYFromdB(dBvalue);
		List<CurvePoint> points = getPoints(PlotAxisType.MAGNITUDE);
		// With gain at zero or above, a point qualifies when its y is at or below the target, and
		// the smallest y seen so far is kept as the fallback; negative gain reverses both tests.
		if (getGain() >= 0.0) {
			for (CurvePoint p : points) {
				double nev = p.y;
				// For example, with a target y of 200 and point ys of 300, 250 and 180, the first
				// two only update the fallback, and the x of the third point is returned.
				if (nev <= y) {
					return p.x;
				}
				if ((nearestY == null) || (nev < nearestY)) {
					nearestY = nev;
					nearestX = p.x;
				}
			}
		} else {
			for (CurvePoint p : points) {
				double nev = p.y;
				if (nev >= y) {
					return p.x;
				}
				// Because the test is strict, the first point among equal extremes stays the
				// fallback.
				if ((nearestY == null) || (nev > nearestY)) {
					nearestY = nev;
					nearestX = p.x;
				}
			}
		}
		// Reached when no point qualifies; for an empty point list the result is 0.0.
		return nearestX;
	}

	/**
	 * Returns the x of the first magnitude point, scanning from the right, that reaches the given dB value,
	 * or the x of the point nearest to it if none does.
	 */
	public double highXAt(double dBvalue) {
		Double nearestY = null;
		double nearestX = 0.0;
		double y = equalizer.getYFromdB(dBvalue);
		List<CurvePoint> points = getPoints(PlotAxisType.MAGNITUDE);
		if (getGain() >= 0.0) {
			// Same search as lowXAt but walking from the last point backwards, so it finds the
			// rightmost point that qualifies, and ties in the fallback go to the rightmost point.
			for (int i = points.size() - 1; i >= 0; i--) { // Reverse iterator
				CurvePoint p = points.get(i);
				double nev = p.y;
				if (nev <= y) {
					return p.x;
				}
				if ((nearestY == null) || (nev < nearestY)) {
					nearestY = nev;
					nearestX = p.x;
				}
			}
		} else {
			for (int i = points.size() - 1; i >= 0; i--) { // Reverse iterator
				CurvePoint p = points.get(i);
				double nev = p.y;
				if (nev >= y) {
					return p.x;
				}
				if ((nearestY == null) || (nev > nearestY)) {
					nearestY = nev;
					nearestX = p.x;
				}
			}
		}
		// For an empty point list this is 0.0 as well.
		return nearestX;
	}

	/*
	 * GETTERS
	 */

	public EqualizerFilterFacade getFilterFacade() {
		return filterFacade;
	}

	public Equalizer getEqualizer() {
		return equalizer;
	}

	public FilterIcon getIcon() {
		return icon;
	}

	public EqualizerFilterType getType() {
		return filterFacade.getType();
	}

	public EqualizerFilterLimits getLimits() {
		return filterFacade.getLimits();
	}

	/*
	 * HANDLE MANAGEMENT
	 */

	public void addHandlesToEqualizer() {
		// Each handle attaches itself to the equalizer; removeHandlesFromEqualizer undoes this
		// handle by handle.
		for (Handle h : handles) {
			h.addToEqualizer(equalizer);
		}
	}

	public void removeHandlesFromEqualizer() {
		for (Handle h : handles) {
			h.removeFromEqualizer(equalizer);
		}
	}

	/*
	 * OTHER
	 */

	protected void removeListeners() {
		// After unbinding, these mirrors keep their last values and stop following the facade, and
		// the lowFrequency icon hook no longer fires.
		lowFrequencyProperty.unbind();
		gainProperty.unbind();
		lowQProperty.unbind();
		filterDisabledProperty.unbind();
	}

	// XXX To free resources
	public void dispose() {
		// Teardown order: the handles leave the equalizer, the bindings are dropped, the curve
		// shape leaves the scene, and then any icon is disposed.
		removeHandlesFromEqualizer();
		removeListeners();
		removeShapeFromScene();
		if (icon != null) {
			icon.dispose();
		}
	}

	public double magnitudeAtFrequency(double frequency) {
		ContinuousFunctionDefinition functionDefinition = getFunctionDefinition();
		// With no function definition set, the magnitude is reported as 0.0 instead of failing.
		if (functionDefinition == null) {
			return 0.0;
		}
		return functionDefinition.valueAt(frequency).get(PlotAxisType.MAGNITUDE);
	}

	@Override
	public ContinuousFunctionDefinition getFunctionDefinition() {
		// The cast assumes that every definition set on a filter is continuous; any other kind
		// would throw ClassCastException here.
		return (ContinuousFunctionDefinition) super.getFunctionDefinition();
	}

	/*
	 * STATIC
	 */

	public static Filter create(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
		// Several IIR Butterworth and Linkwitz-Riley types share the FIR curve classes, and the
		// Bessel low-pass and high-pass types share the 12 dB IIR classes. Any type that is not
		// listed returns null, so callers must check the result.
		switch (filterFacade.getType()) {
			case FIR_LOW_SHELF:
				return new FIRLowShelfFilter(equalizer, filterFacade);
			case FIR_SYMMETRIC:
				return new FIRSymmetricFilter(equalizer, filterFacade);
			case FIR_ASYMMETRIC:
				return new FIRAsymmetricFilter(equalizer, filterFacade);
			case FIR_HIGH_SHELF:
				return new FIRHighShelfFilter(equalizer, filterFacade);
			case FIR_TILT:
				return new FIRTiltFilter(equalizer, filterFacade);
			case FIR_BUTTERWORTH_LOW_PASS:
			case IIR_12DB_BUTTERWORTH_LOW_PASS:
			case IIR_18DB_BUTTERWORTH_LOW_PASS:
			case IIR_24DB_BUTTERWORTH_LOW_PASS:
			case IIR_48DB_BUTTERWORTH_LOW_PASS:
				return new FIRButterworthLowPassFilter(equalizer, filterFacade);
			case FIR_BUTTERWORTH_HIGH_PASS:
			case IIR_12DB_BUTTERWORTH_HIGH_PASS:
			case IIR_18DB_BUTTERWORTH_HIGH_PASS:
			case IIR_24DB_BUTTERWORTH_HIGH_PASS:
			case IIR_48DB_BUTTERWORTH_HIGH_PASS:
				return new FIRButterworthHighPassFilter(equalizer, filterFacade);
			case FIR_LINKWITZ_RILEY_LOW_PASS:
			case IIR_12DB_LINKWITZ_RILEY_LOW_PASS:
			case IIR_24DB_LINKWITZ_RILEY_LOW_PASS:
			case IIR_48DB_LINKWITZ_RILEY_LOW_PASS:
			case IIR_96DB_LINKWITZ_RILEY_LOW_PASS:
				return new FIRLinkwitzLowPassFilter(equalizer, filterFacade);
			case FIR_LINKWITZ_RILEY_HIGH_PASS:
			case IIR_12DB_LINKWITZ_RILEY_HIGH_PASS:
			case IIR_24DB_LINKWITZ_RILEY_HIGH_PASS:
			case IIR_48DB_LINKWITZ_RILEY_HIGH_PASS:
			case IIR_96DB_LINKWITZ_RILEY_HIGH_PASS:
				return new FIRLinkwitzHighPassFilter(equalizer, filterFacade);
			case IIR_LOW_SHELF:
				return new IIRLowShelfFilter(equalizer, filterFacade);
			case IIR_PEAK:
				return new IIRPeakFilter(equalizer, filterFacade);
			case IIR_HIGH_SHELF:
				return new IIRHighShelfFilter(equalizer, filterFacade);
			case IIR_12DB_LOW_PASS:
			case IIR_12DB_BESSEL_LOW_PASS:
			case IIR_18DB_BESSEL_LOW_PASS:
			case IIR_24DB_BESSEL_LOW_PASS:
			case IIR_48DB_BESSEL_LOW_PASS:
				return new IIR12dBLowPassFilter(equalizer, filterFacade);
			case IIR_12DB_HIGH_PASS:
			case IIR_12DB_BESSEL_HIGH_PASS:
			case IIR_18DB_BESSEL_HIGH_PASS:
			case IIR_24DB_BESSEL_HIGH_PASS:
			case IIR_48DB_BESSEL_HIGH_PASS:
				return new IIR12dBHighPassFilter(equalizer, filterFacade);
			case IIR_BAND_PASS:
				return new IIRBandPassFilter(equalizer, filterFacade);
			case IIR_NOTCH:
				return new IIRNotchFilter(equalizer, filterFacade);
			case IIR_RIAA_PRODUCTION:
				return new IIRRiaaProductionFilter(equalizer, filterFacade);
			case IIR_RIAA_PLAYBACK:
				return new IIRRiaaPlaybackFilter(equalizer, filterFacade);
			case IIR_FIRST_ORDER_LOW_PASS:
				return new IIRFirstOrderLowPassFilter(equalizer, filterFacade);
			case IIR_FIRST_ORDER_HIGH_PASS:
				return new IIRFirstOrderHighPassFilter(equalizer, filterFacade);
			case IIR_ALL_PASS:
				return new IIRAllPassFilter(equalizer, filterFacade);
			case IIR_FIRST_ORDER_ALL_PASS:
			case IIR_FIRST_ORDER_PHASE_SHIFT:
				return new IIRFirstOrderAllPassFilter(equalizer, filterFacade);
			case IIR_GAIN:
				return new IIRGainFilter(equalizer, filterFacade);
			case IIR_VARIQ_LOW_PASS:
				return new IIRVariQLowPassFilter(equalizer, filterFacade);
			case IIR_VARIQ_HIGH_PASS:
				return new IIRVariQHighPassFilter(equalizer, filterFacade);
			default:
				return null;
		}
	}

	public static EqualizerPreviewFilterFacade createEqualizerPreviewFilterFacade(
			EqualizerFacade equalizerFacade,
			EqualizerFilterType type,
			int layer,
			double gain,
			double frequency) {

		EqualizerFilterLimits limits = equalizerFacade.getLimits(type);
		// An asymmetric preview is spread around the given frequency, using the frequency divided
		// by 1.5 and the frequency divided by 0.5, each with the default Q; for 1000 these are
		// about 666.7 and 2000.
		if (type.equals(EqualizerFilterType.FIR_ASYMMETRIC)) {

			return new EqualizerPreviewFilterFacade(
					equalizerFacade,
					type,
					layer,
					gain,
					frequency / 1.5,
					limits.getDefaultQ(),
					frequency / 0.5,
					limits.getDefaultQ());

		} else if (type.equals(EqualizerFilterType.FIR_TILT)) {

			// A tilt preview has zero gain and puts the requested gain into the Q slot as gain
			// divided by 7.5, clamped to the type's Q limits; a gain of 6 gives 0.8 if that is in
			// range.
			return new EqualizerPreviewFilterFacade(
					equalizerFacade,
					type,
					layer,
					0.0,
					frequency,
					MathUtils.clamp(gain / 7.5, limits.getMinQ(), limits.getMaxQ()));

		} else {

			// Every other type takes the given gain and frequency unchanged, with the default Q.
			return new EqualizerPreviewFilterFacade(
					equalizerFacade,
					type,
					layer,
					gain,
					frequency,
					limits.getDefaultQ());

		}

	}

	@Override
	protected void onVisibleChanged() {
		super.onVisibleChanged();

		boolean visible = isVisible();
		// Handles stay hidden while the curve is invisible, even if the filter is selected.
		setHandlesVisible(isSelected() && visible); // Ensures handles visibility is true only when needed

		EqualizerFacade facade = getEqualizer().getEqualizerFacade();
		EqualizerFunctionDefinition equalizerFunctionDefinition = EqualizerFunctionDefinition.getInstance(facade);

		// A hidden filter removes its entry from the shared equalizer definition; when it becomes
		// visible again, it fetches the entry again and sets it as its own definition.
		if (!visible) {
			equalizerFunctionDefinition.removeEqualizerDrawingFilterFacade(getFilterFacade());
		} else {
			setFunctionDefinition(equalizerFunctionDefinition.getEqualizeDrawingFilterFacade(getFilterFacade()));
		}
	}

}
