/*
 * Edits the label of one automix group on an ACE device, with the group picked by its position in
 * the groups list. The constructor stores that ordinal as a named control parameter.
 * linkToProperties reads the ordinal back, walks the ACE facade to the DSP, automix groups and
 * group facades, keeps the group's label property, installs the commit action and wraps the field
 * with the group's label domain element. updateStatus only copies that label into the field, so it
 * must not run before linkToProperties or label is still null.
 */
package pro.alvetro.directout.gui.ace.controls.textfield.automix;

import java.util.Objects;

import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixGroupNameTextField extends DefaultTextField {

    private static final String PARAMETER_ORDINAL = "ordinal";

    @DefaultListenable
    private ObservableStringValue label;


    public AceAutomixGroupNameTextField(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 200, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        // The cast unboxes the stored Integer, so a missing ordinal parameter fails here with a
        // NullPointerException.
        int groupOrdinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        // An ordinal outside the current group list, for example 8 in a list of 8 groups, throws
        // IndexOutOfBoundsException before any listener or wrap is set up.
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);


        label = groupFacade.labelProperty();


        // Add listeners
        setAction(() -> {

            String text = getText();
            // Only exactly empty text is refused, and the field is refilled with the group's
            // current label. Text such as "  " is not caught and is sent as the new label.
            if (Objects.equals(text, "")) {
                String oldName = groupFacade.getLabel();
                setText(oldName);
                return;
            }

            groupFacade.setLabel(text);

        });

        wrap(virtualDeviceFX, groupFacade.getLabelComponentDomainElementFX());


    }


    public void updateStatus() {

        String text = label.get();
        setText(text);

    }


}
