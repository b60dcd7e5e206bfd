/*
 * Label showing the full name of one device slot, which relinkToProperties can switch to another
 * slot at runtime. The slot facade and its name property are set together there. updateStatus
 * reads them to show the name, and it hides the label for empty slots.
 */
package pro.alvetro.directout.gui.prodigy.label;

import java.util.Objects;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicSlotNameLabel
        extends DefaultLabel
        implements RebindableControl<ProdigySlotNameFacade>
{
    private ProdigySlotNameFacade slotNameFacade;

    @DefaultListenable protected ReadOnlyStringProperty name;

    public DynamicSlotNameLabel(VirtualDeviceFX virtualDeviceFX) {
        // No control parameters: the slot shown comes only from relinkToProperties.
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        setFont(FontManager.getFont("Arial Bold", 13));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
        if (slotNameFacade == null) {
            setText("");
            setVisible(false);
            return;
        }
        ProdigyData.SlotType module = slotNameFacade.getModule();
        // A slot counts as empty if its module equals any of the three EMPTY markers for I/O, MADI
        // or network slots; the text is still updated while the label is hidden.
        boolean slotEmpty = Objects.equals(module, ProdigyData.IOSlot.EMPTY);
        boolean madiSlotEmpty = Objects.equals(module, ProdigyData.MADISlot.EMPTY);
        boolean netSlotEmpty = Objects.equals(module, ProdigyData.NetworkSlot.EMPTY);
        setVisible(!(slotEmpty || madiSlotEmpty || netSlotEmpty));

        String theName = name.get();
        setText(theName);
    }

    @Override
    public void relinkToProperties(ProdigySlotNameFacade slotNameFacade) {
        this.slotNameFacade = slotNameFacade;
        // With a null facade the previous name property is kept, but updateStatus checks the
        // facade first and never reads that property.
        if(slotNameFacade!=null) {
            this.name = slotNameFacade.fullSlotNameProperty();
        }
    }
}
