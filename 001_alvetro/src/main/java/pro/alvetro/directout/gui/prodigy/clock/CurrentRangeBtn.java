/*
 * Read-only button that shows the description of a clock range read from a named status property.
 * It shows the text "HD SRC" instead when sample rate conversion is active. The property names
 * come in as constructor parameters and linkToProperties resolves them. Only when both SRC-related
 * names are given does it bind hdSrcActive to the SRC enable flag and the module value, and
 * updateStatus then picks between the placeholder and the range description.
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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CurrentRangeBtn extends DefaultReadOnlyButton {

    protected final static String PLACEHOLDER_HD_SRC = "HD SRC";

    private final static String PARAMETER_MULTIPLIER_PROPERTY = "multiplierProperty";
    private final static String PARAMETER_SRC_ENABLED_PROPERTY = "srcEnabledProperty";
    private final static String PARAMETER_MODULE_PROPERTY = "moduleProperty";


    private PropertyFX multiplierProperty;

    @DefaultListenable
    private BooleanProperty hdSrcActive;

    public CurrentRangeBtn(final VirtualDeviceFX virtualDeviceFX, final String multiplierProperty, final String srcEnabledProperty, final String moduleProperty) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MULTIPLIER_PROPERTY, multiplierProperty),
                new DefaultControlParameter(PARAMETER_SRC_ENABLED_PROPERTY, srcEnabledProperty),
                new DefaultControlParameter(PARAMETER_MODULE_PROPERTY, moduleProperty));
    }

    public CurrentRangeBtn(final VirtualDeviceFX virtualDeviceFX, final String multiplierProperty) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MULTIPLIER_PROPERTY, multiplierProperty));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setPrefSize(SyncTabUtils.WIDTH_CONTROLS, 25d);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {

        final String multiplierPropertyString = (String) this.getParameters().get(PARAMETER_MULTIPLIER_PROPERTY);
        this.multiplierProperty = virtualDeviceFX.getStatusProperty(multiplierPropertyString);

        final String srcEnabledPropertyString = (String) this.getParameters().get(PARAMETER_SRC_ENABLED_PROPERTY);
        final String modulePropertyString = (String) this.getParameters().get(PARAMETER_MODULE_PROPERTY);

        // Without both names there is nothing to bind, so hdSrcActive stays null, isHdSrcActive
        // reports false and updateStatus always shows the range description.
        if (Objects.isNull(srcEnabledPropertyString) || Objects.isNull(modulePropertyString)) {
            return;
        }

        // The enable flag is read as a regular property, while the module value is read as a
        // status property.
        final PropertyFX srcEnabledProperty = virtualDeviceFX.getProperty(srcEnabledPropertyString);
        final PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);

        // The binding recomputes whenever the enable flag or the module value changes. It is true
        // only when SRC is enabled and the module supports SRC, so enabled SRC on an unsupported
        // module still shows the range.
        final BooleanBinding hdSrcActiveBinding = Bindings.createBooleanBinding(() -> {

            final boolean enabled = srcEnabledProperty.getValue(Boolean.class);
            final boolean srcSupported = ProdigyData.NetworkSlot.isSrcSupported(moduleProperty.getValue());

            return enabled && srcSupported;

        }, srcEnabledProperty.valueProperty(), moduleProperty.valueProperty());
        this.hdSrcActiveProperty().bind(hdSrcActiveBinding);
    }

    @Override
    public void updateStatus() {

        if (this.isHdSrcActive()) {

            this.setText(PLACEHOLDER_HD_SRC);

        } else {

            // The multiplier property holds an Integer code, which ClockRange.getFromCode turns
            // into the range whose description is displayed.
            final Integer multiplier = (Integer) this.multiplierProperty.getValue();
            final ProdigyData.ClockRange fromCode = ProdigyData.ClockRange.getFromCode(multiplier);
            final String clockRange = fromCode.getDescription();
            this.setText(clockRange);
        }


    }


    /**
     * Null-safe reader: when no binding was ever made the field is null, which counts as inactive.
     */
    protected boolean isHdSrcActive() {

        if (this.hdSrcActive == null) {
            return false;
        }

        return this.hdSrcActive.get();
    }

    /**
     * Creates the property lazily, starting at false, so the binding in linkToProperties has a
     * target.
     */
    protected BooleanProperty hdSrcActiveProperty() {

        if (this.hdSrcActive == null) {
            this.hdSrcActive = new SimpleBooleanProperty(false);
        }

        return hdSrcActive;
    }
}
