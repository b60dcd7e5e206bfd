/*
 * LED for a network module's SRC flag that is addressed by device property names rather than
 * facades. The label, the module status property name, the SRC property name and an optional
 * warning text all arrive as parameters. setup shows the label as fixed text. linkToProperties
 * resolves the two properties and installs a click handler that flips the SRC value, asking for
 * confirmation first when enabling with a non-blank warning. updateStatus shows the LED only for
 * standard module types that support SRC.
 */
package pro.alvetro.directout.gui.maven.led.clock.src;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.generic.util.clock.SrcPopupHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetSrcLed extends DefaultOnOffLed {

    private static final String PARAMETER_MODULE = "module";
    private static final String PARAMETER_SRC = "src";

    public static final String PARAMETER_WARNING = "enableWarning";

    /**
     * Resolved in linkToProperties from the names held in the parameters; updateStatus reads both,
     * so linking must run first.
     */
    protected PropertyFX moduleProperty;
    protected PropertyFX srcProperty;
    /**
     * May be null; a null or blank value skips the confirmation popup.
     */
    private ObservableStringValue enableWarning;

    public MavenNetSrcLed(VirtualDeviceFX virtualDeviceFX, String label, String moduleProperty, String srcProperty, ObservableStringValue enableWarning) {
        super(
                virtualDeviceFX,
                40.0,
                20.0,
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
        removeStandardTextListener(); // remove standard text listener in order to set text value to label
        setText(label);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String modulePropertyString = (String) getParameters().get(PARAMETER_MODULE);
        // The module is read from the status properties, while SRC comes from the regular
        // properties it also writes to.
        moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);

        String srcPropertyString = (String) getParameters().get(PARAMETER_SRC);
        srcProperty = virtualDeviceFX.getProperty(srcPropertyString);

        enableWarning = (ObservableStringValue) getParameters().get(PARAMETER_WARNING);

        setOnMouseClicked(event -> {
            Boolean enabled = (Boolean) srcProperty.getValue(Boolean.class);
            boolean toSet = !enabled;

            boolean proceed = true;
            // Only enabling can prompt; turning SRC off never shows the popup.
            if(toSet && !Objects.isNull(enableWarning) && !enableWarning.get().isBlank()) {
                // The popup's result decides whether the new value is written.
                proceed = SrcPopupHelper.showSrcEnablePopup(enableWarning.get());
            }

            if(proceed) {
                srcProperty.setValue(toSet);
            }
        });

    }

    public void updateStatus() {
        // The module status holds an integer code, which is mapped both to an SRC support flag and
        // to a NetworkSlot.
        Integer code = (Integer) moduleProperty.getValue(Integer.class);
        boolean isSrcSupported = MavenData.NetworkSlot.codeIsSrcSupported(code);
        MavenData.NetworkSlot fromCode = MavenData.NetworkSlot.getFromCode(code);

        // When hidden, the selected state is left as it was and is not refreshed.
        if (fromCode.isStandard() && isSrcSupported) {
            setVisible(true);
            Boolean value = (Boolean) srcProperty.getValue(Boolean.class);
            setSelected(value);
        } else {
            setVisible(false);
        }
    }

}
