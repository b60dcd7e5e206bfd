/*
 * Builds the Smaart settings tab as a centered grid. It offers averaging choices for Spectrum and
 * Transfer Function, followed by stream update frequency and LIR display scale. Column 0 holds the
 * labels and column 1 the controls. The two averaging combo boxes depend on the device's API
 * version, read from the status property apiVersion, and are rebuilt as V3 or V4 boxes each time
 * that value changes. A transparent overlay stacked above the grid is shown while the device's
 * login helper reports that authentication is required.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.home;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;
import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.BasicAveragingComboBox;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.SpectrumAveragingComboBoxV3;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.SpectrumAveragingComboBoxV4;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.StreamFPSFrequencyComboBox;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.TransferFunctionAveragingComboBoxV3;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.TransferFunctionAveragingComboBoxV4;
import pro.alvetro.rationalacoustics.device.smaart.gui.controls.TransferFunctionItemScaleComboBox;
import pro.alvetro.rationalacoustics.device.smaart.gui.facade.util.SmaartLoginHelper;

public class SmaartSettingsMainTab extends RefsTabStackPane {

    /**
     * Label texts: GLOBAL_SETTINGS and STREAM_SETTINGS head the two sections, and the rest label
     * rows in column 0.
     */
    public static final String GLOBAL_SETTINGS = "Global Averaging Settings";
    public static final String SPECTRUM = "Spectrum";
    public static final String TRANSFER_FUNCTION = "Transfer Function";

    public static final String STREAM_SETTINGS = "Stream settings";
    public static final String STREAM_UPDATE_FREQUENCY = "Stream Update Frequency";
    public static final String LIR_DISPLAY_SCALE = "LIR Display Scale";

    private final SmaartHome home;

    /**
     * Rows: 0 heading, 1 separator, 2 Spectrum, 3 Transfer Function, 4 spacer, 5 stream heading, 6
     * separator, 7 update frequency, 8 LIR scale.
     */
    private GridPane globalSmaartSettings;

    private StreamFPSFrequencyComboBox streamFPSFrequencyComboBox;
    private TransferFunctionItemScaleComboBox transferFunctionItemScaleComboBox;

    /**
     * Holds the API version derived from apiVersionProperty; its invalidated() hook swaps both
     * averaging combo boxes.
     */
    private ReadOnlyObjectWrapper<SmaartEnums.ApiVersion> apiVersion;
    private PropertyFX apiVersionProperty;

    public SmaartSettingsMainTab(SmaartHome home) {
        // home must be assigned before initialize, which reads the virtual device through it.
        this.home = home;
        this.initialize();
    }

    private void initialize(){

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        globalSmaartSettings = new GridPane();
        globalSmaartSettings.setAlignment(Pos.CENTER);
        globalSmaartSettings.setPadding(new Insets(15,0,15,0));
        globalSmaartSettings.setVgap(5);
        globalSmaartSettings.setHgap(5);

        //ComboBoxes
        streamFPSFrequencyComboBox = new StreamFPSFrequencyComboBox(virtualDeviceFX);
        transferFunctionItemScaleComboBox = new TransferFunctionItemScaleComboBox(virtualDeviceFX);

        //Create all labels

        Label averagingLabel = new Label(GLOBAL_SETTINGS);
        // Headings and separators span both columns (column span 2, row span 1); single labels
        // stay in column 0.
        globalSmaartSettings.add(averagingLabel, 0 ,0,2,1);
        GridPane.setHalignment(averagingLabel, HPos.CENTER);

        Separator separator1 = new Separator(Orientation.HORIZONTAL);
        globalSmaartSettings.add(separator1, 0 ,1,2,1);

        Label spectrumLabel = new Label(SPECTRUM);
        globalSmaartSettings.add(spectrumLabel, 0 ,2);
        GridPane.setHalignment(spectrumLabel, HPos.LEFT);

        Label tfLabel = new Label(TRANSFER_FUNCTION);
        globalSmaartSettings.add(tfLabel, 0 ,3);
        GridPane.setHalignment(tfLabel, HPos.LEFT);

        // Spacer between the averaging and stream sections
        VBox vbox = new VBox();
        // A min and max height of Double.NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the
        // spacer stays exactly 20 pixels high.
        vbox.setPrefHeight(20);
        vbox.setMinHeight(Double.NEGATIVE_INFINITY);
        vbox.setMaxHeight(Double.NEGATIVE_INFINITY);
        globalSmaartSettings.add(vbox, 0 ,4,2,1);

        Label streamLabel = new Label(STREAM_SETTINGS);
        globalSmaartSettings.add(streamLabel, 0 ,5,2,1);
        GridPane.setHalignment(streamLabel, HPos.CENTER);

        Separator separator2 = new Separator(Orientation.HORIZONTAL);
        globalSmaartSettings.add(separator2, 0 ,6,2,1);

        Label streamUpdateFrequencyLabel = new Label(STREAM_UPDATE_FREQUENCY);
        globalSmaartSettings.add(streamUpdateFrequencyLabel, 0 ,7);
        GridPane.setHalignment(streamUpdateFrequencyLabel, HPos.LEFT);

        Label streamDisplayScale = new Label(LIR_DISPLAY_SCALE);
        globalSmaartSettings.add(streamDisplayScale, 0 ,8);
        GridPane.setHalignment(streamDisplayScale, HPos.LEFT);

        apiVersion = new ReadOnlyObjectWrapper<>() {
            @Override
            protected void invalidated() {
                // Calling getValue here makes the wrapper valid again. A JavaFX property only
                // fires invalidated() again after it has become valid, so later version changes
                // keep arriving.
                super.invalidated();
                SmaartEnums.ApiVersion newVersion = getValue();
                // For example, a code mapping to V4 puts SpectrumAveragingComboBoxV4 at column 1,
                // row 2 and TransferFunctionAveragingComboBoxV4 at row 3.
                SmaartSettingsMainTab.this.setSpectrumAveragingCmb(newVersion);
                SmaartSettingsMainTab.this.setTFAveragingCmb(newVersion);
            }
        };

        apiVersionProperty = virtualDeviceFX.getStatusProperty("apiVersion");
        // bind() marks the wrapper invalid, so invalidated() runs once right here and the
        // averaging boxes are placed without waiting for a change. Afterwards the binding
        // recomputes from the Integer code whenever the status property's value changes.
        apiVersion.bind(Bindings.createObjectBinding(() -> {
            Integer code = apiVersionProperty.getValue(Integer.class);
            return SmaartEnums.ApiVersion.getFromCode(code);
        }, apiVersionProperty.valueProperty()));

        // The fixed controls sit in column 1 beside their labels, at rows 7 and 8.
        globalSmaartSettings.add(streamFPSFrequencyComboBox, 1 ,7);
        GridPane.setHalignment(streamFPSFrequencyComboBox, HPos.CENTER);

        globalSmaartSettings.add(transferFunctionItemScaleComboBox, 1 ,8);
        GridPane.setHalignment(transferFunctionItemScaleComboBox, HPos.CENTER);

        // Added after the grid so it is stacked above it.
        StackPane disablePane = new StackPane();
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        disablePane.setPickOnBounds(false);
        // Visibility follows the login helper's authenticationRequired flag, so the overlay
        // appears only while authentication is required.
        disablePane.visibleProperty().bind(SmaartLoginHelper.getInstance(virtualDeviceFX).authenticationRequiredProperty());

        getChildren().addAll(globalSmaartSettings, disablePane);
    }

    private void setSpectrumAveragingCmb(SmaartEnums.ApiVersion apiVersion) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        BasicAveragingComboBox<?> newChild = null;
        // The box is built on the calling thread, which may be the one that changed the status
        // property; only placing it in the grid is moved to the FX thread.
        switch (apiVersion) {
            case V3:
                newChild = new SpectrumAveragingComboBoxV3(virtualDeviceFX);
                break;
            case V4:
                newChild = new SpectrumAveragingComboBoxV4(virtualDeviceFX);
                break;
            default:

        }
        // newChild is reassigned in the switch, so a final copy is taken for the lambda, which can
        // capture only effectively final locals.
        final BasicAveragingComboBox<?> finalNewChild = newChild;
        ThreadHelper.moveToFXThread(() -> {
            GridPane.setHalignment(finalNewChild, HPos.CENTER);
            // Goes in column 1, row 2, beside the Spectrum label, so each version change puts a
            // new box in that cell.
            GridPaneUtilities.replaceNode(globalSmaartSettings, finalNewChild, 1 ,2);
        });
    }

    /**
     * Same steps as setSpectrumAveragingCmb, but for the Transfer Function cell at column 1, row
     * 3.
     */
    private void setTFAveragingCmb(SmaartEnums.ApiVersion apiVersion) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        BasicAveragingComboBox<?> newChild = null;
        switch (apiVersion) {
            case V3:
                newChild = new TransferFunctionAveragingComboBoxV3(virtualDeviceFX);
                break;
            case V4:
                newChild = new TransferFunctionAveragingComboBoxV4(virtualDeviceFX);
                break;
            default:
        }
        final BasicAveragingComboBox<?> finalNewChild = newChild;
        ThreadHelper.moveToFXThread(() -> {
            GridPane.setHalignment(finalNewChild, HPos.CENTER);
            GridPaneUtilities.replaceNode(globalSmaartSettings, finalNewChild, 1 ,3);
        });
    }

    public void delete() {

    }

}
