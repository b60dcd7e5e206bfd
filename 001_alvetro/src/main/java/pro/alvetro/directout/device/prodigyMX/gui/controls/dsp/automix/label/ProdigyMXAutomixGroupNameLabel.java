/*
 * Shows the label text of one automix group as a bold label. linkToProperties picks the group
 * facade by the ordinal parameter and keeps its label property, and updateStatus copies that text
 * into the label. relinkToProperties switches to another group facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.label;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXAutomixGroupNameLabel
        extends DefaultLabel
        implements RebindableControl<AutomixGroupFacade> {

    /**
     * Read in linkToProperties; the only constructor sets no parameters itself, so a null value
     * leaves the label unlinked.
     */
    private static final String PARAMETER_ORDINAL = "ordinal";

    private AutomixGroupFacade groupFacade;

    @DefaultListenable
    private ReadOnlyStringProperty label;

    public ProdigyMXAutomixGroupNameLabel(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Long group names are cut in the middle with an ellipsis, so both ends stay visible.
        this.setFont(FontManager.getFont("Arial Bold", 15));
        this.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
    }

    @Override
    public void linkToProperties(
            final VirtualDeviceFX virtualDeviceFX
    ) {
        final Integer groupOrdinal = (Integer) this.getParameters().get(PARAMETER_ORDINAL);
        if (groupOrdinal != null) {
            final AutomixGroupsFacade groupsFacade =
                    ProdigyMXFacade.getInstance(virtualDeviceFX)
                            .getDspFacade()
                            .getAutomixGroupsFacade();
            final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
            // The ordinal is a zero-based index into the groups list; an index out of range throws
            // IndexOutOfBoundsException.
            groupFacade = groupList.get(groupOrdinal);
            label = groupFacade.labelProperty();
            // This goes straight to the superclass wrap, skipping the override's unwrap step.
            super.wrap(
                    virtualDeviceFX,
                    groupFacade.getLabelComponentDomainElementFX()
            );
        }
    }

    @Override
    public void updateStatus() {
        if (groupFacade == null) {
            // With no linked group the label shows a placeholder dash.
            this.setText(" - ");
            return;
        }

        final String text = label.get();
        this.setText(text);
    }

    @Override
    public void relinkToProperties(
            final AutomixGroupFacade facade
    ) {
        // facade must be non-null, since labelProperty is called on it without a check.
        this.groupFacade = facade;
        this.label = groupFacade.labelProperty();
    }

    @Override
    public void wrap(
            VirtualDeviceFX deviceFX,
            ComponentDomainElementFX<?>... components
    ) {
        // Unwraps this control from SnapshotComponentWrapper first, then delegates to the
        // superclass.
        SnapshotComponentWrapper.unwrap(this);
        super.wrap(deviceFX, components);
    }
}
