/*
 * A toggle LED for a device's SRC setting that hides itself when the current module cannot use
 * SRC. The constructor only stores the label, the two property names and the warning source as
 * control parameters. `setup` shows the label. `linkToProperties` turns the names into live
 * properties and installs the click handler. `updateStatus` reads those properties, so
 * `linkToProperties` must run before it or before any click. Turning SRC on can first require a
 * confirmation popup.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.generic.util.clock.SrcPopupHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SrcOnOffLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODULE = "module";
    private static final String PARAMETER_SRC = "src";
    public static final String PARAMETER_WARNING = "enableWarning";

    protected PropertyFX moduleProperty;
    protected PropertyFX srcProperty;
    private ObservableStringValue enableWarning;

    public SrcOnOffLed(VirtualDeviceFX virtualDeviceFX, String label, String moduleProperty, String srcProperty, ObservableStringValue enableWarning) {
        // Each parameter is stored under the key that `setup` and `linkToProperties` read back, so
        // these keys and the lookups must stay in step. The warning is stored as the observable
        // itself, not its current text, so the click handler sees whatever text it holds at click
        // time.
        super(virtualDeviceFX, 40, 20,
                new DefaultControlParameter("label", label),
                new DefaultControlParameter(PARAMETER_MODULE, moduleProperty),
                new DefaultControlParameter(PARAMETER_SRC, srcProperty),
                new DefaultControlParameter(PARAMETER_WARNING, enableWarning)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        String label = (String) getParameters().get("label");

        // The standard text listener is removed before the fixed label is set, so the LED text
        // stays the given label.
        removeStandardTextListener();

        setText(label);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        String modulePropertyString = (String) getParameters().get(PARAMETER_MODULE);
        // The module code comes from the status properties, while SRC comes from the regular
        // properties, because only SRC is written back.
        moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);

        String srcPropertyString = (String) getParameters().get(PARAMETER_SRC);
        srcProperty = virtualDeviceFX.getProperty(srcPropertyString);

        enableWarning = (ObservableStringValue) getParameters().get(PARAMETER_WARNING);

        setOnMouseClicked(event -> {
            Boolean enabled = srcProperty.getValue(Boolean.class);

            // The target is the opposite of the current value: if SRC is true, the click aims to
            // set false.
            boolean toSet = !enabled;

            // Disabling, or enabling with no warning source or only blank warning text, writes
            // directly; a popup that returns false leaves the property unchanged.
            boolean proceed = true;
            /* Show warning only when trying to enable SRC and when it's needed. */
            if (toSet && !Objects.isNull(enableWarning) && !enableWarning.get().isBlank()) {
                proceed = SrcPopupHelper.showSrcEnablePopup(enableWarning.get());
            }

            if (proceed) {
                srcProperty.setValue(toSet);
            }
        });
    }

    public void updateStatus() {
        Integer code = moduleProperty.getValue(Integer.class);
        // The LED shows only when the slot code maps to a standard slot that also supports SRC.
        // Only then does the selection mirror the SRC value. Otherwise the LED is hidden and its
        // selection is left as it was.
        boolean isSrcSupported = ProdigyData.NetworkSlot.isSrcSupported(code);
        ProdigyData.NetworkSlot fromCode = ProdigyData.NetworkSlot.getFromCode(code);
        if (fromCode.isStandard() && isSrcSupported) {
            this.setVisible(true);
            Boolean value = srcProperty.getValue();
            setSelected(value);
        } else {
            setVisible(false);
        }
    }
}
