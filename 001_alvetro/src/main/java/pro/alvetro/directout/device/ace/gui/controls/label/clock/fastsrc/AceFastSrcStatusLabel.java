/*
 * Shows one of three states (bypass, active or off) for a processing stage, based on up to four
 * device properties named by the constructor strings, along with the first enable flag held by
 * StatusLabel. linkToProperties must run before updateStatus, because it creates every boolean
 * field here. Each field is bound to its device property when a name was given and otherwise keeps
 * a fixed default. updateStatus combines the flags and calls setBypass, setActive or setOff.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.clock.fastsrc;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.prodigy.clock.StatusLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceFastSrcStatusLabel extends StatusLabel {
    /**
     * The first enable key is passed as the literal "enabled1Property" in each constructor; only
     * the remaining keys have constants here.
     */
    private static final String ENABLED2_PROPERTY = "enabled2Property";
    private static final String BYPASS_PROPERTY = "bypassProperty";
    private static final String SRC_ENABLED_PROPERTY = "srcEnabled";
    private static final String MODULE_PROPERTY = "module";

    @DefaultListenable
    private BooleanProperty enabled2;

    @DefaultListenable
    private BooleanProperty bypass;

    @DefaultListenable
    private SimpleBooleanProperty srcEnabled;

    @DefaultListenable
    private SimpleBooleanProperty srcSupported;

    /**
     * Three-string form: the label counts as enabled only when both enable properties are true.
     */
    public AceFastSrcStatusLabel(VirtualDeviceFX virtualDeviceFX, String enabled1String, String enabled2String, String bypassString) {
        super(virtualDeviceFX, new DefaultControlParameter("enabled1Property", enabled1String), new DefaultControlParameter(ENABLED2_PROPERTY, enabled2String), new DefaultControlParameter(BYPASS_PROPERTY, bypassString));
    }

    /**
     * Two-string form: no second enable name, so enabled2 keeps its default of true and does not
     * restrict the result.
     */
    public AceFastSrcStatusLabel(VirtualDeviceFX virtualDeviceFX, String enabledString, String bypassString) {
        super(virtualDeviceFX, new DefaultControlParameter("enabled1Property", enabledString), new DefaultControlParameter(BYPASS_PROPERTY, bypassString));
    }

    /**
     * Four-string form adds the source-enabled and module names. Without them, srcEnabled and
     * srcSupported stay false, so the stage is never treated as HD SRC active.
     */
    public AceFastSrcStatusLabel(VirtualDeviceFX virtualDeviceFX, String enabledString, String bypassString, String srcEnabled, String module) {
        super(virtualDeviceFX, new DefaultControlParameter("enabled1Property", enabledString), new DefaultControlParameter(BYPASS_PROPERTY, bypassString), new DefaultControlParameter(SRC_ENABLED_PROPERTY, srcEnabled), new DefaultControlParameter(MODULE_PROPERTY, module));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        super.linkToProperties(virtualDeviceFX);

        // Defaults to true so that a missing second flag leaves the result equal to enabled1
        // alone.
        this.enabled2 = new SimpleBooleanProperty(true);
        String enabled2String = (String) this.getParameters().get(ENABLED2_PROPERTY);
        if (enabled2String != null) {
            PropertyFX enabled2Property = virtualDeviceFX.getProperty(enabled2String);
            // The binding is recomputed whenever the device property's value changes, reading it
            // as a Boolean.
            this.enabled2.bind(Bindings.createBooleanBinding(() -> enabled2Property.getValue(Boolean.class), enabled2Property.valueProperty()));
        }

        this.bypass = new SimpleBooleanProperty();
        String bypassString = (String) this.getParameters().get(BYPASS_PROPERTY);
        // Unlike the other names, the bypass name is looked up unconditionally; every constructor
        // supplies it.
        PropertyFX bypassProperty = virtualDeviceFX.getProperty(bypassString);
        this.bypass.bind(Bindings.createBooleanBinding(() -> bypassProperty.getValue(Boolean.class), bypassProperty.valueProperty()));

        this.srcEnabled = new SimpleBooleanProperty(false);
        String srcEnabledPropertyString = (String) this.getParameters().get(SRC_ENABLED_PROPERTY);
        if (srcEnabledPropertyString != null) {
            PropertyFX srcEnabledProperty = virtualDeviceFX.getProperty(srcEnabledPropertyString);
            this.srcEnabled.bind(Bindings.createBooleanBinding(() -> srcEnabledProperty.getValue(Boolean.class), srcEnabledProperty.valueProperty()));
        }

        this.srcSupported = new SimpleBooleanProperty(false);
        String modulePropertyString = (String) this.getParameters().get(MODULE_PROPERTY);
        if (modulePropertyString != null) {
            // The module comes from a status property rather than a regular one, and it counts as
            // supported only when its value passes the network slot's support check.
            PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);
            this.srcSupported.bind(Bindings.createBooleanBinding(() -> AceData.NetworkSlot.codeIsSrcSupported(moduleProperty.getValue()), moduleProperty.valueProperty()));
        }
    }

    public void updateStatus() {
        // For example, if both enables are true, srcEnabled is true and srcSupported is true,
        // isHdSrcActive is true and the label goes off. If srcSupported were false, the bypass
        // flag would then choose between setBypass and setActive.
        boolean isEnabled = this.enabled1.get() &&  this.enabled2.get();
        boolean isHdSrcActive = this.srcEnabled.get() && this.srcSupported.get();
        boolean isBypass = this.bypass.get();

        // The label shows bypass or active only while enabled and with no active HD SRC; every
        // other combination turns it off.
        if (isEnabled && !isHdSrcActive) {
            if (isBypass) {
                this.setBypass();
            } else {
                this.setActive();
            }
        } else {
            this.setOff();
        }
    }
}
