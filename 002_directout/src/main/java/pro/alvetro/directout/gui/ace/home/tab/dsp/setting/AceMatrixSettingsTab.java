/*
 * Builds the 64-bus matrix settings page from an FXML layout that injects two grids. The FXML
 * initialize callback fills both grids with 32 stereo bus pairs, 16 per grid. Each row shows two
 * bus names, the pair's bussing mode and its pan law. Eight license panes cover the rows in blocks
 * of four pairs, one DSP license index per block.
 */
package pro.alvetro.directout.gui.ace.home.tab.dsp.setting;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLicensesFacade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrixStereoConfig;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.cmb.setting.matrix.AceMatrixBusPanLawCmb;
import pro.alvetro.directout.gui.ace.controls.cmb.setting.matrix.AceMatrixBussingModeCmb;
import pro.alvetro.directout.gui.ace.controls.textfield.setting.AceMatrixBusNameTextField;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixSettingsTab extends RefsTabStackPane {

  private final VirtualDeviceFX virtualDeviceFX;
  /**
   * Read by initialize during fxmlLoader.load(), so it must be assigned before load is called.
   */
  private final AceMatrix64x64Facade matrixFacade;

  /**
   * Injected by FXMLLoader from SettingsPane.fxml and null until load has run; leftGrid takes
   * pairs 0 to 15 and rightGrid pairs 16 to 31.
   */
  @FXML
  private GridPane leftGrid;
  @FXML
  private GridPane rightGrid;

  public AceMatrixSettingsTab(final AceHome home) {
    this.virtualDeviceFX = home.getVirtualDeviceFX();
    final AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
    final AceDspFacade dspFacade = theFacade.getDspFacade();
    this.matrixFacade = dspFacade.getMatrix64x64Facade();


    final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/dsp/matrix64/SettingsPane.fxml"));
    // With this object as both controller and root, FXMLLoader injects the @FXML fields and then
    // calls initialize() from inside load().
    fxmlLoader.setController(this);
    fxmlLoader.setRoot(this);


    try {
      fxmlLoader.load();
    } catch (final IOException e) {
      // On IOException the error is only logged; construction goes on and the padding is still
      // set.
      LogManager.getLogger().error(e.getMessage(), e);
    }

    setPadding(new Insets(15.0));

    initSnapshot();
  }

  @FXML
  private void initialize() {
    // Needs at least 32 stereo configs and 64 busses, since the loop reads 32 configs and 32
    // two-bus pairs.
    final ObservableList<AceMatrixStereoConfig> stereoConfigs = this.matrixFacade.getStereoConfigs();
    final ObservableList<AceMatrix64x64BusFacade> busFacades = this.matrixFacade.getMatrixBusses();

    // Splits the busses into consecutive two-element sublists, e.g. pair 5 holds the list's 11th
    // and 12th busses.
    final List<List<AceMatrix64x64BusFacade>> pairs = Lists.partition(busFacades, 2);



    final int PER_COLUMN = 16;
    final int OFFSET_ROW = 1;
    for (int configIdx = 0; configIdx < 32; configIdx++) {
      // Row 0 is never filled here; e.g. configIdx 20 goes to rightGrid at row 20 % 16 + 1 = 5.
      final int row = (configIdx % PER_COLUMN) + OFFSET_ROW;

      final GridPane theGrid;
      if (configIdx < PER_COLUMN) {
        theGrid = this.leftGrid;
      } else {
        theGrid = this.rightGrid;
      }

      final List<AceMatrix64x64BusFacade> pair = pairs.get(configIdx);
      final AceMatrix64x64BusFacade leftFacade = pair.get(0);
      final AceMatrix64x64BusFacade rightFacade = pair.get(1);

      // The shown number is getBusNumber() + 1, not the loop index.
      GridPaneUtilities.replaceNode(theGrid, new Label((leftFacade.getBusNumber() + 1) + " - "), 0, row);
      GridPaneUtilities.replaceNode(theGrid, new AceMatrixBusNameTextField(leftFacade), 1, row);
      GridPaneUtilities.replaceNode(theGrid, new Label((rightFacade.getBusNumber() + 1) + " - "), 2, row);
      GridPaneUtilities.replaceNode(theGrid, new AceMatrixBusNameTextField(rightFacade), 3, row);


      final AceMatrixStereoConfig stereoConfig = stereoConfigs.get(configIdx);
      GridPaneUtilities.replaceNode(theGrid, new AceMatrixBussingModeCmb(this.virtualDeviceFX, stereoConfig), 4, row);
      final AceMatrixBusPanLawCmb panLawCmb = new AceMatrixBusPanLawCmb(this.virtualDeviceFX, stereoConfig);

      // The pan law combo box stays in place, but its opacity drops to 0.45 unless the pair's
      // bussing mode is STEREO.
      final BooleanBinding isStereo = Bindings.equal(stereoConfig.bussingModeProperty(), AceData.BussingMode.STEREO);
      panLawCmb.opacityProperty().bind(Bindings.when(isStereo).then(1.0).otherwise(0.45));
      GridPaneUtilities.replaceNode(theGrid, panLawCmb, 5, row);

    }

    final AceFacade theFacade = AceFacade.getInstance(this.virtualDeviceFX);
    final AceLicensesFacade licensesFacade = theFacade.getLicensesFacade();
    final LicenseDisablePane disablePane = new LicenseDisablePane(this.virtualDeviceFX);
    // License k covers configs 4k to 4k + 3, which are grid rows 4k + 1 to 4k + 4 on the left;
    // licenses 4 to 7 use the same rows on the right.
    final ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(0);
    disablePane.changeBindings(validProperty);
    // A span of Integer.MAX_VALUE columns stretches the pane across every column, and the four-row
    // span matches one license block. Added after the controls, it is drawn above them.
    this.leftGrid.add(disablePane, 0, 1, Integer.MAX_VALUE, 4);

    final LicenseDisablePane disablePane1 = new LicenseDisablePane(this.virtualDeviceFX);
    final ReadOnlyBooleanProperty validProperty1 = licensesFacade.dspLicenseValidProperty(1);
    disablePane1.changeBindings(validProperty1);
    this.leftGrid.add(disablePane1, 0, 5, Integer.MAX_VALUE, 4);

    final LicenseDisablePane disablePane2 = new LicenseDisablePane(this.virtualDeviceFX);
    final ReadOnlyBooleanProperty validProperty2 = licensesFacade.dspLicenseValidProperty(2);
    disablePane2.changeBindings(validProperty2);
    this.leftGrid.add(disablePane2, 0, 9, Integer.MAX_VALUE, 4);

    final LicenseDisablePane disablePane3 = new LicenseDisablePane(this.virtualDeviceFX);
    final ReadOnlyBooleanProperty validProperty3 = licensesFacade.dspLicenseValidProperty(3);
    disablePane3.changeBindings(validProperty3);
    this.leftGrid.add(disablePane3, 0, 13, Integer.MAX_VALUE, 4);

    final LicenseDisablePane disablePane4 = new LicenseDisablePane(this.virtualDeviceFX);
    final ReadOnlyBooleanProperty validProperty4 = licensesFacade.dspLicenseValidProperty(4);
    disablePane4.changeBindings(validProperty4);
    this.rightGrid.add(disablePane4, 0, 1, Integer.MAX_VALUE, 4);

    final LicenseDisablePane disablePane5 = new LicenseDisablePane(this.virtualDeviceFX);
    final ReadOnlyBooleanProperty validProperty5 = licensesFacade.dspLicenseValidProperty(5);
    disablePane5.changeBindings(validProperty5);
    this.rightGrid.add(disablePane5, 0, 5, Integer.MAX_VALUE, 4);

    final LicenseDisablePane disablePane6 = new LicenseDisablePane(this.virtualDeviceFX);
    final ReadOnlyBooleanProperty validProperty6 = licensesFacade.dspLicenseValidProperty(6);
    disablePane6.changeBindings(validProperty6);
    this.rightGrid.add(disablePane6, 0, 9, Integer.MAX_VALUE, 4);

    final LicenseDisablePane disablePane7 = new LicenseDisablePane(this.virtualDeviceFX);
    final ReadOnlyBooleanProperty validProperty7 = licensesFacade.dspLicenseValidProperty(7);
    disablePane7.changeBindings(validProperty7);
    this.rightGrid.add(disablePane7, 0, 13, Integer.MAX_VALUE, 4);

  }

  private void initSnapshot() {
  }
}
