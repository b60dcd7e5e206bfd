/*
 * Fills an FXML-defined settings grid with the controls for each slot of the device: two hardware
 * I/O slots, two MADI slots and one network slot. Each slot row gets a type selector or read-only
 * button and a pair of input/output name fields, which dim when the slot is empty. The network
 * slot also gets a force-reboot button, an info pane that is rebuilt whenever its module changes,
 * and a not-reachable warning. initialize runs during the FXML load in the constructor. It
 * registers weak module listeners in netModuleListeners, and delete later unregisters them by the
 * same index.
 */
package pro.alvetro.directout.device.maven.gui.home.tab;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.btn.setting.MavenNetworkSlotReadOnlyBtn;
import pro.alvetro.directout.gui.maven.btn.setting.MavenSlotReadOnlyBtn;
import pro.alvetro.directout.gui.maven.cmb.setting.MavenHwSlotSlotTypeCmb;
import pro.alvetro.directout.gui.maven.cmb.setting.MavenNetSlotTypeCmb;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenNetInfoPane;
import pro.alvetro.directout.gui.maven.home.pane.setting.MavenNetbaseDuoInfoPane;
import pro.alvetro.directout.gui.maven.textfield.setting.MavenSlotNameTextField;
import pro.alvetro.directout.gui.prodigy.slots.ForceRebootNetworkSlot;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ThreadHelper;

public class MavenSlotsSettingsTab extends RefsTabStackPane {

  /**
   * Public text shown in the network warning pane while the network module is flagged as not
   * reachable.
   */
  public static final String WARNING_MESSAGE_RAV = "It looks like there's no communication with the network module.\nPlease check the firmware version.";

  /**
   * First grid row of the MADI block: the two hardware slots use rows 0 and 2, so the MADI slots
   * land on rows 4 and 6.
   */
  private static final int ROW_START_MADI = 4;
  /**
   * Grid column where the network slot's selector pane, info pane and warning pane are looked up
   * or placed.
   */
  private static final int COL_START_NET = 2;

  private final VirtualDeviceFX virtualDeviceFX;

  @FXML
  private GridPane grid;

  @FXML
  private GridPane warningGrid;

  /**
   * Weak wrappers of the network module listeners, stored in network-index order so that delete
   * can remove each one from the matching facade.
   */
  private List<InvalidationListener> netModuleListeners;

  public MavenSlotsSettingsTab(MavenHome home) {

    // This must be assigned before fxmlLoader.load(), because load calls initialize, which reads
    // virtualDeviceFX.
    virtualDeviceFX = home.getVirtualDeviceFX();

    FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().
      getResource("layouts/maven/SettingsSlotsPane.fxml"));

    // Using this object as both controller and root injects grid and warningGrid and triggers
    // initialize during load.
    fxmlLoader.setController(this);
    fxmlLoader.setRoot(this);
    try {
      fxmlLoader.load();
    } catch (Exception e) {
      // A load failure is only logged, so construction still completes, possibly with empty or
      // missing grids.
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @FXML
  private void initialize() {

    netModuleListeners = new ArrayList<>();

    final MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
    final MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);

    ObservableList<MavenSlotNameFacade> inputNames = slotsNamesFacade.getSlotNamesIn();
    ObservableList<MavenSlotNameFacade> outputNames = slotsNamesFacade.getSlotNamesOut();

    final int OFFSET_ROWS = 2;
    // Hardware slots 0 and 1 sit in column 0 at rows 0 and 2 and use slot-name indices 0 and 1.
    for (int slot = 0; slot < 2; slot++) {

      int row = slot * OFFSET_ROWS;

      MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(slot);

      int slotNameIdx = 0 + slot;
      MavenSlotNameFacade inFacade = inputNames.get(slotNameIdx);
      MavenSlotNameFacade outFacade = outputNames.get(slotNameIdx);

      // Exactly one of the two stacked controls is visible: the editable type combo when the
      // device is virtual, the read-only button otherwise.
      BooleanBinding deviceIsVirtual = Bindings.equal(virtualDeviceFX.stateProperty(), VirtualDevice.State.VIRTUAL);

      MavenHwSlotSlotTypeCmb slotCmb = new MavenHwSlotSlotTypeCmb(slotFacade);
      slotCmb.visibleProperty().bind(deviceIsVirtual);
      MavenSlotReadOnlyBtn slotBtn = new MavenSlotReadOnlyBtn(slotFacade);
      slotBtn.visibleProperty().bind(deviceIsVirtual.not());

      // The FXML must hold a BorderPane with a StackPane on its right at each slot cell;
      // requireNonNull throws if the cell is missing.
      BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, row);
      StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();

      right.getChildren().setAll(new StackPane(slotCmb, slotBtn));

      //Name

      MavenSlotNameTextField inNameField =
        new MavenSlotNameTextField(virtualDeviceFX, inFacade);
      MavenSlotNameTextField outNameField =
        new MavenSlotNameTextField(virtualDeviceFX, outFacade);

      BooleanBinding slotEmpty = Bindings.equal(slotFacade.moduleProperty(), MavenData.IOSlot.EMPTY);
      // Names of a slot whose module is EMPTY are shown at 0.35 opacity and at full opacity
      // otherwise; the binding follows module changes.
      DoubleBinding opacity = Bindings.when(slotEmpty)
        .then(0.35).otherwise(1.0);

      inNameField.opacityProperty().bind(opacity);
      outNameField.opacityProperty().bind(opacity);

      HBox hBox = new HBox(inNameField,
        GUIHelper.createSpacingH(20),
        outNameField
      );

      hBox.setAlignment(Pos.CENTER_LEFT);

      Objects.requireNonNull(pane).setCenter(hBox);
    }

    final int OFFSET_ROWS1 = 2;
    for (int slot = 0; slot < 2; slot++) {

      // MADI slot 0 maps to row 4 and slot 1 to row 6 (for example 1 * 2 + 4 = 6); both use
      // slot-name indices 2 and 3.
      int row = slot * OFFSET_ROWS + ROW_START_MADI;

      MavenMadiFacade slotFacade = theFacade.getMadiFacade(slot);

      int slotNameIdx = 2 + slot;
      MavenSlotNameFacade inFacade = inputNames.get(slotNameIdx);
      MavenSlotNameFacade outFacade = outputNames.get(slotNameIdx);

      MavenSlotReadOnlyBtn slotBtn = new MavenSlotReadOnlyBtn(slotFacade);
      // MADI slots only ever get the read-only button, with no virtual-device combo.
      slotBtn.setVisible(true);

      MavenSlotNameTextField inNameField =
        new MavenSlotNameTextField(virtualDeviceFX, inFacade);
      MavenSlotNameTextField outNameField =
        new MavenSlotNameTextField(virtualDeviceFX, outFacade);

      BooleanBinding slotEmpty = Bindings.equal(slotFacade.moduleProperty(), MavenData.MADISlot.EMPTY);
      DoubleBinding opacity = Bindings.when(slotEmpty)
        .then(0.35).otherwise(1.0);

      inNameField.opacityProperty().bind(opacity);
      outNameField.opacityProperty().bind(opacity);

      HBox hBox = new HBox(inNameField,
        GUIHelper.createSpacingH(20),
        outNameField
      );

      hBox.setAlignment(Pos.CENTER_LEFT);

      BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, 0, row);
      StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();

      right.getChildren().setAll(new StackPane(slotBtn));

      Objects.requireNonNull(pane).setCenter(hBox);
    }

    final int OFFSET_ROWS2 = 4;
    final int OFFSET_ROW_SETTINGS = 2;
    // A single network slot (net 0) in column 2 at row 0, using slot-name index 4.
    for (int net = 0; net < 1; net++) {

      int row = net * OFFSET_ROWS2;

      MavenNetworkFacade facade = theFacade.getNetworkFacade(net);

      int slotNameIdx = 4 + net;
      MavenSlotNameFacade inFacade = inputNames.get(slotNameIdx);
      MavenSlotNameFacade outFacade = outputNames.get(slotNameIdx);

      BooleanBinding deviceIsVirtual = Bindings.equal(virtualDeviceFX.stateProperty(),
        VirtualDevice.State.VIRTUAL);

      MavenNetSlotTypeCmb slotCmb = new MavenNetSlotTypeCmb(facade);
      slotCmb.visibleProperty().bind(deviceIsVirtual);
      MavenNetworkSlotReadOnlyBtn slotBtn = new MavenNetworkSlotReadOnlyBtn(facade);
      slotBtn.visibleProperty().bind(deviceIsVirtual.not());

      BorderPane pane = (BorderPane) GridPaneUtilities.getNode(grid, COL_START_NET, row);
      StackPane right = (StackPane) Objects.requireNonNull(pane).getRight();

      right.getChildren().setAll(new StackPane(slotCmb, slotBtn));

      ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = facade.moduleProperty();
      // Assumes the network facade's module value is a MavenData.NetworkSlot; the binding is
      // recomputed whenever moduleProperty changes.
      BooleanBinding netIsNetbaseDuo = Bindings.createBooleanBinding(() -> {
        final MavenData.NetworkSlot current = (MavenData.NetworkSlot) moduleProperty.get();
        return current.isNetbaseDuo();
      }, moduleProperty);

      //Name

      MavenSlotNameTextField inNameField =
        new MavenSlotNameTextField(virtualDeviceFX, inFacade);
      MavenSlotNameTextField outNameField =
        new MavenSlotNameTextField(virtualDeviceFX, outFacade);

      BooleanBinding slotEmpty = Bindings.equal(moduleProperty, MavenData.NetworkSlot.EMPTY);
      DoubleBinding opacity = Bindings.when(slotEmpty)
        .then(0.35).otherwise(1.0);

      inNameField.opacityProperty().bind(opacity);
      outNameField.opacityProperty().bind(opacity);

      HBox hBox = new HBox(inNameField,
        GUIHelper.createSpacingH(20),
        outNameField
      );

      hBox.setAlignment(Pos.CENTER_LEFT);

      Objects.requireNonNull(pane).setCenter(hBox);

      //FORCE reboot Net button
      ForceRebootNetworkSlot stdForceRebootBtn =
        new ForceRebootNetworkSlot(virtualDeviceFX, net + 1);
      // The standard reboot button sits at column 3 of the slot row and is hidden while a Netbase
      // Duo module is fitted. The network is passed as a 1-based number, so net 0 becomes 1.
      stdForceRebootBtn.visibleProperty().bind(netIsNetbaseDuo.not());
      GridPaneUtilities.replaceNode(grid, stdForceRebootBtn,
        3, row);
      //FORCE reboot Net button

      // Special for HOT Swap InFO

      final int finalNet = net;
      InvalidationListener moduleListenerStrong =
        (Observable observable) -> ThreadHelper.moveToFXThread(() -> {
          MavenData.NetworkSlot currentModule = (MavenData.NetworkSlot) facade.getModule();
          // The info cell at column 2, row + 2 (row 2 for net 0) spans two columns: RAV, MILAN and
          // MADI Netbase modules share one info pane, Netbase Duo has its own pane, and any other
          // module clears the cell.
          if (currentModule.isRAV() || currentModule.isMILAN() || currentModule.isMadiNetbase()) {
            GridPaneUtilities.replaceNode(
              grid,
              new MavenNetInfoPane(virtualDeviceFX, finalNet),
              COL_START_NET,
              row + OFFSET_ROW_SETTINGS,
              2, 1); // colSpan = 2, rowSpan = 1
          } else if (currentModule.isNetbaseDuo()) {
            GridPaneUtilities.replaceNode(
              grid,
              new MavenNetbaseDuoInfoPane(virtualDeviceFX, finalNet),
              COL_START_NET,
              row + OFFSET_ROW_SETTINGS,
              2, 1); // colSpan = 2, rowSpan = 1
          } else {
            GridPaneUtilities.removeNode(grid,
              COL_START_NET,
              row + OFFSET_ROW_SETTINGS);
          }
        });

      // add a strong Ref to avoid the GC marker on weakListener
      storeStrongReference(moduleListenerStrong);
      // The property holds only this weak wrapper, so without the stored strong reference the
      // lambda could be collected and hot-swap updates would silently stop.
      final WeakInvalidationListener moduleListenerWeak = new WeakInvalidationListener(moduleListenerStrong);
      netModuleListeners.add(moduleListenerWeak);

      facade.moduleProperty().addListener(moduleListenerWeak);

      //-------------------------------------- HOT Swap MODULE PLUGGED IN or OUT  Subscription   END

      moduleListenerWeak.invalidated(null);

      // The warning cell sits one row below the network slot row in warningGrid and is configured
      // only if the FXML provides it.
      StackPane theWarningPane = (StackPane) GridPaneUtilities.getNode(warningGrid, COL_START_NET, row + 1);
      if (theWarningPane != null) {
        theWarningPane.setTranslateY(3);
        MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(net);
        ReadOnlyBooleanWrapper needWarning = networkFacade.moduleNotReachableProperty();
        // The warning becomes visible exactly while the network facade reports the module as not
        // reachable.
        theWarningPane.visibleProperty().bind(needWarning);
        theWarningPane.setStyle("-fx-background-color: -fx-transparent-background;");
        // The pane's first child is expected to be the Label that shows the warning text, coloured
        // with the theme's orange accent.
        Label theLabel = (Label) theWarningPane.getChildren().get(0);
        theLabel.setText(WARNING_MESSAGE_RAV);
        theLabel.textFillProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
      }
    }
  }

  @Override
  protected void delete() {

    // The base-class cleanup runs first; afterwards each network listener is detached so that the
    // long-lived facade properties no longer refer to this tab.
    super.delete();
    BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
    // This loop bound must match the network loop in initialize, because listeners are fetched by
    // the same index that was used to add them.
    for (int net = 0; net < 1; net++) {

      MavenNetworkFacade facade = theFacade.getNetworkFacade(net);
      InvalidationListener toRemove = netModuleListeners.get(net);
      facade.moduleProperty().removeListener(toRemove);
    }
    netModuleListeners = null;
  }
}
