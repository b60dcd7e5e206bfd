/*
 * A JavaFX button that toggles one mute group of a Maven device and shows whether it is muted. The
 * constructors store label, slot-name ordinal and mute group as named control parameters, and
 * setup reads them back to set the text. setup then fetches the group's mute properties through
 * getPropertiesFX and installs a click handler that flips them all together. getMuteObservables
 * supplies the values updateStatus reads; subclasses override these two hooks or only choose group
 * and label.
 */
package pro.alvetro.directout.gui.maven.btn.muteall;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class BasicMavenMuteAllBtn extends DefaultButton {


    private static final String PARAMETER_LABEL = "label";
    private static final String PARAMETER_ORDINAL = "ordinal";
    private static final String PARAMETER_MUTE_GROUP = "muteGroup";

    /**
     * Mute states read by updateStatus, assigned only at the end of setup, so updateStatus must
     * not run before setup; the extractor makes the list report changes of any contained value.
     */
    @DefaultListenable
    private ObservableList<ObservableBooleanValue> muteAllObservables;


    /**
     * Ordinal -1 tells setup not to look up a slot name.
     */
    public BasicMavenMuteAllBtn(VirtualDeviceFX virtualDeviceFX, String label, MavenData.MuteGroup muteGroup) {
        this(virtualDeviceFX, label, -1, muteGroup);
    }

    /**
     * A null label makes setup bind the text to the output slot name at this ordinal.
     */
    public BasicMavenMuteAllBtn(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal, MavenData.MuteGroup muteGroup) {
        this(virtualDeviceFX, null, slotNameOrdinal, muteGroup);
    }

    public BasicMavenMuteAllBtn(VirtualDeviceFX virtualDeviceFX, String label, int slotNameOrdinal, MavenData.MuteGroup muteGroup) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_LABEL, label),
                new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal),
                new DefaultControlParameter(PARAMETER_MUTE_GROUP, muteGroup)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setTextAlignment(TextAlignment.CENTER);


        // A given label wins over the ordinal; with a null label and ordinal -1 no text is set.
        String label = (String) getParameters().get(PARAMETER_LABEL);
        if (label != null) {
            setText(label);
        } else {
            int ordinal = (int) getParameters().get(PARAMETER_ORDINAL);
            if (ordinal > -1) {
                MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
                ObservableList<MavenSlotNameFacade> nameList = slotsNamesFacade.getSlotNamesOut();
                // ordinal must be a valid index into the output slot names, or get throws.
                MavenSlotNameFacade nameFacade = nameList.get(ordinal);
                // Recomputed whenever the slot name changes, e.g. "abc" gives "MUTE\nABC";
                // Locale.ROOT keeps upper-casing independent of the default locale.
                textProperty().bind(Bindings.createStringBinding( () -> {
                    String name = nameFacade.getName();
                    return ("MUTE\n" + name).toUpperCase(Locale.ROOT);
                }, nameFacade.nameProperty()));
                setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
            }
        }

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.MUTE_BUTTON);
        GUIHelper.setPrefSize(this, 85, 45);

        // The click handler captures this array, so the properties it toggles are fixed at setup
        // time.
        PropertyFX[] tmpProps = getPropertiesFX(virtualDeviceFX);
        wrap(virtualDeviceFX, tmpProps);

        setOnAction(event -> {

            boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
            if (!clickEnabled) {
                return;
            }

            // mute stays true only if every property is true, and all are then set to the
            // opposite: values true, false give false, so both become true; true, true makes both
            // false.
            boolean mute = true;
            for (PropertyFX propertyFX : tmpProps) {
                mute = mute && ((boolean) propertyFX.getValue(Boolean.class));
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
     * The muted pseudo-class is on only when every observable is true, stopping at the first
     * false; an empty list counts as muted.
     */
    public void updateStatus() {
        boolean mute = true;
        for (ObservableBooleanValue muteAll : this.muteAllObservables) {
            boolean partialMute = muteAll.get();
            if (!partialMute) {
                mute = false;
                break;
            }
        }

        pseudoClassStateChanged(PseudoClass.getPseudoClass("muted"), mute);
    }

    protected PropertyFX[] getPropertiesFX(VirtualDeviceFX virtualDeviceFX) {
        // Finds the device's home by its virtual device, which must be a BasicMavenHome, and
        // returns the group's single mute-all property.
        MavenData.MuteGroup muteGroup = (MavenData.MuteGroup) this.getParameters().get(PARAMETER_MUTE_GROUP);
        BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        int code = muteGroup.getCode();
        PropertyFX property = home.getMuteAllProperty(code);
        return  new PropertyFX[] { property };
    }

    protected ObservableList<ObservableBooleanValue> getMuteObservables(VirtualDeviceFX virtualDeviceFX) {
        // Same lookup, returning the group's read-only mute state for updateStatus.
        MavenData.MuteGroup muteGroup = (MavenData.MuteGroup) this.getParameters().get(PARAMETER_MUTE_GROUP);
        BasicMavenHome home = (BasicMavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
        int code = muteGroup.getCode();
        ReadOnlyBooleanProperty observable = home.getMuteAllObservable(code);
        ObservableList<ObservableBooleanValue> tmp = FXCollections.observableArrayList(value -> new Observable[]{value});
        tmp.add(observable);
        return tmp;
    }
}
