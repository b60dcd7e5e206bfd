/*
 * Shows a fixed MADI redundancy notice that is visible whenever the redundancy mode read from a
 * device property is anything other than PRIORITY_OFF. The property name comes from the
 * constructor, is kept as a control parameter and is resolved in linkToProperties. There a binding
 * converts the property's integer code to a MadiRedundancy value, and updateStatus reads that
 * converted value to set visibility.
 */
package pro.alvetro.directout.gui.prodigy.status.text;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.components.presentation.util.ServiceStatusText;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMadiRedundancyStatusText extends ServiceStatusText {
    private static final String TEXT = "MADI Redundancy ACTIVE";
    /**
     * Key under which the property name is stored and later looked up.
     */
    private static final String PARAMETER_THE_STRING = "theString";
    @DefaultListenable
    private ReadOnlyObjectWrapper<ASMData.MadiRedundancy> madiRedundancyMode;

    public ProdigyMadiRedundancyStatusText(VirtualDeviceFX virtualDeviceFX, String madiRedundancyString) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_THE_STRING, madiRedundancyString));
    }

    @Override
    protected String getTheText() {
        return TEXT;
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String theString = (String)getParameters().get(PARAMETER_THE_STRING);
        PropertyFX madiRedundancyProperty = virtualDeviceFX.getProperty(theString);
        madiRedundancyMode = new ReadOnlyObjectWrapper<>();
        // Recomputed each time the property's value changes, so madiRedundancyMode holds the mode
        // for the latest code.
        madiRedundancyMode.bind(Bindings.createObjectBinding(() -> {
            Integer code = madiRedundancyProperty.getValue(Integer.class);
            return ASMData.MadiRedundancy.getFromCode(code);
        }, madiRedundancyProperty.valueProperty()));
    }

    @Override
    public void updateStatus() {
        ASMData.MadiRedundancy currentMode = madiRedundancyMode.get();
        // Objects.equals keeps a null mode from throwing. A null mode counts as not off, so the
        // text shows.
        boolean visible = !Objects.equals(currentMode, ASMData.MadiRedundancy.PRIORITY_OFF);
        setVisible(visible);
    }
}
