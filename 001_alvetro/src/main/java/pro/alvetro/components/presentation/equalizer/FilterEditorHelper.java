package pro.alvetro.components.presentation.equalizer;

import pro.alvetro.components.facade.equalizer.EqualizerFilterLimits;
import pro.alvetro.components.presentation.equalizer.controls.panels.FilterControlPanel;
import pro.alvetro.components.presentation.equalizer.drawing.filter.fir.FIRAsymmetricFilterFunctionDefinition;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.equalizer.filter.fir.FIRAsymmetricFilter;
import pro.alvetro.components.presentation.nodes.slider.AlvetroSlider;
import pro.alvetro.components.presentation.nodes.spinner.numeric.floating.DoubleSpinner;
import pro.alvetro.domain.utils.MathUtils;

/**
 * The helper class to make possible to change an equalizer filter from different presentation components.
 */
public class FilterEditorHelper {

    /**
     * Each public setter clamps the value once, then writes that same value to the filter, the
     * spinner and the slider, so all three hold one number.
     */
    private final Equalizer equalizer;
    /**
     * While this is null, every public value setter returns without doing anything.
     */
    private Filter filter;
    /**
     * Read from the filter in setFilter; it is null exactly when the filter is null.
     */
    private EqualizerFilterLimits limits;
    private DoubleSpinner spnG;
    private DoubleSpinner spnLF;
    private DoubleSpinner spnLQ;
    private DoubleSpinner spnHF;
    private DoubleSpinner spnHQ;
    private AlvetroSlider sldG;
    private AlvetroSlider sldLF;
    private AlvetroSlider sldLQ;
    private AlvetroSlider sldHF;
    private AlvetroSlider sldHQ;

    /**
     * Creates a new instance of helper for filter editor.
     * @param equalizer The equalizer.
     */
    public FilterEditorHelper(Equalizer equalizer) {
        this.equalizer = equalizer;
    }

    /**
     * Sets the gain spinner to helper.
     * @param spinner the spinner to set.
     */
    public void setGainSpinner(DoubleSpinner spinner) {
        spnG = spinner;
    }

    /**
     * Sets the gain slider to helper.
     * @param slider the slider to set.
     */
    public void setGainSlider(AlvetroSlider slider) {
        sldG = slider;
    }

    /**
     * Sets the low frequency spinner to helper.
     * @param spinner the spinner to set.
     */
    public void setLowFrequencySpinner(DoubleSpinner spinner) {
        spnLF = spinner;
    }

    /**
     * Sets the low frequency slider to helper.
     * @param slider the slider to set.
     */
    public void setLowFrequencySlider(AlvetroSlider slider) {
        sldLF = slider;
    }

    /**
     * Sets the low Q spinner to helper.
     * @param spinner the spinner to set.
     */
    public void setLowQSpinner(DoubleSpinner spinner) {
        spnLQ = spinner;
    }

    /**
     * Sets the low Q slider to helper.
     * @param slider the slider to set.
     */
    public void setLowQSlider(AlvetroSlider slider) {
        sldLQ = slider;
    }

    /**
     * Sets the high frequency spinner to helper.
     * @param spinner the spinner to set.
     */
    public void setHighFrequencySpinner(DoubleSpinner spinner) {
        spnHF = spinner;
    }

    /**
     * Sets the high frequency slider to helper.
     * @param slider the slider to set.
     */
    public void setHighFrequencySlider(AlvetroSlider slider) {
        sldHF = slider;
    }

    /**
     * Sets the high Q spinner to helper.
     * @param spinner the spinner to set.
     */
    public void setHighQSpinner(DoubleSpinner spinner) {
        spnHQ = spinner;
    }

    /**
     * Sets the high Q slider to helper.
     * @param slider the slider to set.
     */
    public void setHighQSlider(AlvetroSlider slider) {
        sldHQ = slider;
    }

    /**
     * Sets the controls (spinners and sliders) to helper.
     * @param controlPanel The panel that contains controlling components.
     */
    public void setFilterControls(FilterControlPanel controlPanel) {
        // All controls are reset before the panel binds its own, so any the panel does not supply
        // stay null and are skipped, instead of still pointing at an earlier panel's controls.
        spnG = null;
        spnLF = null;
        spnLQ = null;
        spnHF = null;
        spnHQ = null;
        sldG = null;
        sldLF = null;
        sldLQ = null;
        sldHF = null;
        sldHQ = null;

        // The panel binds its controls again through the individual setters above.
        controlPanel.addToEditorHelper(this);
    }

    /**
     * Sets the filter gain to component and all bound controls (spinner, slider, etc) if a filter is specified (not null).
     * @param gain The gain to set.
     */
    public void setGain(double gain) {
        // With no filter there are no limits either, so the clamping below would have nothing to
        // read.
        if (filter == null) {
            return;
        }

        gain = checkGain(gain);
        setFilerGain(gain);
        setSpinnerGain(gain);
        setSliderGain(gain);
    }

    /**
     * Sets the filter low frequency to component and all bound controls (spinner, slider, etc) if a filter is specified (not null).
     * @param frequency The frequency to set.
     */
    public void setLowFrequency(double frequency) {
        if (filter == null) {
            return;
        }

        frequency = checkLowFrequency(frequency);
        setFilerLowFrequency(frequency);
        setSpinnerLowFrequency(frequency);
        setSliderLowFrequency(frequency);
    }

    /**
     * Sets the filter high frequency to component and all bound controls (spinner, slider, etc) if a filter is specified (not null).
     * @param frequency The frequency to set.
     */
    public void setHighFrequency(double frequency) {
        if (filter == null) {
            return;
        }

        frequency = checkHighFrequency(frequency);
        setFilerHighFrequency(frequency);
        setSpinnerHighFrequency(frequency);
        setSliderHighFrequency(frequency);
    }

    /**
     * Sets the filter low Q to component and all bound controls (spinner, slider, etc) if a filter is specified (not null).
     * @param Q The Q to set.
     */
    public void setLowQ(double Q) {
        if (filter == null) {
            return;
        }

        Q = checkLowQ(Q);
        setFilerLowQ(Q);
        setSpinnerLowQ(Q);
        setSliderLowQ(Q);
    }

    /**
     * Sets the filter high Q to component and all bound controls (spinner, slider, etc) if a filter is specified (not null).
     * @param Q The Q to set.
     */
    public void setHighQ(double Q) {
        if (filter == null) {
            return;
        }

        Q = checkHighQ(Q);
        setFilerHighQ(Q);
        setSpinnerHighQ(Q);
        setSliderHighQ(Q);
    }

    /**
     * Sets a filter to helper. If a filter is null, the limits are set to null.
     * @param filter The filter to set.
     */
    public void setFilter(Filter filter) {
        // This only swaps the target; bound spinners and sliders are not refreshed to the new
        // filter's values.
        this.filter = filter;

        if (filter == null) {
            limits = null;
            return;
        }

        limits = filter.getLimits();
    }

    private double checkGain(double gain) {
        double gainRange = equalizer.getGainRange().getValue();
        // The tighter of the filter limits and the equalizer range wins. For example, range 12
        // with limits -20..+6 gives -12..+6, so 9 becomes 6 and -15 becomes -12.
        double upperLimit = StrictMath.min(limits.getMaxGain(), gainRange);
        double lowerLimit = StrictMath.max(limits.getMinGain(), - gainRange);
        return MathUtils.clamp(gain, lowerLimit, upperLimit);
    }

    private void setSpinnerGain(double gain) {
        if (spnG != null) {
            spnG.setValue(gain);
        }
    }

    private void setSliderGain(double gain) {
        if (sldG != null) {
            sldG.setRealValue(gain);
        }
    }

    private void setFilerGain(double gain) {
        filter.setGain(gain);
    }

    private double checkLowFrequency(double frequency) {
        double startFrequency = equalizer.getAvailableStartFrequency();
        // The upper bound is the lower of the equalizer's available end frequency and the filter's
        // maximum frequency.
        double limit = Math.min(equalizer.getAvailableEndFrequency(), limits.getMaxFrequency());
        frequency = MathUtils.clamp(frequency, startFrequency, limit);

        // The asymmetric filter's computed ceiling is applied after the clamp, so it wins even
        // when it lies below the available start frequency.
        if (filter instanceof FIRAsymmetricFilter) {
            double limitF = ((FIRAsymmetricFilterFunctionDefinition) filter.getFunctionDefinition()).computeLimitLowFrequency();
            if (frequency > limitF) {
                frequency = limitF;
            }
        }
        return frequency;
    }

    private void setSpinnerLowFrequency(double frequency) {
        if (spnLF != null) {
            spnLF.setValue(frequency);
        }
    }

    private void setSliderLowFrequency(double frequency) {
        if (sldLF != null) {
            sldLF.setRealValue(frequency);
        }
    }

    private void setFilerLowFrequency(double frequency) {
        filter.setLowFrequency(frequency);
    }

    private double checkHighFrequency(double frequency) {
        double startFrequency = equalizer.getAvailableStartFrequency();
        double limit = Math.min(equalizer.getAvailableEndFrequency(), limits.getMaxFrequency());

        frequency = MathUtils.clamp(frequency, startFrequency, limit);

        // The computed floor is truncated to a whole number and applied after the clamp, so it
        // wins even when it lies above the available end frequency.
        if (filter instanceof FIRAsymmetricFilter) {
            int limitF = (int) ((FIRAsymmetricFilterFunctionDefinition) filter.getFunctionDefinition()).computeLimitHighFrequency();
            if (frequency < limitF) {
                frequency = limitF;
            }
        }

        return frequency;
    }

    private void setSpinnerHighFrequency(double frequency) {
        if (spnHF != null) {
            spnHF.setValue(frequency);
        }
    }

    private void setSliderHighFrequency(double frequency) {
        if (sldHF != null) {
            sldHF.setRealValue(frequency);
        }
    }

    private void setFilerHighFrequency(double frequency) {
        ((FIRAsymmetricFilter) filter).setHighFrequency(frequency);
    }

    /**
     * Q is clamped into the filter's Q limits first; for asymmetric filters the computed floor
     * comes afterwards and can lift Q above maxQ.
     */
    private double checkLowQ(double Q) {
        if (Q > limits.getMaxQ()) {
            Q = limits.getMaxQ();
        }

        if (Q < limits.getMinQ()) {
            Q = limits.getMinQ();
        }

        if (filter instanceof FIRAsymmetricFilter) {
            double limitQ = ((FIRAsymmetricFilterFunctionDefinition) filter.getFunctionDefinition()).computeLimitLowQ();
            if (Q < limitQ) {
                Q = limitQ;
            }
        }

        return Q;
    }

    private void setSpinnerLowQ(double Q) {
        if (spnLQ != null) {
            spnLQ.setValue(Q);
        }
    }

    private void setSliderLowQ(double Q) {
        if (sldLQ != null) {
            sldLQ.setRealValue(Q);
        }
    }

    private void setFilerLowQ(double Q) {
        filter.setLowQ(Q);
    }

    /**
     * Same clamping as for low Q, but against the computed high Q floor.
     */
    private double checkHighQ(double Q) {
        if (Q > limits.getMaxQ()) {
            Q = limits.getMaxQ();
        }

        if (Q < limits.getMinQ()) {
            Q = limits.getMinQ();
        }

        if (filter instanceof FIRAsymmetricFilter) {
            double limitQ = ((FIRAsymmetricFilterFunctionDefinition) filter.getFunctionDefinition()).computeLimitHighQ();
            if (Q < limitQ) {
                Q = limitQ;
            }
        }

        return Q;
    }

    private void setSpinnerHighQ(double Q) {
        if (spnHQ != null) {
            spnHQ.setValue(Q);
        }
    }

    private void setSliderHighQ(double Q) {
        if (sldHQ != null) {
            sldHQ.setRealValue(Q);
        }
    }

    private void setFilerHighQ(double Q) {
        ((FIRAsymmetricFilter) filter).setHighQ(Q);
    }

    /**
     * Returns the low Q value converted to be compatible with gesture controls. Depends on a filter type.
     * @return The low Q value.
     */
    public double getLowQForGesture() {
        // Log-Q types are exposed to gestures as log10, e.g. Q 10 gives 1 and Q 0.1 gives -1.
        if (filter.getType().hasLogarithmicQ()) {
            return StrictMath.log10(filter.getLowQ());
        }

        return filter.getLowQ();
    }

    /**
     * Sets the low Q value, which is received from gesture controls. The value is converted to be suitable for a particular filter.
     * @param Q The low Q value from gesture controls.
     */
    public void setLowQFromGesture(double Q) {
        // A filter must be set, because the type is read before setLowQ's null check. Types
        // without low Q control ignore the gesture.
        if (! filter.getType().hasLowQControl()) {
            return;
        }

        if (filter.getType().hasLogarithmicQ()) {
            // This is the inverse of getLowQForGesture: gesture value 1 gives Q 10, which setLowQ
            // then clamps.
            setLowQ(StrictMath.pow(10, Q));
        } else {
            setLowQ(Q);
        }
    }

    /**
     * Returns the high Q value converted to be compatible with gesture controls. Depends on a filter type.
     * @return The high Q value.
     */
    public double getHighQForGesture() {
        // The current filter must be an FIRAsymmetricFilter here.
        FIRAsymmetricFilter filter = (FIRAsymmetricFilter) this.filter;

        if (filter.getType().hasLogarithmicQ()) {
            return StrictMath.log10(filter.getHighQ());
        }

        return filter.getHighQ();
    }

    /**
     * Sets the high Q value, which is received from gesture controls. The value is converted to be suitable for a particular filter.
     * @param Q The high Q value from gesture controls.
     */
    public void setHighQFromGesture(double Q) {
        // As on the low Q path, a filter must be set, and types without high Q control ignore the
        // gesture.
        if (! filter.getType().hasHighQControl()) {
            return;
        }

        if (filter.getType().hasLogarithmicQ()) {
            setHighQ(StrictMath.pow(10, Q));
        } else {
            setHighQ(Q);
        }
    }
}
