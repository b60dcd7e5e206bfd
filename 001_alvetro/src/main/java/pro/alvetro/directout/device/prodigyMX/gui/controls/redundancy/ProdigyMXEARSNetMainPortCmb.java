/*
 * Combo box that switches a network port between half-port and standard modes by writing the
 * backup port of that port's EARS facade. setup reads the port from the parameters and installs
 * the button cell, the converter and the action handler. linkToProperties reads myPort, so it
 * needs setup to have run first; it fetches the facade's port property and fills the item list.
 * updateStatus then reads that property to choose the selected item, which depends only on whether
 * the backup port equals this port.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy;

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
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXEARSNetMainPortCmb extends DefaultComboBox<ProdigyMXData.EARSNetEnum> {
    /**
     * Key under which the constructor stores the port and setup reads it back.
     */
    public static final String PARAMETER_PORT = "port";

    private ProdigyMXData.EARSPortEnum myPort;

    /**
     * The facade's port property, null until linkToProperties assigns it; the button cell and
     * updateStatus both read it.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<ProdigyMXData.EARSPortEnum> port;

    public ProdigyMXEARSNetMainPortCmb(VirtualDeviceFX virtualDeviceFX, ProdigyMXData.EARSPortEnum port) {
        super(virtualDeviceFX,
            //parameters
            new DefaultControlParameter(PARAMETER_PORT, port)
        );
    }



    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        myPort = (ProdigyMXData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        GUIHelper.setPrefSize(this, 115, 25);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(ProdigyMXData.EARSNetEnum item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    // The closed box does not show the item's own text but the port's description
                    // for the current backup port code, re-evaluated whenever that port changes.
                    textProperty().bind(
                        Bindings.createStringBinding(
                            () -> {
                                ProdigyMXData.EARSPortEnum backupPort = port.get();
                                return myPort.getDescription(backupPort.getCode());
                            },
                            port
                        )
                    );
                }
            }
        });

        // Items in the list are labelled with their own description, and a null item shows as an
        // empty string.
        setConverter(new StringConverter<>() {
            @Override
            public String toString(ProdigyMXData.EARSNetEnum object) {
                if (object == null)
                    return "";
                return object.getDescription();
            }

            @Override
            public ProdigyMXData.EARSNetEnum fromString(String string) {
                return null;
            }
        });

        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);

        setOnAction(event -> {
            ProdigyMXData.EARSNetEnum selectedItem = getSelectionModel().getSelectedItem();
            // With nothing selected, nothing is written to the facade.
            if(selectedItem == null){
                return;
            }

            // Half-port mode stores this port itself as the backup port, so a port with code n
            // gets backup code n.
            if(Objects.equals(selectedItem, ProdigyMXData.EARSNetEnum.NET_HALF_PORT)){
                earsFacade.setPort(myPort);
            } else {
                ProdigyMXData.EARSPortEnum currentPort = earsFacade.getPort();
                // Standard mode is written only while half-port is set. A standard choice made
                // while another port is already the backup changes nothing, so selecting NET_STD
                // in updateStatus writes nothing back either.
                if(!Objects.equals(currentPort, myPort)){
                    return;
                }

                // Leaving half-port mode moves the backup to the port with the next code, for
                // example from n to n + 1.
                ProdigyMXData.EARSPortEnum toSet = ProdigyMXData.EARSPortEnum.getFromCode(myPort.getCode() + 1);
                earsFacade.setPort(toSet);
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXEARSFacade earsFacade = mxFacade.getEARSFacade(myPort);
        port = earsFacade.portProperty();

        setItems(FXCollections.observableArrayList(ProdigyMXData.EARSNetEnum.values()));
    }

    @Override
    public void updateStatus() {
        ProdigyMXData.EARSPortEnum backupPort = port.get();
        ProdigyMXData.EARSNetEnum toSelect;
        // A backup port equal to this port means half-port; any other port shows as standard.
        if(Objects.equals(backupPort, myPort)){
            toSelect = ProdigyMXData.EARSNetEnum.NET_HALF_PORT;
        } else {
            toSelect = ProdigyMXData.EARSNetEnum.NET_STD;
        }

        getSelectionModel().select(toSelect);
    }
}
