/*
 * A status label for one fast SRC path, shown as active, bypassed or off. Each constructor packs
 * property names into DefaultControlParameter entries keyed by fixed strings. linkToProperties
 * reads those names back through getParameters, resolves the device properties and binds a boolean
 * mirror to each one. updateStatus combines those mirrors with the inherited enabled1 to choose
 * setActive, setBypass or setOff. A parameter that a constructor leaves out falls back to a
 * default that keeps it neutral.
 */
package pro.alvetro.directout.gui.prodigy.clock.fastsrc.label;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FastSrcStatusLabel extends StatusLabel {
    /**
     * These keys are used both when storing the names in the constructors and when looking them up
     * in linkToProperties, so the two sides must match.
     */
    private static final String ENABLED2_PROPERTY = "enabled2Property";
    private static final String BYPASS_PROPERTY = "bypassProperty";
    private static final String SRC_ENABLED_PROPERTY = "srcEnabled";
    private static final String MODULE_PROPERTY = "module";
    /**
     * Starts as true, so when no second enable name is given, enabled1 alone decides.
     */
    @DefaultListenable
    private BooleanProperty enabled2;
    @DefaultListenable
    private BooleanProperty bypass;
    /**
     * Stays false when no srcEnabled name is given, so it never forces the label off.
     */
    @DefaultListenable
    private SimpleBooleanProperty srcEnabled;
    /**
     * True when NetworkSlot.isSrcSupported accepts the module status value; false when no module
     * name is given.
     */
    @DefaultListenable
    private SimpleBooleanProperty srcSupported;

    /**
     * Form with two enable properties: the path counts as enabled only while both are true.
     */
    public FastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX,
                              final String enabledProperty1,
                              final String enabledProperty2,
                              final String bypassProperty) {
        super(virtualDeviceFX,
                new DefaultControlParameter("enabled1Property", enabledProperty1),
                new DefaultControlParameter(ENABLED2_PROPERTY, enabledProperty2),
                new DefaultControlParameter(BYPASS_PROPERTY, bypassProperty));
    }

    /**
     * Form with a single enable property, where enabled2 keeps its default of true.
     */
    public FastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX,
                              final String enabledProperty,
                              final String bypassProperty) {
        super(virtualDeviceFX,
                new DefaultControlParameter("enabled1Property", enabledProperty),
                new DefaultControlParameter(BYPASS_PROPERTY, bypassProperty));
    }

    /**
     * Network form, which adds the SRC-enable and module names used to detect an active HD SRC.
     */
    public FastSrcStatusLabel(final VirtualDeviceFX virtualDeviceFX,
                              final String enabledProperty,
                              final String bypassProperty,
                              final String srcEnabledProperty,
                              final String moduleProperty) {
        super(virtualDeviceFX,
                new DefaultControlParameter("enabled1Property", enabledProperty),
                new DefaultControlParameter(BYPASS_PROPERTY, bypassProperty),
                new DefaultControlParameter(SRC_ENABLED_PROPERTY, srcEnabledProperty),
                new DefaultControlParameter(MODULE_PROPERTY, moduleProperty));
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);
        enabled2 = new SimpleBooleanProperty(true);
        final String enabled2String = (String) getParameters().get(ENABLED2_PROPERTY);
        if (enabled2String != null) {
            final PropertyFX enabled2Property = virtualDeviceFX.getProperty(enabled2String);
            this.enabled2.bind(Bindings.createBooleanBinding(() ->
                            (Boolean) enabled2Property.getValue(Boolean.class),
                    enabled2Property.valueProperty()));
        }

        // Bypass is looked up without a null check; every constructor supplies a bypass name.
        bypass = new SimpleBooleanProperty();
        final String bypassString = (String) getParameters().get(BYPASS_PROPERTY);
        final PropertyFX bypassProperty = virtualDeviceFX.getProperty(bypassString);
        this.bypass.bind(Bindings.createBooleanBinding(() ->
                            (Boolean) bypassProperty.getValue(Boolean.class),
                bypassProperty.valueProperty()));

        srcEnabled = new SimpleBooleanProperty(false);
        final String srcEnabledPropertyString = (String) getParameters().get(SRC_ENABLED_PROPERTY);
        if (srcEnabledPropertyString != null) {
            final PropertyFX srcEnabledProperty = virtualDeviceFX.getProperty(srcEnabledPropertyString);
            srcEnabled.bind(Bindings.createBooleanBinding(() ->
                    (Boolean) srcEnabledProperty.getValue(Boolean.class), srcEnabledProperty.valueProperty()));
        }

        srcSupported = new SimpleBooleanProperty(false);
        final String modulePropertyString = (String) getParameters().get(MODULE_PROPERTY);
        if (modulePropertyString != null) {
            // The module value is read as a status property, not through getProperty.
            final PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);
            srcSupported.bind(Bindings.createBooleanBinding(() ->
                    (ProdigyData.NetworkSlot.isSrcSupported(moduleProperty.getValue())), moduleProperty.valueProperty()));
        }
    }

    /**
     * Trace: with enabled1 and enabled2 true, srcEnabled true and srcSupported true, the HD SRC is
     * active and the label is set off. If srcSupported is false, bypass true gives setBypass and
     * bypass false gives setActive.
     */
    public void updateStatus() {
        final boolean isEnabled = this.enabled1.get() && this.enabled2.get();
        final boolean isHdSrcActive = this.srcEnabled.get() && this.srcSupported.get();
        final boolean isBypass = bypass.get();
        if (isEnabled && !isHdSrcActive) {
            if (isBypass) {
                setBypass();
            } else {
                setActive();
            }
        } else setOff();

    }
}
