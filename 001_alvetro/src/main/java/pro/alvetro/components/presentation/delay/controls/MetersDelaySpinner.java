/*
 * Spinner that edits the bound delay's distance. It always stores meters but displays and accepts
 * either meters or feet, according to the global length-unit preference. setup wraps the spinner's
 * existing text converter so conversion happens only at the text boundary, re-renders the editor
 * when the unit changes, and pushes edits to the facade. relinkToProperties swaps the facade and
 * its meters and enabled properties, and binds the spinner's maximum to the facade's meters limit.
 */
package pro.alvetro.components.presentation.delay.controls;

import java.util.function.Function;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.nodes.spinner.numeric.floating.DoubleSpinnerInputChecker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MetersDelaySpinner extends DefaultDoubleSpinner implements RebindableControl<DelayFacade> {

    @DefaultListenable
    private ReadOnlyDoubleProperty metersProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty enabledProperty;

    private DelayFacade delayFacade;

    /**
     * Kept in a field because the preference holds the listener only through a
     * WeakInvalidationListener. Without this strong reference it could be garbage collected, and
     * unit changes would stop refreshing the editor.
     */
    private InvalidationListener invalidationListener;

    public MetersDelaySpinner(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 0.0, 100.0, 0.0, 0.1);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefWidth(this, 85.0);
        setOpacity(1.0);

        DoubleSpinnerInputChecker inputChecker = getInputChecker();

        Function<Double, String> toString = inputChecker.getToString();
        inputChecker.setToString(value -> {
            // Null values go to the original converter unchanged.
            if (value == null) {
                return toString.apply(value);
            } else {
                if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(AlvetroPreferencesData.LenUnit.FEET)) {
                    // String.format without a Locale uses the JVM default locale; feet are shown
                    // with one decimal and meters with two.
                    return String.format("%.1f", AlvetroPreferencesData.LenUnit.getFeetFromMeters(value));
                } else {
                    return String.format("%.2f", value);
                }
            }
        });

        Function<String, Double> fromString = inputChecker.getFromString();
        inputChecker.setFromString(s -> {
            // Text is parsed with the original converter and then converted from feet back to
            // meters, so getValue and the facade always see meters.
            double val = fromString.apply(s);
            if (AlvetroPreferencesFacade.getInstance().getLenUnit().equals(AlvetroPreferencesData.LenUnit.FEET)) {
                val = AlvetroPreferencesData.LenUnit.getMetersFromFeet(val);
            }
            return val;
        });

        // Re-renders the current meters value through the converter, so switching units rewrites
        // the editor text without changing the stored value.
        invalidationListener = observable -> getEditor().setText(getValueFactory().getConverter().toString(getValue()));
        AlvetroPreferencesFacade.getInstance().lenUnitProperty().addListener(new WeakInvalidationListener(invalidationListener));

        setOnAction(() -> {
            if (delayFacade != null) {
                delayFacade.setMeters(getValue());
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {}

    @Override
    public void updateStatus() {
        if (delayFacade == null) {
            setValue(0.0);
            setDisable(true);
            return;
        }
        // The spinner is enabled while the value is set, then disabled again if the delay is off.
        setDisable(false);
        setValue(metersProperty.get());
        setDisable(!enabledProperty.get());
    }

    @Override
    public void relinkToProperties(DelayFacade delayFacade) {
        this.delayFacade = delayFacade;
        if (delayFacade != null) {
            enabledProperty = delayFacade.enabledProperty();
            metersProperty = delayFacade.metersProperty();
            // The raw cast lets the limit property drive maxProperty. A null facade unbinds it,
            // leaving the max at its last bound value.
            maxProperty().bind((ObservableValue) delayFacade.metersLimitProperty());
        }
        else {
            enabledProperty = null;
            metersProperty = null;
            maxProperty().unbind();
        }
    }
}
