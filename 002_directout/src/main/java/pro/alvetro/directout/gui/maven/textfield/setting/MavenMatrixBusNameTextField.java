/*
 * Edits the name of one 64x64 matrix bus through the bus facade passed to the constructor, with no
 * virtual device handed to the base class. setup stores the facade and installs the commit action,
 * then linkToProperties binds the label property. setup must therefore run before
 * linkToProperties.
 */
package pro.alvetro.directout.gui.maven.textfield.setting;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixBusNameTextField extends DefaultTextField {

    private static final String PARAMETER_BUS_FACADE = "busFacade";
    private MavenMatrix64x64BusFacade busFacade;

    @DefaultListenable
    private ObservableStringValue label;

    public MavenMatrixBusNameTextField(MavenMatrix64x64BusFacade busFacade) {
        super(null, new DefaultControlParameter[]{new DefaultControlParameter(PARAMETER_BUS_FACADE, busFacade)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        busFacade = (MavenMatrix64x64BusFacade) getParameters().get(PARAMETER_BUS_FACADE);

        setAction(() -> {
            String newName = getText();
            // The name is trimmed, and text that is blank after trimming is ignored, leaving the
            // device label untouched. The label is written through the master facade, while it is
            // read from the bus facade itself.
            newName = newName.trim();

            if (newName.isBlank()) {
                return;
            }

            busFacade.getMaster().setLabel(newName);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        label = busFacade.labelProperty();
    }

    @Override
    public void updateStatus() {
        String text = label.get();
        setText(text);
    }
}
