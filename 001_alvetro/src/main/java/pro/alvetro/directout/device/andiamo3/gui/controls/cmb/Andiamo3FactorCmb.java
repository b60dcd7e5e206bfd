/*
 * A combo box that shows the clock multiplier and lets the user change it. linkToProperties takes
 * the multiplier, sync source status and follow-range properties from the clock facade.
 * updateStatus selects the current multiplier and sets the box's opacity from the other two. When
 * the user picks an item, it goes back to the clock facade through setMultiplier.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3ClockFacade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FactorCmb extends DefaultComboBox<Andiamo3Data.ClockRange> {
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.ClockRange> multiplier;
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.SyncSource> syncSource;
    @DefaultListenable
    private ReadOnlyBooleanProperty followRange;

    public Andiamo3FactorCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 112.5, 25.);

        // The list holds every ClockRange constant, in declaration order, and is labelled by each
        // constant's description.
        setItems(FXCollections.observableArrayList(Andiamo3Data.ClockRange.values()));
        setConverter(new StringConverter<Andiamo3Data.ClockRange>() {
            @Override
            public String toString(Andiamo3Data.ClockRange object) {
                return object.getDescription();
            }

            @Override
            public Andiamo3Data.ClockRange fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            // A null multiplier means the control is not linked yet, so selection events that fire
            // before linkToProperties are ignored.
            if(multiplier == null) return;
            Andiamo3Data.ClockRange range = getSelectionModel().getSelectedItem();
            // The facade is looked up again on each action rather than cached in a field.
            Andiamo3Facade.getInstance(virtualDeviceFX).getClockFacade().setMultiplier(range);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3ClockFacade clockFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getClockFacade();
        multiplier = clockFacade.multiplierProperty();
        syncSource = clockFacade.clockSourceStatusProperty();
        followRange = clockFacade.followRangeProperty();
    }

    @Override
    public void updateStatus() {
        // All three properties are read without null checks, so linkToProperties must have run
        // first.
        Andiamo3Data.ClockRange toSelect = multiplier.get();
        getSelectionModel().select(toSelect);
        Andiamo3Data.SyncSource syncSource = this.syncSource.get();
        // Either internal source gives full opacity. Any other source dims the box to 0.5 only
        // when followRange is true; for example, an external source with followRange false stays
        // at 1.
        if (Objects.equals(syncSource, Andiamo3Data.SyncSource.INT_48) || Objects.equals(syncSource, Andiamo3Data.SyncSource.INT_44_1)) {
            setOpacity(1);
        } else {
            boolean followRange = this.followRange.get();
            setOpacity( followRange ? 0.5 : 1);
        }
    }
}
