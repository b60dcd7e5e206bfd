/*
 * Combo box that switches one EARS port between standard and half-port mode; half-port mode is
 * stored as the backup port being equal to the port itself. setup installs the rendering and the
 * action. linkToProperties binds to the backup port property and loads every EARSNetEnum value.
 * updateStatus derives the selected mode from the backup port, and choosing a mode writes a new
 * backup port through the EARS facade.
 */
package pro.alvetro.directout.device.ace.gui.redundancy.cmb;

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
import pro.alvetro.directout.controller.json.ace.AceData.EARSNetEnum;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSNetMainPortCmb extends DefaultComboBox<EARSNetEnum> {

  public static final String PARAMETER_PORT = "port";
  private EARSPortEnum myPort;

  @DefaultListenable
  private ReadOnlyObjectProperty<EARSPortEnum> port;

  public AceEARSNetMainPortCmb(VirtualDeviceFX device, EARSPortEnum parameterPort) {
    super(device, new DefaultControlParameter(PARAMETER_PORT, parameterPort));
  }

  @Override
  public void setup(VirtualDeviceFX device) {

    this.myPort = (EARSPortEnum) getParameters().get(PARAMETER_PORT);

    GUIHelper.setPrefSize(this, 115, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
    // The closed box does not show the mode name; its text is bound to port, so it shows myPort's
    // description for the current backup code and follows later backup changes.
    setButtonCell(new ListCell<EARSNetEnum>() {
      @Override
      protected void updateItem(EARSNetEnum item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
          setText(null);
          setGraphic(null);
          return;
        }

        textProperty().bind(
            Bindings.createStringBinding(
                () -> {
                  EARSPortEnum backupPort = port.get();
                  return myPort.getDescription(backupPort.getCode());
                } , port
            )
        );
      }
    });
    // With the button cell replaced, this converter supplies the mode names shown in the drop-down
    // entries.
    setConverter(new StringConverter<EARSNetEnum>() {
      @Override
      public String toString(final EARSNetEnum object) {
        if (object == null) return "";
        return object.getDescription();
      }

      @Override
      public EARSNetEnum fromString(final String s) {
        return null;
      }
    });
    setOnAction(event -> {
      AceFacade theFacade = AceFacade.getInstance(device);
      AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
      EARSNetEnum selectedItem = getSelectionModel().getSelectedItem();
      if (selectedItem == null) {
        return;
      }
      // Half-port mode is stored by making myPort its own backup port.
      if (Objects.equals(selectedItem, EARSNetEnum.NET_HALF_PORT)) {
        earsFacade.setPort(myPort);
      } else {
        // leaving half-port mode: move the backup port off our own port to the next one.
        EARSPortEnum currentPort = earsFacade.getPort();
        // The backup is moved only while it still equals myPort, so a backup already pointing
        // elsewhere is kept; e.g. myPort code 2 in half-port mode gets the port with code 3.
        if (Objects.equals(currentPort, myPort)) {
          EARSPortEnum toSet = EARSPortEnum.getFromCode(myPort.getCode() + 1);
          earsFacade.setPort(toSet);
        }
      }
    });
  }

  public void linkToProperties(VirtualDeviceFX device) {
    AceFacade theFacade = AceFacade.getInstance(device);
    AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
    port = earsFacade.portProperty();
    setItems(FXCollections.observableArrayList(EARSNetEnum.values()));
  }

  public void updateStatus() {
    // Requires linkToProperties; a backup equal to myPort selects NET_HALF_PORT, and any other
    // backup selects NET_STD.
    EARSPortEnum backupPort = port.get();
    EARSNetEnum toSelect;
    if (Objects.equals(backupPort, myPort)) {
      toSelect = EARSNetEnum.NET_HALF_PORT;
    } else {
      toSelect = EARSNetEnum.NET_STD;
    }
    getSelectionModel().select(toSelect);
  }
}
