/*
 * Shows the maximum gain reduction of one dynamic as text such as "-3.5 dB", coloured with the
 * accent colour while the dynamic is active and transparent while it is not. linkToProperties
 * reads the device's cored version string and takes the facade from the constructor parameters. It
 * then builds the enabled binding and picks the gain reduction value. changeBindings swaps to
 * another facade later by rebuilding the same two fields between removeListeners and
 * initializeListeners. updateStatus turns the current values into text and fill, and falls back to
 * "0.0 dB" in the high-contrast colour when no facade is set.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.DoubleProperty;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GainReductionLabel extends DefaultLabel {

    private boolean oldCoredVersion;
    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private BooleanBinding enabledProperty;

    @DefaultListenable
    private DoubleProperty gainReductionProperty;

    private CSSHelper helper;

    /**
     * Passes no "dynamicFacade" parameter; a facade can still be supplied later through
     * changeBindings.
     */
    public GainReductionLabel(VirtualDeviceFX virtualDeviceFX) { super(virtualDeviceFX); }

    public GainReductionLabel(DynamicFacade dynamicFacade) {
        super(dynamicFacade.getVirtualDeviceFX(), new DefaultControlParameter("dynamicFacade", dynamicFacade));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");

        String coredVersion = coredVersionProperty.getValue(String.class);

        // Versions v0.x, v1.x and v2.0 - v2.2 count as old cored versions
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");

        // matches() needs the whole string to fit the pattern: "v2.1.5" counts as old, while
        // "v2.3.0" and "v2.1.5-beta" do not.
        Matcher matcher = compile.matcher(coredVersion);

        // changeBindings reuses this flag without reading the version again, so this method must
        // run first; otherwise the flag stays false and the newer binding is chosen.
        oldCoredVersion = matcher.matches();

        dynamicFacade = (DynamicFacade) getParameters().get("dynamicFacade");

        if (dynamicFacade != null) {

            ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

            if (oldCoredVersion) {
                enabledProperty = Bindings.createBooleanBinding(
                    dynamicFacade::isEnabled,
                    dynamicFacade.enabledProperty()
                );
            } else {
                // The dynamic counts as active when either flag is true; both properties are
                // dependencies, so the binding recomputes when either changes.
                enabledProperty = Bindings.createBooleanBinding(
                    () -> dynamicFacade.isEnabled() || dynamicFacade.isExpEnabled(),
                    dynamicFacade.enabledProperty(), dynamicFacade.expEnabledProperty()
                );
            }

            // Picks this dynamic's entry from the raw maximum gain reduction list by the facade's
            // number.
            gainReductionProperty = rawFacade.getRawDynamicGainReductionMax().get(dynamicFacade.getNumber());

        }

        // Set even without a facade, because the null branch of updateStatus binds the fill to
        // this helper.
        helper = CSSHelper.getInstance();

    }

    public void updateStatus() {

        if (dynamicFacade == null) {

            setText(format(0d));

            textFillProperty().bind(helper.highContrastTextFillProperty());

            return;

        }

        setText(format(gainReductionProperty.get()));

        if (enabledProperty.get()) {

            textFillProperty().bind(helper.accent1ColorProperty());

        } else {

            // JavaFX does not allow setting a bound property, so the accent binding must be
            // released before the fill can be made transparent; the text keeps its place in the
            // layout but cannot be seen.
            textFillProperty().unbind();
            setTextFill(Color.TRANSPARENT);

        }

    }

    private String format(double value) {

        // For example, -3.456 becomes "-3.5 dB"; Locale.ROOT keeps a dot as the decimal separator
        // whatever the system locale is.
        return String.format(Locale.ROOT, "%2.1f dB", value);

    }

    public void changeBindings(DynamicFacade dynamicFacade) {

        // Runs while the annotated fields still hold the old facade's values, before they are
        // reassigned below.
        removeListeners();

        this.dynamicFacade = dynamicFacade;

        if (dynamicFacade != null) {

            VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();

            ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

            if (oldCoredVersion) {
                enabledProperty = Bindings.createBooleanBinding(
                    dynamicFacade::isEnabled,
                    dynamicFacade.enabledProperty()
                );
            } else {
                enabledProperty = Bindings.createBooleanBinding(
                    () -> dynamicFacade.isEnabled() || dynamicFacade.isExpEnabled(),
                    dynamicFacade.enabledProperty(), dynamicFacade.expEnabledProperty()
                );
            }

            gainReductionProperty = rawFacade.getRawDynamicGainReductionMax().get(dynamicFacade.getNumber());

        }

        // Runs only after both annotated fields hold the new values; a null facade leaves them as
        // they were, and updateStatus then ignores them.
        initializeListeners();
        updateStatus();

    }

}
