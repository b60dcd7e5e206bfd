/*
 * Toggle button that drives the device's muteAll property. Its selection depends on both muteAll
 * and gainEnabled. A user change forces gainEnabled on, then writes muteAll. A change to either
 * property runs check, which clears the selection while gain is disabled and otherwise copies
 * muteAll. Its muted and selected style pseudo-classes follow the home screen's mute-all trigger
 * rather than its own selection. Listeners registered on shared objects are wrapped weakly and
 * held strongly in refs.
 */
package pro.alvetro.directout.gui.andiamo.button;

import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.css.PseudoClass;
import javafx.scene.control.ToggleButton;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.gui.andiamo.AndiamoHome;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MuteAllBtn extends ToggleButton implements RefsHolder {

    private HashSet<Object> refs;

    public MuteAllBtn(AndiamoHome home) {
        super(DirectoutBundle.getAllBundlesAbove().getString("mute_all_caps"));
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.MUTE_TOGGLE_BUTTON);
        setFocusTraversable(false);

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        setTextAlignment(TextAlignment.CENTER);
        PropertyFX gainEnabledProperty = (PropertyFX)virtualDeviceFX.getProperty("gainEnabled");
        PropertyFX muteAllProperty = (PropertyFX)virtualDeviceFX.getProperty("muteAll");

        // Only the styling follows the trigger, so the highlight can differ from the button's
        // selected state.
        ChangeListener<Boolean> muteTriggerListener = (observable, oldValue, newValue) -> {
            pseudoClassStateChanged(PseudoClass.getPseudoClass("muted"), newValue);
            pseudoClassStateChanged(PseudoClass.getPseudoClass("selected"), newValue);
        };
        // Registered only through a weak wrapper, so this strong reference is what keeps it
        // working.
        storeStrongReference(muteTriggerListener);

        home.getMuteAllTrigger().addListener(new WeakChangeListener<>(muteTriggerListener));

        // Acts only when the selection differs from muteAll, so check's own setSelected calls
        // don't write back. Because gainEnabled is set true first, muting or unmuting from this
        // button always leaves gain enabled.
        selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (muteAllProperty.getValue() != newValue) {
                gainEnabledProperty.setValue(true);
                muteAllProperty.setValue(newValue);
            }
        });

        // The same listener watches both properties, so a change to either one re-runs check with
        // fresh values.
        InvalidationListener invalidationListener = observable -> check(gainEnabledProperty, muteAllProperty);
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        // Sets the initial selection from the current device values.
        check(gainEnabledProperty, muteAllProperty);
        // The button starts unhighlighted until the trigger reports a change.
        pseudoClassStateChanged(PseudoClass.getPseudoClass("muted"), false);
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        if (refs == null) {
            refs = new HashSet<>();
        }
        return refs;
    }

    /**
     * With gain disabled, the button shows unselected whatever muteAll holds. For example,
     * gainEnabled false with muteAll true gives unselected. Otherwise the selection copies
     * muteAll, changed only when it differs.
     */
    private void check(PropertyFX gainEnabledProperty, PropertyFX muteAllProperty) {
        Boolean gainEnabledValue = (Boolean) gainEnabledProperty.getValue();
        Boolean value = (Boolean) muteAllProperty.getValue();

        if (!gainEnabledValue)
            setSelected(false);
        else if (isSelected() != value)
            setSelected(value);
    }
}
