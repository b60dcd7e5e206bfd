/*
 * Shows the current clock range as read-only button text. By default the text is the description
 * of the ClockRange whose code is held in the multiplier status property. It is replaced by "HD
 * SRC" while the source-enabled setting is true and the module value passes isSrcSupported. The
 * constructors record property names as control parameters, linkToProperties resolves them and
 * builds the boolean binding, and updateStatus picks the text. linkToProperties must run before
 * updateStatus, because multiplierProperty is only assigned there.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CurrentRangeBtn extends DefaultReadOnlyButton {

    protected static final String PLACEHOLDER_HD_SRC = "HD SRC";

    private static final String PARAMETER_MULTIPLIER_PROPERTY = "multiplierProperty";
    private static final String PARAMETER_SRC_ENABLED_PROPERTY = "srcEnabledProperty";
    private static final String PARAMETER_MODULE_PROPERTY = "moduleProperty";

    private PropertyFX multiplierProperty;

    /**
     * Created lazily by hdSrcActiveProperty, so it stays null for buttons built without the
     * source-enabled and module parameters.
     */
    @DefaultListenable
    private BooleanProperty hdSrcActive;

    public CurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, String multiplierProperty, String srcEnabledProperty, String moduleProperty) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_MULTIPLIER_PROPERTY, multiplierProperty),
                new DefaultControlParameter(PARAMETER_SRC_ENABLED_PROPERTY, srcEnabledProperty),
                new DefaultControlParameter(PARAMETER_MODULE_PROPERTY, moduleProperty));
    }

    /**
     * Only the multiplier parameter is stored here, so linkToProperties returns early and the text
     * always comes from the multiplier code.
     */
    public CurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, String multiplierProperty) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MULTIPLIER_PROPERTY, multiplierProperty));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setPrefSize(SyncTabUtils.WIDTH_CONTROLS, 25.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String multiplierPropertyString = (String) getParameters().get(PARAMETER_MULTIPLIER_PROPERTY);
        multiplierProperty = virtualDeviceFX.getStatusProperty(multiplierPropertyString);

        String srcEnabledPropertyString = (String) getParameters().get(PARAMETER_SRC_ENABLED_PROPERTY);
        String modulePropertyString = (String) getParameters().get(PARAMETER_MODULE_PROPERTY);

        // The HD SRC check needs both extra names; if either is missing, no binding is made and
        // isHdSrcActive keeps returning false.
        if (Objects.isNull(srcEnabledPropertyString) || Objects.isNull(modulePropertyString))
            return;

        PropertyFX srcEnabledProperty = virtualDeviceFX.getProperty(srcEnabledPropertyString);
        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);

        // Recomputed whenever either observed value property changes; enabled true with a module
        // rejected by isSrcSupported gives false, and a null enabled value throws on unboxing.
        BooleanBinding hdSrcActiveBinding = Bindings.createBooleanBinding(() -> {

            boolean enabled = srcEnabledProperty.getValue(Boolean.class);
            boolean srcSupported = ProdigyData.NetworkSlot.isSrcSupported(moduleProperty.getValue());

            return enabled && srcSupported;
        }, srcEnabledProperty.valueProperty(), moduleProperty.valueProperty());

        // Binding through the accessor creates the property on first use.
        hdSrcActiveProperty().bind(hdSrcActiveBinding);

    }

    public void updateStatus() {
        // The HD SRC text takes priority over any range description.
        if(isHdSrcActive()) {
            setText(PLACEHOLDER_HD_SRC);
        } else {
            Integer multiplier = multiplierProperty.getValue();
            // The integer read as the multiplier is used as a ClockRange code, and that constant's
            // description becomes the text.
            ASMData.ClockRange fromCode = ASMData.ClockRange.getFromCode(multiplier);
            String clockRange = fromCode.getDescription();
            setText(clockRange);
        }
    }

    protected boolean isHdSrcActive() {
        // Null means no binding was ever made, which counts as inactive.
        if(hdSrcActive == null)
            return false;
        return hdSrcActive.get();
    }

    protected BooleanProperty hdSrcActiveProperty() {
        if(hdSrcActive == null)
            hdSrcActive = new SimpleBooleanProperty(false);
        return hdSrcActive;
    }
}
