/*
 * Combo box that chooses between EARSNetEnum modes for one EARS port by writing that port's
 * backup-port property. Choosing NET_STD sets the backup to the port whose code is one above this
 * port; any other choice makes the port its own backup. updateStatus maps the other way: a backup
 * equal to this port selects NET_32_32, and anything else selects NET_STD. The closed box shows
 * not the mode name but a description built from the current backup port, kept live by a binding.
 * setup must run before linkToProperties so myPort is set, and linkToProperties must run before
 * the button cell shows an item, because that binding reads portProperty.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.controls;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GUIHelper.AlvetroStyleClass;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSNetEnum;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.EARSPortEnum;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSNetMainPortCmb extends DefaultComboBox<EARSNetEnum> {

    public final static String PARAMETER_PORT = "port";
    private EARSPortEnum myPort;

    @DefaultListenable
    private ReadOnlyObjectProperty<EARSPortEnum> portProperty;

    public Andiamo3EARSNetMainPortCmb(VirtualDeviceFX virtualDeviceFX, EARSPortEnum portEnum) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, portEnum));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 115.0d, 25.0d);
        GUIHelper.addStyleClass(this, AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        myPort = (EARSPortEnum)getParameters().get(PARAMETER_PORT);

        setButtonCell(new ListCell<EARSNetEnum>() {
            @Override
            protected void updateItem(EARSNetEnum item, boolean empty) {
                super.updateItem(item, empty);

                // Unbinding comes first because setText fails on a bound text property, and
                // because a reused cell would otherwise keep its old binding.
                textProperty().unbind();

                if(empty || item == null) {
                    setText(null);
                    setGraphic(null);
                    return;
                }

                // The text is recomputed whenever the backup-port property changes. It passes the
                // backup's code to this port's description, e.g. a backup with code 5 gives
                // myPort.getDescription(5).
                textProperty().bind(Bindings.createStringBinding(() -> {
                    EARSPortEnum earsPortEnum = portProperty.get();
                    return myPort.getDescription(earsPortEnum.getCode());
                }, portProperty));
            }

        });

        setConverter(new StringConverter<EARSNetEnum>() {
            @Override
            public String toString(EARSNetEnum object) {
                // Drop-down entries show each mode's own description.
                return object.getDescription();
            }

            @Override
            public EARSNetEnum fromString(String string) {
                return null;
            }
        });

        setOnAction((event) -> {
            EARSNetEnum selectedItem = getSelectionModel().getSelectedItem();

            if(selectedItem == null) {
                return;
            }

            // For example, with this port's code 4, NET_STD writes the port with code 5 as backup,
            // while any other mode writes this port itself.
            EARSPortEnum thePort = Objects.equals(selectedItem, EARSNetEnum.NET_STD)
                    ? EARSPortEnum.getFromCode(myPort.getCode() + 1)
                    : myPort;

            // The backup is always written to this port's facade.
            Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(myPort).setPort(thePort);

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        portProperty = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(myPort).portProperty();
        // All modes are offered, in declaration order.
        setItems(FXCollections.observableArrayList(EARSNetEnum.values()));
    }

    public void updateStatus() {
        EARSPortEnum currentPort = portProperty.get();

        // This mirrors the action handler, so a value written by one selection reads back as the
        // same selection.
        EARSNetEnum toSelect = Objects.equals(currentPort, myPort)
                ? EARSNetEnum.NET_32_32
                : EARSNetEnum.NET_STD;

        getSelectionModel().select(toSelect);
    }
}
