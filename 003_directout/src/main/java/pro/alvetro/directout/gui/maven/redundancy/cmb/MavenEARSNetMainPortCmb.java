/*
 * Lets the user choose the network mode of one EARS port, either NET_HALF_PORT or NET_STD. The
 * mode is not stored on its own; it comes from the port's backup port in the EARS facade.
 * Half-port means the backup equals the own port. Choosing a mode rewrites that backup port. The
 * button cell shows the own port's description relative to the current backup's code and follows
 * changes to the backup. setup must run before linkToProperties, and linkToProperties before
 * updateStatus.
 */
package pro.alvetro.directout.gui.maven.redundancy.cmb;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSNetMainPortCmb extends DefaultComboBox<MavenData.EARSNetEnum> {
    public static final String PARAMETER_PORT = "port";

    /**
     * the EARS port whose mode is edited; set in setup and read by every later method
     */
    private MavenData.EARSPortEnum myPort;

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum> port;

    public MavenEARSNetMainPortCmb(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 115.0, 25.0);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(MavenData.EARSNetEnum item, boolean empty) {
                super.updateItem(item, empty);

                if (!empty && item != null) {
                    // bound to port, so the shown text updates whenever the backup changes, not
                    // only when the selection does
                    textProperty().bind(Bindings.createStringBinding(() -> {
                        MavenData.EARSPortEnum backupPort = port.get();
                        return myPort.getDescription(backupPort.getCode());
                    }, port));
                } else {
                    // a bound text property cannot be set, so the binding is released before the
                    // text is cleared
                    textProperty().unbind();
                    setText(null);
                    setGraphic(null);
                }
            }
        });
        setConverter(new StringConverter<MavenData.EARSNetEnum>() {
            @Override
            public String toString(MavenData.EARSNetEnum object) {
                // a null item renders as an empty string
                if (object == null) {
                    return "";
                } else {
                    return object.getDescription();
                }
            }

            @Override
            public MavenData.EARSNetEnum fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
            MavenData.EARSNetEnum selectedItem = getSelectionModel().getSelectedItem();
            // a cleared selection changes nothing on the device
            if (selectedItem == null){
                return;
            }
            if (Objects.equals(selectedItem, MavenData.EARSNetEnum.NET_HALF_PORT)) {
                // half-port mode stores the own port as its backup
                earsFacade.setPort(myPort);
            } else {
                MavenData.EARSPortEnum currentPort = earsFacade.getPort();
                // switching to standard changes the backup only while it still equals the own
                // port; then it becomes the next code, e.g. own code 2 becomes 3, and any other
                // backup is kept
                if (Objects.equals(currentPort, myPort)) {
                    MavenData.EARSPortEnum toSet = MavenData.EARSPortEnum.getFromCode(myPort.getCode() + 1);
                    earsFacade.setPort(toSet);
                }
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        port = earsFacade.portProperty();
        // offers every EARSNetEnum value
        setItems(FXCollections.observableArrayList(MavenData.EARSNetEnum.values()));
    }

    public void updateStatus() {
        MavenData.EARSPortEnum backupPort = port.get();
        MavenData.EARSNetEnum toSelect;
        // backup equal to own port means half-port; any other backup means standard
        if (Objects.equals(backupPort, myPort)) {
            toSelect = MavenData.EARSNetEnum.NET_HALF_PORT;
        } else {
            toSelect = MavenData.EARSNetEnum.NET_STD;
        }
        getSelectionModel().select(toSelect);
    }
}
