/*
 * Label naming the network card fitted in a module slot, optionally in bold. linkToProperties
 * takes the module type property of the module type facade at index 6. updateStatus maps that type
 * to a network slot description: SRC variants share their base type's text, EMPTY and UNKNOWN show
 * "None", and any other type keeps "-".
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.label;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ModuleTypeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3NetworkSlotLabel extends DefaultLabel {

    /**
     * Key under which the constructor stores the bold flag, read back in setup.
     */
    public static final String PARAMETER_BOLD = "bold";

    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ModuleType> moduleType;

    public Andiamo3NetworkSlotLabel(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, false);
    }

    public Andiamo3NetworkSlotLabel(VirtualDeviceFX virtualDeviceFX, boolean bold) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_BOLD, bold)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The cast and unboxing rely on the constructor always storing a Boolean under this key.
        boolean bold = (Boolean) getParameters().get(PARAMETER_BOLD);

        if ( bold ) {
            setFont(FontManager.getFont("Arial Bold", 13));
        }
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // The list entry is cast to Andiamo3ModuleTypeFacade; a different type at index 6 would
        // throw ClassCastException.
        moduleType = ((Andiamo3ModuleTypeFacade)Andiamo3Facade.getInstance(virtualDeviceFX).getModuleTypeFacades().get(6)).moduleTypeStatusProperty();
    }

    public void updateStatus() {
        Andiamo3Data.ModuleType moduleType = this.moduleType.get();
        // Remains "-" for any module type not handled by a case below.
        String text = "-";
        // Switching on a null enum throws, so the module type must be non-null here.
        switch (moduleType) {
            case RAV_IO:
            case RAV_SRC_IO:
                text = ProdigyData.NetworkSlot.RAV_IO.getDescription();
                break;
            case DANTE_IO:
            case DANTE_SRC_IO:
                text = ProdigyData.NetworkSlot.DANTE_IO.getDescription();
                break;
            case SG_IO:
            case SG_SRC_IO:
                text = ProdigyData.NetworkSlot.SG_IO.getDescription();
                break;
            case MILAN_IO:
                text = ProdigyData.NetworkSlot.MILAN_IO.getDescription();
                break;
            // These two types show "None", which is distinct from the "-" shown for unhandled
            // types.
            case EMPTY:
            case UNKNOWN:
                text = "None";
                break;
        }
        setText(text);
    }

}
