/*
 * Drives a labelled on/off LED for the SRC setting of a network module. The module status property
 * and the SRC property are given by name and resolved on the device in linkToProperties, which
 * also installs the click handler. updateStatus shows the LED only while the module's status code
 * maps to a standard network slot type that supports SRC, and then mirrors the SRC value. A click
 * inverts the SRC property, asking for confirmation first when enabling and a non-blank warning
 * text is present.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.src;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.generic.util.clock.SrcPopupHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetSrcLed extends DefaultOnOffLed {
    private static final String PARAMETER_MODULE = "module";
    private static final String PARAMETER_SRC = "src";
    public static final String PARAMETER_WARNING = "enableWarning";

    protected PropertyFX moduleProperty;
    protected PropertyFX srcProperty;
    /**
     * Optional warning text, read at click time, so a change to the observable value takes effect
     * on the next click; null or blank text skips the popup.
     */
    private ObservableStringValue enableWarning;

    public AceNetSrcLed(final VirtualDeviceFX virtualDeviceFX, final String label, final String moduleProperty, final String srcProperty,
                        final ObservableStringValue enableWarning) {

        super(virtualDeviceFX, 40.0, 20.0,
                new DefaultControlParameter<>("label", label),
                new DefaultControlParameter<>(PARAMETER_MODULE, moduleProperty),
                new DefaultControlParameter<>(PARAMETER_SRC, srcProperty),
                new DefaultControlParameter<>(PARAMETER_WARNING, enableWarning)
        );
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        final String label = (String) getParameters().get("label");
        // The base text listener is dropped, and the constructor's label is set as fixed text in
        // its place.
        removeStandardTextListener();
        setText(label);
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        String modulePropertyString = (String) getParameters().get(PARAMETER_MODULE);
        this.moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);
        final String srcPropertyString = (String) getParameters().get(PARAMETER_SRC);
        this.srcProperty = virtualDeviceFX.getProperty(srcPropertyString);
        this.enableWarning = (ObservableStringValue) getParameters().get(PARAMETER_WARNING);
        setOnMouseClicked(event -> {
            final Boolean enabled = (Boolean) srcProperty.getValue(Boolean.class);
            final boolean toSet = !enabled;
            boolean proceed = true;
            if (toSet && !Objects.isNull(enableWarning) && !enableWarning.get().isBlank()) {
                // Only enabling can prompt, while disabling always proceeds; the helper's return
                // value decides whether the property is written.
                proceed = SrcPopupHelper.showSrcEnablePopup(enableWarning.get());
            }
            if (proceed) {
                srcProperty.setValue(toSet);
            }
        });
    }

    @Override
    public void updateStatus() {
        // Both checks use the same module code; if either fails, the LED is hidden rather than
        // disabled and the SRC value is not read.
        final Integer code = (Integer) moduleProperty.getValue(Integer.class);
        final boolean isSrcSupported = AceData.NetworkSlot.codeIsSrcSupported(code);
        final AceData.NetworkSlot fromCode = AceData.NetworkSlot.getFromCode(code);
        if (fromCode.isStandard() && isSrcSupported) {
            setVisible(true);
            final Boolean value = (Boolean) srcProperty.getValue(Boolean.class);
            setSelected(value);
            return;
        }
        setVisible(false);
    }

}
