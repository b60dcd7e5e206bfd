/*
 * Builds the bus settings for a 64-bus matrix from an FXML layout that injects two grids, then
 * fills them in initialize(). There are 32 rows, each pairing two consecutive busses with name
 * fields, plus a bussing mode and a pan law combo box driven by one stereo config. Configs 0-15 go
 * in the left grid and 16-31 in the right. Four license overlays, each spanning eight rows and so
 * sixteen busses, sit over the rows and follow mixsum license validity properties 0 to 3.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.settings;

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
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrixStereoConfig;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.MatrixBusPanLawCmb;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.MatrixBussingModeCmb;
import pro.alvetro.directout.device.prodigyMX.gui.controls.field.MatrixBusNameTextField;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMatrixSettingsPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    private final ProdigyMXMatrix64x64Facade matrixFacade;

    @FXML
    private GridPane leftGrid;
    @FXML
    private GridPane rightGrid;

    public ProdigyMXMatrixSettingsPane(ProdigyMXHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        // virtualDeviceFX and matrixFacade must be set before load(), because FXMLLoader calls
        // initialize() during load and initialize reads both.
        this.matrixFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade().getMatrix64x64Facade();

        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/dsp/matrix64/SettingsPane.fxml"));
        // Using this object as both controller and root lets the loader inject the @FXML grids
        // into this pane and build the layout under it.
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged; construction goes on with whatever the loader managed
            // to build.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        this.setPadding(new Insets(15f));

        this.initSnapshot();
    }

    @FXML
    private void initialize()
    {
        ObservableList<ProdigyMXMatrixStereoConfig> stereoConfigs = this.matrixFacade.getStereoConfigs();
        ObservableList<ProdigyMXMatrix64x64BusFacade> busFacades = this.matrixFacade.getMatrixBusses();
        // Lists.partition yields consecutive two-element views, so pair k holds busses 2k and
        // 2k+1; the loop needs at least 64 busses and 32 stereo configs, or a lookup throws.
        List<List<ProdigyMXMatrix64x64BusFacade>> pairs = Lists.partition(busFacades, 2);

        final int PER_COLUMN = 16;
        final int OFFSET_ROW = 1;
        for (int configIdx = 0; configIdx < 32; configIdx ++)
        {
            // Rows start at 1 and wrap every sixteen configs, e.g. config 17 lands in row 2 of the
            // right grid.
            int row = (configIdx % PER_COLUMN) + 1;

            GridPane theGrid;
            if (configIdx < PER_COLUMN)
            {
                theGrid = this.leftGrid;
            }
            else
            {
                theGrid = this.rightGrid;
            }

            List<ProdigyMXMatrix64x64BusFacade> pair = pairs.get(configIdx);
            ProdigyMXMatrix64x64BusFacade leftFacade = pair.get(0);
            ProdigyMXMatrix64x64BusFacade rightFacade = pair.get(1);

            // Integer addition happens before concatenation, so bus number 6 is labelled "7 - ".
            GridPaneUtilities.replaceNode(theGrid, new Label(leftFacade.getBusNumber() + 1 + " - "), 0, row);
            GridPaneUtilities.replaceNode(theGrid, new MatrixBusNameTextField(leftFacade), 1, row);

            GridPaneUtilities.replaceNode(theGrid, new Label(rightFacade.getBusNumber() + 1 + " - "), 2, row);
            GridPaneUtilities.replaceNode(theGrid, new MatrixBusNameTextField(rightFacade), 3, row);

            ProdigyMXMatrixStereoConfig stereoConfig = stereoConfigs.get(configIdx);

            GridPaneUtilities.replaceNode(theGrid, new MatrixBussingModeCmb(this.virtualDeviceFX, stereoConfig), 4, row);

            MatrixBusPanLawCmb panLawCmb = new MatrixBusPanLawCmb(this.virtualDeviceFX, stereoConfig);
            // The pan law combo stays fully opaque only while the config's bussing mode is STEREO
            // and fades to 0.45 opacity otherwise.
            BooleanBinding isStereo = Bindings.equal(stereoConfig.bussingModeProperty(), ProdigyMXData.BussingMode.STEREO);
            panLawCmb.opacityProperty().bind(Bindings.when(isStereo).then(1d).otherwise(0.45d));
            GridPaneUtilities.replaceNode(theGrid, panLawCmb, 5, row);
        }

        // leftGrid start: 0, 1; length: Integer.MAX_VALUE, 8;
        {
            // Each block adds its overlay after the row controls, so it is drawn above them, and a
            // column span of Integer.MAX_VALUE (GridPane.REMAINING) covers every column. Overlay 0
            // covers configs 0-7, i.e. busses 1-16.
            LicenseDisablePane disablePane = new LicenseDisablePane(this.virtualDeviceFX);
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade();
            ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(0);
            disablePane.changeBindings(validProperty);
            this.leftGrid.add(disablePane, 0, 1, Integer.MAX_VALUE, 8);
        }

        {
            LicenseDisablePane disablePane = new LicenseDisablePane(this.virtualDeviceFX);
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade();
            ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(1);
            disablePane.changeBindings(validProperty);
            // Rows 9-16 of the left grid: configs 8-15, busses 17-32, under mixsum license 1.
            this.leftGrid.add(disablePane, 0, 9, Integer.MAX_VALUE, 8);
        }

        {
            LicenseDisablePane disablePane = new LicenseDisablePane(this.virtualDeviceFX);
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade();
            ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(2);
            disablePane.changeBindings(validProperty);
            // Right grid rows 1-8: configs 16-23, busses 33-48, license 2.
            this.rightGrid.add(disablePane, 0, 1, Integer.MAX_VALUE, 8);
        }

        {
            LicenseDisablePane disablePane = new LicenseDisablePane(this.virtualDeviceFX);
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(this.virtualDeviceFX).getDspFacade();
            ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(3);
            disablePane.changeBindings(validProperty);
            // Right grid rows 9-16: configs 24-31, busses 49-64, license 3.
            this.rightGrid.add(disablePane, 0, 9, Integer.MAX_VALUE, 8);
        }
    }

    private void initSnapshot() {

    }
}
