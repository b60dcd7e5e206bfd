/*
 * Dims a dynamics editor region with a semi-transparent black overlay and gives subclasses the
 * facade's bypass, compressor and expander flags, plus a visualization mode, so they can decide
 * when the overlay shows. linkToProperties creates the mode property, reads the device core
 * version once into oldCoredVersion, and pulls the flags from any facade already set.
 * relinkToProperties swaps in a new facade and re-reads the same flags using that stored version.
 * Call linkToProperties first, because the version flag it sets stays false until then.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicDynamicDisabledPane extends DefaultStackPane implements RebindableControl<DynamicFacade> {

    /**
     * True when the device core version predates the expander; it decides whether expander flags
     * come from the facade or are fixed at false.
     */
    protected boolean oldCoredVersion;
    protected DynamicFacade dynamicFacade;

    @DefaultListenable
    protected ReadOnlyBooleanProperty compEnabled;

    @DefaultListenable
    protected BooleanProperty bypassed;

    @DefaultListenable
    protected ReadOnlyBooleanProperty expEnabled;

    @DefaultListenable
    protected ReadOnlyBooleanProperty compActive;

    @DefaultListenable
    protected ReadOnlyBooleanProperty expActive;

    @DefaultListenable
    protected ObjectProperty<DynamicVisualizationMode> visualizationMode;

    public BasicDynamicDisabledPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // At 0.4 opacity the black fill darkens what lies below, and being mouse-transparent lets
        // clicks reach the controls underneath.
        setStyle("-fx-background-color: black");
        setOpacity(0.4);
        setMouseTransparent(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The mode property exists only from here on, so the accessors below need this call to
        // have run first; it starts at DYNAMICS, the mode the subclasses test for.
        this.visualizationMode = new SimpleObjectProperty(DynamicVisualizationMode.DYNAMICS);

        /** se la versione del prodigy core è < 2.3.x l'expander non esiste */
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-2]\\.\\d+)");
        Matcher matcher = compile.matcher(coredVersion);
        // matches() needs the whole string to fit: "v2.2.5" or "v1.0.3" counts as old, while
        // "v2.3.0" or "v10.0.0" does not.
        oldCoredVersion = matcher.matches();

        // With no facade yet, the flag fields keep their current values, and subclasses take their
        // null-facade branch instead of reading them.
        if (this.dynamicFacade != null) {
            this.bypassed = this.dynamicFacade.bypassedProperty();

            this.compActive = this.dynamicFacade.compActiveProperty();
            this.compEnabled = this.dynamicFacade.enabledProperty();

            if (oldCoredVersion) {
                /** per versioni del core <= 2.2.x */
                this.expActive = new SimpleBooleanProperty(false);
                this.expEnabled = new SimpleBooleanProperty(false);
            } else {
                /** per le versioni del core >= 2.3.x esiste anche expander */
                this.expActive = this.dynamicFacade.expActiveProperty();
                this.expEnabled = this.dynamicFacade.expEnabledProperty();
            }
        }
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;

        // A null facade leaves the previous flag fields in place; subclasses check dynamicFacade
        // for null before reading them.
        if (dynamicFacade != null) {
            this.bypassed = this.dynamicFacade.bypassedProperty();

            this.compActive = this.dynamicFacade.compActiveProperty();
            this.compEnabled = this.dynamicFacade.enabledProperty();

            if (oldCoredVersion) {
                /** per versioni del core <= 2.2.x */
                this.expActive = new SimpleBooleanProperty(false);
                this.expEnabled = new SimpleBooleanProperty(false);
            } else {
                /** per le versioni del core >= 2.3.x esiste anche expander */
                this.expActive = this.dynamicFacade.expActiveProperty();
                this.expEnabled = this.dynamicFacade.expEnabledProperty();
            }
        }
    }

    public ObjectProperty<DynamicVisualizationMode> visualizationModeProperty() {
        return visualizationMode;
    }

    public DynamicVisualizationMode getVisualizationMode() {
        return visualizationMode.get();
    }

    public void setVisualizationMode(DynamicVisualizationMode visualizationMode) {
        this.visualizationMode.set(visualizationMode);
    }
}
