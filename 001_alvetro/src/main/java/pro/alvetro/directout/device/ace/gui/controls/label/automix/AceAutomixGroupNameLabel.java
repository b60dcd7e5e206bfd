/*
 * Shows the name of one automix group as the label's text. The group is chosen by an ordinal given
 * at construction: linkToProperties reaches the device's automix group list through its DSP
 * facade, keeps that group's label property and wraps the group's label domain element, and
 * updateStatus then copies the property value into the text. relinkToProperties can later point
 * the label at another group, and wrap clears any snapshot wrapping of this control before
 * delegating. With no ordinal the label stays unlinked and shows " - ".
 */
package pro.alvetro.directout.device.ace.gui.controls.label.automix;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixGroupNameLabel extends DefaultLabel implements RebindableControl<AutomixGroupFacade> {
    /**
     * Key under which the group ordinal is stored in the control parameters and read back in
     * linkToProperties.
     */
    private static final String PARAMETER_ORDINAL = "ordinal";
    private AutomixGroupFacade groupFacade;

    /**
     * Label property of the current group, set by linkToProperties or relinkToProperties and read
     * by updateStatus.
     */
    @DefaultListenable
    private ReadOnlyStringProperty label;

    /**
     * Without an ordinal parameter, linkToProperties finds nothing to link, so groupFacade stays
     * null and updateStatus shows the placeholder until relinkToProperties is called.
     */
    public AceAutomixGroupNameLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public AceAutomixGroupNameLabel(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setFont(FontManager.getFont("Arial Bold", 15.0));
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The parameter is read as a boxed Integer so that its absence shows up as null rather
        // than failing on unboxing.
        Integer groupOrdinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
        if (groupOrdinal != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

            AceDspFacade dspFacade = theFacade.getDspFacade();
            AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
            ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
            // The ordinal is used directly as a list index, so it must lie within the group list's
            // range.
            this.groupFacade = groupList.get(groupOrdinal);

            this.label = this.groupFacade.labelProperty();

            super.wrap(virtualDeviceFX, this.groupFacade.getLabelComponentDomainElementFX());
        }
    }

    public void updateStatus() {
        // A null group facade means neither linkToProperties nor relinkToProperties has supplied a
        // group.
        if (this.groupFacade == null) {
            this.setText(" - ");
            return;
        }

        String text = this.label.get();
        this.setText(text);
    }

    @Override
    public void relinkToProperties(AutomixGroupFacade facade) {
        this.groupFacade = facade;
        this.label = facade.labelProperty();
    }

    @Override
    public void wrap(VirtualDeviceFX deviceFX, ComponentDomainElementFX<?>... components) {
        // Snapshot wrapping of this control is removed before the new components are wrapped.
        SnapshotComponentWrapper.unwrap(this);

        super.wrap(deviceFX, components);
    }

}
