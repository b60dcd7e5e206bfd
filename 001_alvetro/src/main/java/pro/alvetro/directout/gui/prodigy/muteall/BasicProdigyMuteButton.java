/*
 * Base for toggle buttons bound to one or more boolean mute properties of a device, with the array
 * supplied by a subclass. setup sets the text, the style class and a fixed 85 by 45 size, then
 * fetches the array and passes it to wrap. linkToProperties installs the click handler, and
 * updateStatus sets the muted pseudo-class. setup must run first, because the other two read
 * propertiesFX.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import java.util.Locale;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.control.OverrunStyle;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public abstract class BasicProdigyMuteButton extends DefaultButton {

    private static final String PARAMETER_LABEL = "label";
    private static final String PARAMETER_ORDINAL = "ordinal";

    private PropertyFX[] propertiesFX;

    private boolean mute;

    public BasicProdigyMuteButton(VirtualDeviceFX virtualDeviceFX, String label) {
        // Ordinal -1 means no slot-name binding, so the button shows only the given label.
        this(virtualDeviceFX, label, -1);
    }

    public BasicProdigyMuteButton(VirtualDeviceFX virtualDeviceFX, String label, int slotNameOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_LABEL, label),
                new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal));
        setTextAlignment(TextAlignment.CENTER);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        //set text if available
        String label = (String) getParameters().get(PARAMETER_LABEL);
        if(label != null) {
            setText(label);
        } else {
            // Without a label, a non-negative ordinal binds the text to the output slot name at
            // that index, upper-cased with Locale.ROOT, so a name "Out 9" shows MUTE over OUT 9.
            // Ordinal -1 leaves the text unset.
            int ordinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
            if(ordinal > -1){
                ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
                ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesOut();
                ProdigySlotNameFacade slotNameFacade = slotNameList.get(ordinal);
                textProperty().bind(Bindings.createStringBinding(() -> {
                    String name = slotNameFacade.getName();
                    return ("MUTE\n" + name).toUpperCase(Locale.ROOT);
                }, slotNameFacade.nameProperty()));
                setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
            }

        }
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.MUTE_BUTTON);

        setPrefSize(85, 45);
        setMinSize(85, 45);
        setMaxSize(85, 45);

        propertiesFX = getPropertiesFX(virtualDeviceFX);

        //init local variables
        mute = true;
        // AND over all values, true only if every property is true. The values must be non-null
        // Booleans, since a null would throw on unboxing.
        for (PropertyFX propertyFX : propertiesFX) {
            Boolean value = (Boolean) propertyFX.getValue();
            mute = mute && value;
        }

        wrap(virtualDeviceFX, propertiesFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setOnAction(propertyActionFX -> {
            // Clicks are ignored while ClickProtectionManager reports them disabled.
            boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
            if(!clickEnabled) {
                return;
            }
            // Inverts the group state. With values true and false, isMute is false, so both are
            // set to true; only when all are true are they all cleared.
            boolean mute = !isMute();
            for (PropertyFX propertyFX : propertiesFX) {
                propertyFX.setValue(mute);
            }
        });
    }

    private boolean isMute() {
        boolean isMute = true;
        for (PropertyFX propertyFX : propertiesFX) {
            isMute = isMute && (Boolean) propertyFX.getValue();
        }
        return isMute;
    }

    public void updateStatus() {
        boolean tmpMute = true;
        for (PropertyFX fx : propertiesFX) {
            Boolean value = (Boolean) fx.getValue();
            if(!value){
                tmpMute = false;
                break;
            }
        }
        // Sets the muted CSS pseudo-class only when every value is true. An empty array counts as
        // muted.
        pseudoClassStateChanged(PseudoClass.getPseudoClass("muted"), tmpMute);
    }

    /**
     * Returns the device properties this button controls; setup calls it once.
     */
    protected abstract PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX);

}
