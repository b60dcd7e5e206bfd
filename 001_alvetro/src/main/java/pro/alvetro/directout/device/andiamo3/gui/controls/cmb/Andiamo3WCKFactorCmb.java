/*
 * A combo box for the word clock factor. It lists every WCKFactor with its description in a
 * compact, small-font style. updateStatus selects the value of the word clock facade's
 * factorProperty, and a user pick is sent back through setFactor. The factor field is null until
 * linkToProperties runs, and the action handler uses that as a guard.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3WCKFactorCmb extends DefaultComboBox<Andiamo3Data.WCKFactor> {
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.WCKFactor> factor;

    public Andiamo3WCKFactorCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 112.5, 25.);
        // Both style classes are added, so the box has no padding and uses the small font.
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.SMALL_FONT_COMBO_BOX);

        setItems(FXCollections.observableArrayList(Andiamo3Data.WCKFactor.values()));
        setConverter(new StringConverter<Andiamo3Data.WCKFactor>() {
            @Override
            public String toString(Andiamo3Data.WCKFactor object) {
                return object.getDescription();
            }

            @Override
            public Andiamo3Data.WCKFactor fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            // A null factor means the control is not linked yet, so selection events are ignored.
            if(factor == null) return;
            Andiamo3Data.WCKFactor range = getSelectionModel().getSelectedItem();
            // The word clock facade is looked up again on each action rather than kept in a field.
            Andiamo3Facade.getInstance(virtualDeviceFX).getWckFacade().setFactor(range);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        factor = Andiamo3Facade.getInstance(virtualDeviceFX).getWckFacade().factorProperty();
    }

    @Override
    public void updateStatus() {
        // This needs linkToProperties to have run, because factor is read without a null check.
        Andiamo3Data.WCKFactor toSelect = factor.get();
        getSelectionModel().select(toSelect);
    }
}
