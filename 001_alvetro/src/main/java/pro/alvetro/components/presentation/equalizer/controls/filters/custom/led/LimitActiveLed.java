/*
 * Shared base for on/off LEDs that show and toggle one limit stage of a custom equalizer filter.
 * setup labels the LED, installs the click handler the subclass supplies and checks the device's
 * coredVersion status. relinkToProperties stores the facade and picks the bypass property, and
 * updateStatus copies that property into the LED. The lit state is the inverse of bypass, so ON
 * means the limit is in effect. Subclasses only choose which bypass property to read and what a
 * click writes.
 */
package pro.alvetro.components.presentation.equalizer.controls.filters.custom.led;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.EventHandler;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.equalizer.EqualizerCustomFilterFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class LimitActiveLed extends DefaultOnOffLed implements RebindableControl<EqualizerCustomFilterFacade> {

    protected static final String PARAMETER_TEXT = "text";
    protected static final String TOOLTIP_CORED = "Limit feature requires a newer system build.\nUpdates available at www.vendor.example";

    @DefaultListenable
    private ReadOnlyBooleanProperty bypass;
    /**
     * Null while no filter is linked; updateStatus and the subclass click handlers test it before
     * use.
     */
    protected EqualizerCustomFilterFacade customFilterFacade;
    /**
     * Set in setup and read by relinkToProperties and the click handlers, so setup has to run
     * before the first relink for the flag to take effect.
     */
    protected boolean oldCoredVersion;


    public LimitActiveLed(VirtualDeviceFX virtualDeviceFX, String text) {
        super(virtualDeviceFX, 175.0, 22.0, new DefaultControlParameter(PARAMETER_TEXT, text));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        removeStandardTextListener();
        setShowText(true);
        String text = (String) getParameters().get(PARAMETER_TEXT);
        // With text "HIGH LIMIT" the label reads "HIGH LIMIT ON" while selected and "HIGH LIMIT
        // OFF" otherwise.
        getText().textProperty().bind(Bindings.when(selectedProperty()).then(text + " ON").otherwise(text + " OFF"));
        setFont(FontManager.getFont("Arial", 11));
        setOnMouseClicked(getTheAction());
        //Disable clicking for old cored systems
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // Whole-string match: "v1.4.0" and "v2.2.9" match, while "v2.3.0" and "v10.0.0" do not;
        // the status must hold a non-null string, as matcher needs one.
        Pattern pattern = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        Matcher matcher = pattern.matcher(coredVersion);
        oldCoredVersion = matcher.matches();
        if (oldCoredVersion) {
            Tooltip.install(this, new Tooltip(TOOLTIP_CORED));
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        if (customFilterFacade == null) {
            setDisable(true);
            return;
        }
        setDisable(false);
        boolean bypass = isBypass();
        // Lit means not bypassed. For a matched build bypass is a fixed false property, so a
        // linked LED shows ON, drawn at half opacity.
        setSelected(!bypass);
        setOpacity(oldCoredVersion ? 0.5 : 1);
    }

    @Override
    public void relinkToProperties(EqualizerCustomFilterFacade customFilterFacade) {
        this.customFilterFacade = customFilterFacade;
        // A matched build gets a local false property instead of the facade's, so the LED ignores
        // the device flag and its clicks change nothing.
        if (oldCoredVersion) {
            bypass = new SimpleBooleanProperty(false);
        } else {
            bypass = getBypassProperty();
        }
    }

    protected abstract ReadOnlyBooleanProperty getBypassProperty();

    protected abstract EventHandler<MouseEvent> getTheAction();

    public ReadOnlyBooleanProperty bypassProperty() {
        return bypass;
    }

    /**
     * Needs relinkToProperties to have stored a non-null property, so call it only while a facade
     * is linked, as updateStatus does.
     */
    public boolean isBypass() {
        return bypass.get();
    }
}
