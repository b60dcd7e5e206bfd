/*
 * Edits the label of one automix group, chosen by its ordinal, in the device's Maven DSP facade.
 * The ordinal travels as a constructor parameter and is read back in linkToProperties. That method
 * binds the label property, installs the commit action and wraps the label's domain element, and
 * updateStatus copies the current label into the field.
 */
package pro.alvetro.directout.gui.maven.textfield.automix;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixGroupNameTextField extends DefaultTextField {

    private static final String PARAMETER_ORDINAL = "ordinal";

    @DefaultListenable
    private ObservableStringValue label;

    public MavenAutomixGroupNameTextField(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter[]{new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal)});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 200.0, 25.0);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The ordinal indexes the group list directly, so it must lie between zero and the list
        // size minus one.
        int groupOrdinal = (Integer) getParameters().get(PARAMETER_ORDINAL);

        AutomixGroupsFacade groupsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);

        label = groupFacade.labelProperty();

        setAction(() -> {
            String text = getText();
            // Only the exact empty string restores the stored label without writing. Text made
            // only of whitespace is passed to setLabel unchanged.
            if (Objects.equals(text, "")) {
                String oldName = groupFacade.getLabel();
                setText(oldName);
                return;
            }

            groupFacade.setLabel(text);
        });

        wrap(virtualDeviceFX, new ComponentDomainElementFX[]{groupFacade.getLabelComponentDomainElementFX()});
    }

    @Override
    public void updateStatus() {
        // Replaces any typed but uncommitted text with the current group label.
        String text = label.get();
        setText(text);
    }
}
