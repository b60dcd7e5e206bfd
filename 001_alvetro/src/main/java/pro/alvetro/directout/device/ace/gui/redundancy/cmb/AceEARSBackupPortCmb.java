/*
 * Combo box for choosing the backup port of one EARS port, myPort, which setup reads from the
 * control parameters. linkToProperties must run before updateStatus. It fetches the backup port
 * property and the valid-port list from the facades, then installs the items with myPort first and
 * the rest in ascending code. updateStatus selects the current backup port. The converter and the
 * cells mark ports outside validFor, and a user choice is written back through the EARS facade.
 */
package pro.alvetro.directout.device.ace.gui.redundancy.cmb;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSBackupPortCmb extends DefaultComboBox<EARSPortEnum> {

  public static final String PARAMETER_PORT = "port";

  /**
   * Port this control edits, taken from the PARAMETER_PORT constructor argument; it also sits
   * first in the list as the prompt entry.
   */
  private EARSPortEnum myPort;
  /**
   * Set by the converter while it renders; its invalidated hook clears the inline style and adds a
   * red 1px border while the value is true.
   */
  private BooleanProperty inError;

  @DefaultListenable
  private ReadOnlyObjectProperty<EARSPortEnum> port;
  @DefaultListenable
  private ObservableList<EARSPortEnum> validFor;

  public AceEARSBackupPortCmb(VirtualDeviceFX device, EARSPortEnum parameterPort) {
    super(device, new DefaultControlParameter(PARAMETER_PORT, parameterPort));
  }

  @Override
  public void setup(VirtualDeviceFX device) {
    this.myPort = (EARSPortEnum) getParameters().get(PARAMETER_PORT);
    inError = new SimpleBooleanProperty(false) {
      @Override
      protected void invalidated() {
        super.invalidated();
        // Resetting to an empty style first is what removes the red border when the value goes
        // back to false.
        AceEARSBackupPortCmb.this.setStyle("");
        Boolean inError = getValue();
        if (inError) {
          AceEARSBackupPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
        }
      }
    };

    GUIHelper.setPrefSize(this, 115, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
    // Always shows the overridden version of backup port.
    setConverter(new StringConverter<EARSPortEnum>() {
      @Override
      public String toString(final EARSPortEnum item) {
        // Renders empty text until linkToProperties has supplied both port and validFor.
        if (item != null && port != null && validFor != null) {
          EARSPortEnum backupPort = port.get();
          // An item outside validFor shows INVALID and turns on the red border as a side effect of
          // rendering.
          if (!validFor.contains(item)) {
            inError.set(true);
            return "INVALID";
          }

          inError.set(false); // clears the error
          String description = item.getDescription(myPort.getCode());
          boolean isNetA = myPort.isNetworkA();
          // A backup equal to myPort marks half-port mode; on network A the label then shows the
          // next port, e.g. myPort code 3 shows the port with code 4 described for code 4.
          if (isNetA && Objects.equals(backupPort, myPort)) {
            // force override to the next port.
            EARSPortEnum fromCode = EARSPortEnum.getFromCode(myPort.getCode() + 1);
            description = fromCode.getDescription(myPort.getCode() + 1);
          }
          return description;
        }
        return "";
      }
      @Override
      public EARSPortEnum fromString(final String string) {
        return null;
      }
    });

    setCellFactory(listView -> new ListCell<EARSPortEnum>() {
          @Override
          protected void updateItem(EARSPortEnum item, boolean empty) {
            super.updateItem(item, empty);
            if (item == null || validFor == null) {
              setText(null);
              setGraphic(null);
              return;
            }
            disableProperty().unbind(); // cells are reused, so drop any previous binding first.
            // Bound to validFor, so a reused cell enables or disables itself when the valid list
            // changes without being redrawn.
            disableProperty().bind(
                Bindings.createBooleanBinding(
                  () -> !validFor.contains(item), validFor
                )
            );

            // Disabled entries fade to 10% opacity.
            opacityProperty().bind(Bindings.when(disabledProperty()).then(.1).otherwise(1.0));
            String description;
            // myPort is the placeholder entry rather than a real backup choice, so it is labelled
            // as a prompt.
            if (Objects.equals(item, myPort)) {
              description = "Select Backup";
            } else {
              description = item.getDescription(myPort.getCode());
            }
            setText(description);
          }
        }
    );

    setOnAction(event -> {
      EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
      // Choosing the prompt entry (myPort) or nothing writes nothing to the device.
      if (!Objects.isNull(selectedItem) && !Objects.equals(selectedItem, myPort)) {
        AceFacade theFacade = AceFacade.getInstance(device);
        AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        earsFacade.setPort(selectedItem);
      }
    });
  }

  public void linkToProperties(VirtualDeviceFX device) {
    AceFacade theFacade = AceFacade.getInstance(device);
    AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
    port = earsFacade.portProperty();

    AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
    validFor = portManagerFacade.getValidFor(myPort);

    List<EARSPortEnum> availableEarsPorts = Arrays.asList(EARSPortEnum.values());
    ObservableList<EARSPortEnum> ports = FXCollections.observableArrayList(EARSPortEnum.values());
    final FilteredList<EARSPortEnum> filtered = ports.filtered(
        ( availableEarsPorts::contains)
    );
    // The comparator pins myPort to the top and sorts the rest by code: with myPort code 3 among
    // codes 1 to 4, the order is 3, 1, 2, 4.
    final SortedList<EARSPortEnum> items = new SortedList<>(
        filtered, (o1, o2) -> {
          if (Objects.equals(o1, myPort)) return -1;
          if (Objects.equals(o2, myPort)) return 1;
          return o1.getCode() - o2.getCode();
        }
    );

    setItems(items);
  }

  public void updateStatus() {
    // Depends on linkToProperties having run, since port is null before that.
    EARSPortEnum toSelect = port.get();
    getSelectionModel().select(toSelect);
  }
}
