package pro.alvetro.directout.gui.prodigy.label;

import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A {@link DefaultLabel} that dynamically displays Prodigy slot names
 */
public class DynamicSlotNameLabel extends DefaultLabel implements RebindableControl<ProdigySlotNameFacade> {
    /**
     * The current facade (changes dynamically based on interacted slot)
     */
    private ProdigySlotNameFacade slotNameFacade;

    @DefaultListenable
    protected ReadOnlyStringProperty name;

    public DynamicSlotNameLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @SuppressWarnings("JavadocReference")
    /**
     * {@inheritDoc} The label sets a CENTER_ELLIPSIS text overrun style to prevent the label's size to change if a
     * particularly long slot name is supplied
     */
    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // The CENTER_ELLIPSIS overrun is applied once here and is never changed by the status
        // updates below.
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        this.setFont(FontManager.getFont("Arial Bold", 13));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    /**
     * {@inheritDoc} The Label is hidden if showing EMPTY slots.
     */
    @Override
    public void updateStatus() {
        // if null facade is set
        if (this.slotNameFacade == null) {
            // then set text to empty & hide
            this.setText("");
            this.setVisible(false);
            return;
        }
        // A slot counts as empty when its module equals the EMPTY constant of any of the three
        // slot families. Objects.equals lets a null module through without throwing, and a null
        // module leaves the label visible.
        ASMData.SlotType module = slotNameFacade.getModule();
        boolean slotEmpty = Objects.equals(module, ProdigyData.IOSlot.EMPTY);
        boolean madiSlotEmpty = Objects.equals(module, ProdigyData.MADISlot.EMPTY);
        boolean netSlotEmpty = Objects.equals(module, ProdigyData.NetworkSlot.EMPTY);
        this.setVisible(!slotEmpty && !madiSlotEmpty && !netSlotEmpty);
        // name is replaced together with a non-null facade, so here it always belongs to the
        // current facade.
        String theName = this.name.get();
        this.setText(theName);
    }

    @Override
    public void relinkToProperties(ProdigySlotNameFacade slotNameFacade) {
        this.slotNameFacade = slotNameFacade;
        // A null facade keeps the previous name property, but updateStatus returns before reading
        // it.
        if (slotNameFacade != null) {
            this.name = slotNameFacade.fullSlotNameProperty();
        }
    }
}
