/*
 * Combo box choosing the DR port of one EARS port, myPort. linkToProperties reads the backup port,
 * DR port and force properties and the DR valid list from the facades, then installs every port
 * with myPort first and the rest by ascending code. updateStatus selects the current DR port.
 * Picking myPort means recovery is disabled. Any other port is allowed only if it is in the DR
 * valid list and differs from the backup port; otherwise it is greyed out in the list and shown as
 * INVALID with a red border.
 */
package pro.alvetro.directout.device.ace.gui.redundancy.cmb;

import java.util.Arrays;
import java.util.Comparator;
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
import pro.alvetro.directout.controller.json.ace.AceData.EARSForce;
import pro.alvetro.directout.controller.json.ace.AceData.EARSPortEnum;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSRecoveryPortCmb extends DefaultComboBox<EARSPortEnum> {

  public static final String PARAMETER_PORT = "port";

  /**
   * Port being configured, from the constructor parameter; used as a DR port value it means
   * recovery is disabled.
   */
  private EARSPortEnum myPort;

  @DefaultListenable
  private ReadOnlyObjectProperty<EARSPortEnum> backupPort;
  @DefaultListenable
  private ReadOnlyObjectProperty<EARSPortEnum> drPort;
  /**
   * Read in the action handler to decide whether a forced recovery must be cancelled.
   */
  @DefaultListenable
  private ReadOnlyObjectProperty<EARSForce> force;

  @DefaultListenable
  private ObservableList<EARSPortEnum> validFor;
  /**
   * Toggled by the converter; its hook resets the inline style and adds a red border while the
   * value is true.
   */
  private BooleanProperty inError;

  public AceEARSRecoveryPortCmb(VirtualDeviceFX device, EARSPortEnum parameterPort) {
      super(device, new DefaultControlParameter(PARAMETER_PORT, parameterPort));
  }

  @Override
  public void setup(VirtualDeviceFX device) {
    this.myPort = (EARSPortEnum) getParameters().get(PARAMETER_PORT);
    GUIHelper.setPrefSize(this, 115, 25);
    GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
    inError = new SimpleBooleanProperty(false) {
      @Override
      protected void invalidated() {
        super.invalidated();
        AceEARSRecoveryPortCmb.this.setStyle("");
        Boolean inError = getValue();
        if (inError) {
          AceEARSRecoveryPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
        }
      }
    };


    setConverter(new StringConverter<EARSPortEnum>() {
      @Override
      public String toString(final EARSPortEnum item) {
        // Until linkToProperties has filled every property, the box shows empty text.
        if (item != null && drPort != null && validFor != null && backupPort != null) {
          EARSPortEnum recoveryPort = drPort.get();
          // A DR port equal to myPort shows DISABLED whatever item is displayed, and leaves
          // inError as it was.
          if (Objects.equals(recoveryPort, myPort)) {
            return "DISABLED";
          }
          // A valid item must also differ from the backup port, so backup code 5 with DR code 5
          // shows INVALID.
          if (validFor.contains(item) && !Objects.equals(backupPort.get(), item)) {
            inError.set(false);
            return item.getDescription(myPort.getCode());
          }
          inError.set(true);
          return "INVALID";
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
            if (item == null || validFor == null || backupPort == null) {
              setText(null);
              setGraphic(null);
              return;
            }

            disableProperty().unbind(); // cells are reused, so drop any previous binding first.
            // disabled when not valid or already selected as the backup port
            disableProperty().bind(
                Bindings.createBooleanBinding(
                  () -> !validFor.contains(item) || Objects.equals(backupPort.get(), item), validFor,
                  backupPort
                )
            );
            // Disabled entries fade to 10% opacity, following the disable state bound above.
            opacityProperty().bind(Bindings.when(disabledProperty()).then(.1).otherwise(1.0));

            // The myPort entry is the recovery-off choice, so it is labelled DISABLED rather than
            // given a port description.
            if (Objects.equals(item, myPort)) {
              setText("DISABLED");
              return;
            }
            setText(item.getDescription(myPort.getCode()));
          }
        }
    );

    setOnAction(event -> {
          EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
          if (selectedItem == null) {
            return;
          }
          AceFacade theFacade = AceFacade.getInstance(device);
          AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);


          if (Objects.equals(selectedItem, myPort)) {
            // selecting our own port disables recovery, so drop a forced recovery
            EARSForce earsForce = force.get();
            // Only FORCE_RECOVERY is reset to NO_FORCE; other force values stay as they are.
            if (Objects.equals(earsForce, EARSForce.FORCE_RECOVERY)) {
              earsFacade.setForce(EARSForce.NO_FORCE);
            }
          }
          // Runs for every non-null choice, including myPort.
          earsFacade.setPortDR(selectedItem);
        }
    );
  }

  public void linkToProperties(VirtualDeviceFX device) {
    AceFacade theFacade = AceFacade.getInstance(device);
    AceEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
    backupPort = earsFacade.portProperty();
    drPort = earsFacade.portDRProperty();
    force = earsFacade.forceProperty();
    AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
    validFor = portManagerFacade.getValidForDR(myPort);

    ObservableList<EARSPortEnum> ports = FXCollections.observableArrayList(EARSPortEnum.values());
    List<EARSPortEnum> availableEarsPorts = Arrays.asList(EARSPortEnum.values());
    final FilteredList<EARSPortEnum> filtered = ports.filtered(
        availableEarsPorts::contains
    );
    // myPort is pinned first and the rest follow by code, so myPort code 2 among codes 1 to 4
    // gives 2, 1, 3, 4.
    final SortedList<EARSPortEnum> items = new SortedList<>(
        filtered,
        (o1, o2) -> {
          if (Objects.equals(o1, myPort)) return -1;
          if (Objects.equals(o2, myPort)) return 1;
          return Comparator.comparingInt(EARSPortEnum::getCode).compare(o1, o2);
        }
    );
    setItems(items);
  }

  public void updateStatus() {

    // drPort is null until linkToProperties runs.
    EARSPortEnum recoveryPort   = drPort.get();
    // Clearing first means select always changes the selection, even when the DR port is already
    // the selected item.
    getSelectionModel().clearSelection();
    getSelectionModel().select(recoveryPort);
  }
}
