/*
 * Abstract base for device mute buttons driven by a set of boolean device properties that
 * subclasses supply. setup sets the text from either a fixed label or a bound output slot name,
 * fixes the size at 85 by 45 and fetches the properties. Once linkToProperties has installed the
 * click handler, a click unmutes every property if all are true and mutes every one otherwise.
 * updateStatus sets a "muted" CSS pseudo-class when all properties are true, so the appearance
 * comes from the stylesheet.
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
        // An ordinal of -1 means no slot name is used, so only the fixed label sets the text.
        this(virtualDeviceFX, label, -1);
    }

    public BasicProdigyMuteButton(VirtualDeviceFX virtualDeviceFX, String label, int slotNameOrdinal) {
        // Both values are passed as named control parameters and read back in setup through these
        // keys.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_LABEL, label), new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal));

        setTextAlignment(TextAlignment.CENTER);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        String label = (String) getParameters().get(PARAMETER_LABEL);
        // A non-null label takes priority over the slot ordinal.
        if (label != null){
            setText(label);
        } else {
            int ordinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
            // Any negative ordinal with a null label leaves the text unset.
            if (ordinal > -1){
                ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
                ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesOut();
                // The ordinal indexes the list of output slot names; a value beyond its size
                // throws IndexOutOfBoundsException.
                ProdigySlotNameFacade slotNameFacade = slotNameList.get(ordinal);

                textProperty().bind(
                        Bindings.createStringBinding(
                                () -> {
                                    String name = slotNameFacade.getName();
                                    // Example: a slot named "Stage" shows "MUTE" over "STAGE".
                                    // Locale.ROOT keeps the uppercasing independent of the default
                                    // locale.
                                    return ("MUTE\n" + name).toUpperCase(Locale.ROOT);
                                },
                                slotNameFacade.nameProperty()
                        )
                );

                // Long slot names are shortened in the middle rather than at the end.
                setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
            }
        }
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.MUTE_BUTTON);

        // Min, pref and max are all equal, so layout cannot resize the button.
        setPrefSize(85, 45);
        setMinSize(85, 45);
        setMaxSize(85, 45);

        // mute manager setup
        propertiesFX = getPropertiesFX(virtualDeviceFX);

        mute = true;
        for (PropertyFX propertyFX : propertiesFX) {
            Boolean value = (Boolean) propertyFX.getValue();
            mute = mute && value;
        }

        wrap(virtualDeviceFX, propertiesFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setOnAction(event -> {
            // When click protection is active, the click is ignored and no property changes.
            boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
            if (!clickEnabled)
                return;

            // Example: if all properties are true the new value is false; if any is false every
            // property becomes true.
            boolean mute = !isMute();

            for (PropertyFX propertyFX : propertiesFX) {
                propertyFX.setValue(mute);
            }

        });
    }

    /**
     * ANDs every property value; an empty array counts as muted.
     */
    private boolean isMute(){
        boolean isMute = true;
        for (PropertyFX propertyFX : propertiesFX) {
            isMute = isMute && (Boolean)propertyFX.getValue();
        }
        return isMute;
    }

    /**
     * Same rule as isMute, but it stops at the first unmuted property.
     */
    public void updateStatus() {
        boolean tmpMute = true;
        for (PropertyFX fx : this.propertiesFX) {
            Boolean value = (Boolean) fx.getValue();
            if (!value) {
                tmpMute = false;
                break;
            }
        }
        // Only the pseudo-class changes here; the mute-button style class decides how "muted"
        // looks.
        pseudoClassStateChanged(PseudoClass.getPseudoClass("muted"), tmpMute);
    }

    protected abstract PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX);

}
