/*
 * A label that shows the name of one device slot. linkToProperties reads the GUI property
 * homeMetersMode. It then takes the slot at the index given by getSlotNameIndex from the list that
 * getSlotNames returns, and stores that slot's name and name-is-default bindings in protected
 * fields for subclasses to build their text from. setup caps the width and centres the text.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.eyelabels;

import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.geometry.Pos;
import javafx.scene.control.OverrunStyle;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class EyeLabel extends DefaultLabel {
    protected PropertyFX homeMetersMode;

    @DefaultListenable
    protected ReadOnlyStringProperty name;
    @DefaultListenable
    protected BooleanBinding nameDefault;

    /**
     * The base class gets an empty parameter array, so no default control parameters are passed.
     */
    protected EyeLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // A name wider than 105 is cut in the middle with an ellipsis, so both its start and its
        // end stay visible.
        setMaxWidth(105.0);
        setAlignment(Pos.CENTER);
        setTextAlignment(TextAlignment.CENTER);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
    }

    /**
     * Subclasses read homeMetersMode, name and nameDefault, which stay null until this method has
     * run, so it must be called before any code that uses them.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        homeMetersMode = virtualDeviceFX.getGuiProperty("homeMetersMode");

        int index = getSlotNameIndex();
        List<ProdigySlotNameFacade> slotNames = getSlotNames(virtualDeviceFX);
        // If the list has fewer than index + 1 elements, List.get throws
        // IndexOutOfBoundsException.
        ProdigySlotNameFacade facade = slotNames.get(index);

        nameDefault = facade.nameDefault();
        name = facade.nameProperty();
    }

    /**
     * возвращает коллекцию slotNames, в которой следует брать имя
     */
    protected abstract List<ProdigySlotNameFacade> getSlotNames(VirtualDeviceFX virtualDeviceFX);

    /**
     * возвращает индекс элемента slotName, который следует использовать
     */
    protected abstract int getSlotNameIndex();
}
