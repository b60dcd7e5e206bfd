/*
 * Builds the Matrix-64 settings tab from an FXML layout that uses this pane as both root and
 * controller, so loading injects leftGrid and rightGrid and then calls initialize. initialize
 * pairs 64 matrix busses into 32 stereo configs and fills sixteen rows in each grid. Each row
 * shows two bus numbers with their name fields, a bussing mode combo box and a pan law combo box
 * that is dimmed unless the mode is stereo. Eight license overlays, each spanning four rows, are
 * bound to DSP license slots 0 to 7. If loading fails, the error is only logged and the grids stay
 * unfilled.
 */
package pro.alvetro.directout.gui.maven.home.tab.dsp.setting;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrixStereoConfig;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.cmb.setting.matrix.MavenMatrixBusPanLawCmb;
import pro.alvetro.directout.gui.maven.cmb.setting.matrix.MavenMatrixBussingModeCmb;
import pro.alvetro.directout.gui.maven.textfield.setting.MavenMatrixBusNameTextField;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * <p>
 * Matrix-64 settings
 * </p>
 */
public class MavenMatrixSettingsTab extends RefsTabStackPane {

    // FIELDS ==================================================================

    private final VirtualDeviceFX              virtualDeviceFX;
    /**
     * Assigned before the FXML load, because initialize runs inside load and reads it.
     */
    private final MavenMatrix64x64Facade matrixFacade;

    /**
     * Injected by FXMLLoader from the layout's matching fx:id. It holds configs 0 to 15, and
     * rightGrid holds configs 16 to 31.
     */
    @FXML
    private GridPane leftGrid;
    @FXML
    private GridPane rightGrid;


    public MavenMatrixSettingsTab(BasicMavenHome home) {
        super();

        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // This lookup has to come before fxmlLoader.load(); otherwise initialize would find
        // matrixFacade still null.
        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        this.matrixFacade = dspFacade.getMatrix64x64Facade();

        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("layouts/dsp/matrix64/SettingsPane.fxml"));

        // Setting this pane as controller is what injects the @FXML grids and triggers the private
        // initialize method during load.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // The exception is logged and swallowed, so construction still finishes, with
            // initialize never called and empty grids.
            LogManager.getLogger().error(e.getMessage(), e);
        }


        setPadding(new Insets(15));

        initSnapshot();
    }

    @FXML
    private void initialize() {
        ObservableList<MavenMatrixStereoConfig> stereoConfigs = matrixFacade.getStereoConfigs();
        ObservableList<MavenMatrix64x64BusFacade> busFacades = matrixFacade.getMatrixBusses();
        // Partitions into consecutive pairs, so config k uses busses 2k and 2k + 1. Config 3, for
        // example, pairs busses 6 and 7. The loop needs 64 busses and 32 stereo configs.
        List<List<MavenMatrix64x64BusFacade>> pairs = Lists.partition(busFacades, 2);

        final int PER_COLUMN = 16;
        final int OFFSET_ROW = 1;

        for(int configIdx = 0; configIdx < 32; configIdx++ ) {
            // Row 0 is never written here. Configs 0 to 15 fill rows 1 to 16 of the left grid, and
            // configs 16 to 31 fill the same rows of the right grid, so config 20 lands in row 5
            // of rightGrid.
            int row = (configIdx % PER_COLUMN) + OFFSET_ROW;
            GridPane theGrid;

            if( configIdx < PER_COLUMN) {
                theGrid = leftGrid;
            }else{
                theGrid = rightGrid;
            }

            List<MavenMatrix64x64BusFacade> pair = pairs.get(configIdx);
            MavenMatrix64x64BusFacade leftFacade  = pair.get(0);
            MavenMatrix64x64BusFacade rightFacade = pair.get(1);

            // getBusNumber is zero-based, and the label shows it plus one.
            GridPaneUtilities.replaceNode(theGrid, new Label((leftFacade.getBusNumber() + 1) + " - "), 0, row);
            GridPaneUtilities.replaceNode(theGrid, new MavenMatrixBusNameTextField(leftFacade), 1, row);

            GridPaneUtilities.replaceNode(theGrid, new Label((rightFacade.getBusNumber() + 1) + " - "), 2, row);
            GridPaneUtilities.replaceNode(theGrid, new MavenMatrixBusNameTextField(rightFacade), 3, row);

            MavenMatrixStereoConfig stereoConfig = stereoConfigs.get(configIdx);
            GridPaneUtilities.replaceNode(theGrid, new MavenMatrixBussingModeCmb(virtualDeviceFX, stereoConfig), 4, row);

            MavenMatrixBusPanLawCmb panLawCmb = new MavenMatrixBusPanLawCmb(virtualDeviceFX, stereoConfig);
            // The binding tracks the bussing mode live. The pan law box is fully opaque only in
            // STEREO mode and drops to 0.45 opacity in every other mode, but it stays usable in
            // all modes.
            BooleanBinding isStereo = Bindings.equal(stereoConfig.bussingModeProperty(), MavenData.BussingMode.STEREO);
            panLawCmb.opacityProperty().bind(Bindings.when(isStereo).then(1d).otherwise(0.45));
            GridPaneUtilities.replaceNode(theGrid, panLawCmb, 5, row);
        }

        //==========================
        MavenLicensesFacade licensesFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getLicensesFacade();

        LicenseDisablePane disablePane = new LicenseDisablePane(virtualDeviceFX);
        // Slot n covers four config rows starting at 1 + 4·(n mod 4), which is eight busses. Slots
        // 0 to 3 sit in the left grid and slots 4 to 7 in the right grid.
        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(0);//ROW
        disablePane.changeBindings(validProperty);
        // Integer.MAX_VALUE equals GridPane.REMAINING, so the overlay spans every column from 0
        // onward across rows 1 to 4.
        leftGrid.add(disablePane, 0, 1, Integer.MAX_VALUE, 4);
        //-----------------------
        LicenseDisablePane disablePane1 = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty1 = licensesFacade.dspLicenseValidProperty(1);//ROW
        disablePane1.changeBindings(validProperty1);
        leftGrid.add(disablePane1, 0, 5, Integer.MAX_VALUE, 4);
        //-----------------------
        LicenseDisablePane disablePane2 = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty2 = licensesFacade.dspLicenseValidProperty(2);//ROW
        disablePane2.changeBindings(validProperty2);
        leftGrid.add(disablePane2, 0, 9, Integer.MAX_VALUE, 4);
        //-----------------------

        //++++++++++++++++
        LicenseDisablePane disablePane3 = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty3 = licensesFacade.dspLicenseValidProperty(3);//ROW
        disablePane3.changeBindings(validProperty3);
        leftGrid.add(disablePane3, 0, 13, Integer.MAX_VALUE, 4);
        //-----------------------
        //=======================
        LicenseDisablePane disablePane4 = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty4 = licensesFacade.dspLicenseValidProperty(4);//ROW
        disablePane4.changeBindings(validProperty4);
        // The right grid repeats the left grid's row bands, so slot 4 covers configs 16 to 19,
        // which are busses 32 to 39.
        rightGrid.add(disablePane4, 0, 1, Integer.MAX_VALUE, 4);
        //-----------------------
        LicenseDisablePane disablePane5 = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty5 = licensesFacade.dspLicenseValidProperty(5);//ROW
        disablePane5.changeBindings(validProperty5);
        rightGrid.add(disablePane5, 0, 5, Integer.MAX_VALUE, 4);
        //-----------------------
        LicenseDisablePane disablePane6 = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty6 = licensesFacade.dspLicenseValidProperty(6);//ROW
        disablePane6.changeBindings(validProperty6);
        rightGrid.add(disablePane6, 0, 9, Integer.MAX_VALUE, 4);
        //-----------------------

        //++++++++++++++++
        LicenseDisablePane disablePane7 = new LicenseDisablePane(virtualDeviceFX);
        ReadOnlyBooleanProperty validProperty7 = licensesFacade.dspLicenseValidProperty(7);//ROW
        disablePane7.changeBindings(validProperty7);
        rightGrid.add(disablePane7, 0, 13, Integer.MAX_VALUE, 4);
        //-----------------------
        //==========================
    }


    private void initSnapshot() {
    }
}
