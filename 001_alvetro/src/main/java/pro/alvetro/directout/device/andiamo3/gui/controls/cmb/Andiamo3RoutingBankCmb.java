/*
 * A combo box that selects the routing bank through the routing facade. It lists every
 * RoutingBank, and updateStatus selects the value of the routingBank property. When a pick would
 * move away from MATRIX while the combined MADI redundancy mode is OFF, the user first sees a
 * warning. The new bank is applied only through that warning's callback.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3RoutingFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3RoutingBankCmb extends DefaultComboBox<Andiamo3Data.RoutingBank> {
    @DefaultListenable
    private ReadOnlyObjectProperty<Andiamo3Data.RoutingBank> routingBank;

    public Andiamo3RoutingBankCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 250., 25.);
        setItems(FXCollections.observableArrayList(Andiamo3Data.RoutingBank.values()));
        setConverter(new StringConverter<Andiamo3Data.RoutingBank>() {
            @Override
            public String toString(Andiamo3Data.RoutingBank object) {
                // MATRIX is labelled with its description alone, while every other bank gets the
                // prefix "SLOTS <> " before its description.
                if (Objects.equals(object, Andiamo3Data.RoutingBank.MATRIX)) return object.getDescription();
                else return "SLOTS <> " + object.getDescription();
            }

            @Override
            public Andiamo3Data.RoutingBank fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            // A null routingBank means the control is not linked yet, so the event is ignored.
            if (routingBank == null) return;
            Andiamo3Data.RoutingBank selectedItem = getSelectionModel().getSelectedItem();

            Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
            // The redundancy mode and the current bank are read from the facades at click time,
            // not from the linked property.
            Andiamo3Data.MadiRedundancyMode combinedMadiRedMode = andiamo3Facade.getCombinedMadiRedMode();
            Andiamo3RoutingFacade routingFacade = andiamo3Facade.getRoutingFacade();
            Andiamo3Data.RoutingBank currentBankValue = routingFacade.getRoutingBank();

            // The warning appears only when all three conditions hold. For example, with the
            // current bank MATRIX and redundancy OFF, choosing a slot bank asks first. The same
            // choice made from a slot bank, or made with redundancy not OFF, applies at once.
            if (!Objects.equals(selectedItem, Andiamo3Data.RoutingBank.MATRIX)
                    && Objects.equals(currentBankValue, Andiamo3Data.RoutingBank.MATRIX)
                    && Objects.equals(combinedMadiRedMode, Andiamo3Data.MadiRedundancyMode.OFF)
            ) {
                // Here setRoutingBank runs only inside the callback passed to showWarning, and the
                // warning is owned by the window of the box's scene.
                GUICommandInvoker.showWarning(getScene().getWindow(), "Warning!", "Bank Routing will enable MADI redundancy\nDo you want to proceed?", () -> {
                    routingFacade.setRoutingBank(selectedItem);
                });
            } else {
                routingFacade.setRoutingBank(selectedItem);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Andiamo3RoutingFacade routingFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade();
        routingBank = routingFacade.routingBankProperty();
    }

    @Override
    public void updateStatus() {
        // This needs linkToProperties to have run, because the property is read without a null
        // check.
        Andiamo3Data.RoutingBank toSelect = this.routingBank.get();
        getSelectionModel().select(toSelect);
    }
}
