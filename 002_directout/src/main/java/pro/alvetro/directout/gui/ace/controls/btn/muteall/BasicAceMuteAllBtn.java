/*
 * Base JavaFX button that toggles one or more mute-all properties of a device. The constructors
 * only store the label, slot ordinal and mute group as named parameters. setup reads these back,
 * sets either fixed text or text bound to an output slot name, wraps the PropertyFX array and
 * installs the click handler. A click inverts the combined state of all properties. updateStatus
 * sets the "muted" pseudo-class from the observables that setup collects as its last step.
 */
package pro.alvetro.directout.gui.ace.controls.btn.muteall;

import java.util.Locale;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.control.OverrunStyle;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class BasicAceMuteAllBtn extends DefaultButton {

    private final static String PARAMETER_LABEL = "label";
    private final static String PARAMETER_ORDINAL = "ordinal";

    private final static String PARAMETER_MUTE_GROUP = "muteGroup";


    /**
     * updateStatus iterates this list, which is only assigned at the very end of setup, so setup
     * must run before updateStatus.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> muteAllObservables;

    /**
     * Fixed-text variant; ordinal -1 marks that no slot name is used.
     */
    public BasicAceMuteAllBtn(VirtualDeviceFX virtualDeviceFX, String label, AceData.MuteGroup muteGroup) {
        this(virtualDeviceFX, label, -1, muteGroup);
    }

    /**
     * Slot-name variant; the null label makes setup derive the text from the output slot at this
     * ordinal.
     */
    public BasicAceMuteAllBtn(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal, AceData.MuteGroup muteGroup) {
        this(virtualDeviceFX, null, slotNameOrdinal, muteGroup);
    }

    /**
     * Nothing is resolved here, because setup and the lookup methods read the values back later
     * under these keys.
     */
    public BasicAceMuteAllBtn(VirtualDeviceFX virtualDeviceFX, String label, int slotNameOrdinal, AceData.MuteGroup muteGroup) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_LABEL, label),
                new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal),
                new DefaultControlParameter(PARAMETER_MUTE_GROUP, muteGroup));
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        super.setup(virtualDeviceFX);

        this.setTextAlignment(TextAlignment.CENTER);


        // A non-null label wins, and the ordinal is then ignored.
        String label = (String) getParameters().get(PARAMETER_LABEL);
        if (label != null) {
            this.setText(label);
        } else {
            // without a fixed label the text follows the name of the output slot
            int ordinal = (int) getParameters().get(PARAMETER_ORDINAL);
            // If the label is null and the ordinal is -1, no text is set here.
            if (ordinal > -1) {

                AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);

                ObservableList<AceSlotNameFacade> nameList = slotsNamesFacade.getSlotNamesOut();

                // The ordinal indexes the out-slot name list directly, so it must be within the
                // list size; for example, MADI1 uses index 2, the third entry.
                AceSlotNameFacade nameFacade = nameList.get(ordinal);

                // The binding updates the text whenever the slot is renamed, so a name "madi a"
                // shows as MUTE over MADI A. Locale.ROOT keeps the upper-casing independent of the
                // default locale.
                textProperty().bind(Bindings.createStringBinding(() -> {
                    String name = nameFacade.getName();
                    return ("MUTE\n" + name).toUpperCase(Locale.ROOT);
                }, nameFacade.nameProperty()));

                // Long names are shortened in the middle with an ellipsis rather than at the end.
                setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
            }

        }


        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.MUTE_BUTTON);

        GUIHelper.setPrefSize(this, 85D, 45D);

        // The array is fetched once and shared by wrap and the click handler below.
        PropertyFX[] tmpProps = getPropertiesFX(virtualDeviceFX);

        wrap(virtualDeviceFX, tmpProps);

        setOnAction(event -> {
            // Clicks are dropped while ClickProtectionManager reports clicking disabled.
            boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
            if (!clickEnabled) {
                return;
            }
            // The combined state is the AND of all properties, so the click unmutes only when
            // every one is muted and otherwise mutes all of them. For example, values true and
            // false give mute = false, so toSet = true mutes both.
            boolean mute = true;
            for (PropertyFX propertyFX : tmpProps) {
                mute = mute && propertyFX.<Boolean>getValue(Boolean.class);
            }

            boolean toSet = !mute;
            for (PropertyFX propertyFX : tmpProps) {
                propertyFX.setValue(toSet);
            }

        });

        this.muteAllObservables = getMuteObservables(virtualDeviceFX);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    /**
     * The check reads the observables rather than the PropertyFX values and stops at the first
     * unmuted one. "muted" is set only when all are true, and it is also set for an empty list.
     */
    public void updateStatus() {
        boolean mute = true;
        for (ObservableBooleanValue muteAll : muteAllObservables) {
            boolean partialMute = muteAll.get();
            if (!partialMute) {
                mute = false;
                break;
            }
        }

        this.pseudoClassStateChanged(PseudoClass.getPseudoClass("muted"), mute);
    }

    /**
     * By default this returns one property, chosen by the mute group's code from the device's
     * AceHome, so the group parameter must be non-null unless a subclass overrides this.
     */
    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        AceData.MuteGroup muteGroup = (AceData.MuteGroup) getParameters().get(PARAMETER_MUTE_GROUP);
        AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        int code = muteGroup.getCode();
        PropertyFX property = home.getMuteAllProperty(code);
        return new PropertyFX[]{property};
    }

    /**
     * The single observable is wrapped in a list with an extractor so that changes to its value
     * are reported as list updates.
     */
    protected ObservableList<ObservableBooleanValue> getMuteObservables(VirtualDeviceFX virtualDeviceFX) {
        AceData.MuteGroup muteGroup = (AceData.MuteGroup) getParameters().get(PARAMETER_MUTE_GROUP);
        AceHome home = (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        int code = muteGroup.getCode();
        ReadOnlyBooleanProperty observable = home.getMuteAllObservable(code);
        ObservableList<ObservableBooleanValue> tmp = FXCollections.observableArrayList(param -> new Observable[]{param});
        tmp.add(observable);
        return tmp;
    }
}
