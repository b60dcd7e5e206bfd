/*
 * Builds the centre of the license settings page as a four-row grid: the DSP plugins and Tools
 * sections fill the left column, Mix & Sum and Services fill the right, and a vertical separator
 * divides them. The DSP, Mix & Sum and AutoMix headers each carry a demo button, shown through a
 * binding that is true when at least one relevant license is not valid. License states come from
 * the device's licenses facade. The finished grid is wrapped in a padded StackPane added to the
 * root provided by the base pane.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import javafx.beans.binding.BooleanBinding;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.licenses.ProdigyMPLicensesFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.licenses.ProdigyMPAutomixLicenseLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.licenses.ProdigyMPMixsumLicensesPane;
import pro.alvetro.directout.device.prodigyMP.gui.controls.licenses.ProdigyMPPluginsLicensesPane;
import pro.alvetro.directout.device.prodigyMP.gui.controls.licenses.ProdigyMPToolsLicensesPane;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyLicenseSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SystemDemoButton;

public class ProdigyMPLicenseSettingsPane extends ProdigyLicenseSettingsPane<ProdigyMPHome> {

    /**
     * Minimum height given to the grid, so the four rows keep their space when the page is short.
     */
    private static final double HEIGHT_MIN = 505;


    public ProdigyMPLicenseSettingsPane(ProdigyMPHome prodigyMPHome) {
        super(prodigyMPHome);
    }

    @Override
    protected void initCenter() {
        // Only licenseValidProperty is used, looked up by license-name keys.
        ASMLicensesFacade asmLicensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);

        GridPane gridPane = new GridPane();
        gridPane.setHgap(3);
        // The vertical gap of 20 separates each title row from the content row below it.
        gridPane.setVgap(20);
        gridPane.setAlignment(Pos.CENTER);
        gridPane.setMinHeight(HEIGHT_MIN);

        // Rows 0 and 2 hold titles and never grow; rows 1 and 3 hold license panes, take any extra
        // height and align to the top.
        gridPane.getRowConstraints().addAll(
                new RowConstraints(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.TOP, true),
                new RowConstraints(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Priority.NEVER, VPos.CENTER, true),
                new RowConstraints(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.TOP, true)
        );

        // The outer columns are fixed at 500 and 592 with min, preferred and max equal, so only
        // the middle separator column absorbs spare width.
        gridPane.getColumnConstraints().addAll(
                new ColumnConstraints(500, 500, 500, Priority.NEVER, HPos.CENTER, false),
                new ColumnConstraints(Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Region.USE_COMPUTED_SIZE, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(592, 592, 592, Priority.NEVER, HPos.CENTER, false)
        );

        //separator
        Separator separator = new Separator(Orientation.VERTICAL);
        // A row span of Integer.MAX_VALUE equals GridPane.REMAINING, so the separator runs down
        // every row of column 1.
        gridPane.add(separator, 1, 0, 1, Integer.MAX_VALUE);

        //top titles
        Label choosentLabel = new Label("DSP Plugins");
        Label dspMixsumLabel = new Label("Mix & Sum");

        choosentLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");
        dspMixsumLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");

        // Each binding is true while its flex plugin license is not valid.
        final BooleanBinding licensePlugin1Bind = asmLicensesFacade.licenseValidProperty("license_plugin_flex_1").not();
        final BooleanBinding licensePlugin2Bind = asmLicensesFacade.licenseValidProperty("license_plugin_flex_2").not();
        final BooleanBinding licensePlugin3Bind = asmLicensesFacade.licenseValidProperty("license_plugin_flex_3").not();
        final BooleanBinding licensePlugin4Bind = asmLicensesFacade.licenseValidProperty("license_plugin_flex_4").not();

        // Shows the DSP demo button when any of the four plugin licenses is missing; for example,
        // with flex 1 to 3 valid and flex 4 invalid, the condition is true. It is false only when
        // all four are valid.
        BooleanBinding condition = licensePlugin1Bind
                .or(licensePlugin2Bind)
                .or(licensePlugin3Bind)
                .or(licensePlugin4Bind);

        // One binding serves as both the visible and the managed condition, so both switch
        // together.
        SystemDemoButton dspDemoBtn = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "DSP"),
                new DefaultControlParameter("visibleCondition", condition),
                new DefaultControlParameter("managedCondition", condition));
        // Title and button are spaced 12.5 apart and centred in cell (0,0).
        HBox choosentHBox = new HBox(12.5, choosentLabel, dspDemoBtn);
        GUIHelper.setPrefHeight(choosentHBox, 25);
        choosentHBox.setAlignment(Pos.CENTER);
        gridPane.add(choosentHBox, 0, 0);

        // Same pattern as the plugin licenses, over the four mix-and-sum license keys.
        final BooleanBinding licenseMixSum1Bind = asmLicensesFacade.licenseValidProperty("license_mix_sum_1").not();
        final BooleanBinding licenseMixSum2Bind = asmLicensesFacade.licenseValidProperty("license_mix_sum_2").not();
        final BooleanBinding licenseMixSum3Bind = asmLicensesFacade.licenseValidProperty("license_mix_sum_3").not();
        final BooleanBinding licenseMixSum4Bind = asmLicensesFacade.licenseValidProperty("license_mix_sum_4").not();

        BooleanBinding conditionVisibleExpoMixSum = licenseMixSum1Bind
                .or(licenseMixSum2Bind)
                .or(licenseMixSum3Bind)
                .or(licenseMixSum4Bind);

        SystemDemoButton demoMixSumBTN = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "Mix & Sum"),
                new DefaultControlParameter("visibleCondition", conditionVisibleExpoMixSum),
                new DefaultControlParameter("managedCondition", conditionVisibleExpoMixSum));
        HBox expoMixSumHBox = new HBox(12.5, dspMixsumLabel, demoMixSumBTN);
        GUIHelper.setPrefHeight(expoMixSumHBox, 25);
        expoMixSumHBox.setAlignment(Pos.CENTER);
        // The right title goes in column 2; column 1 holds only the separator.
        gridPane.add(expoMixSumHBox, 2, 0);

        //DSP plugins
        StackPane automixLabeled = new StackPane(new Label("AutoMix"));
        automixLabeled.setAlignment(Pos.CENTER_LEFT);
        GUIHelper.setPrefWidth(automixLabeled, 100);

        // AutoMix depends on a single license, so no OR chain is needed.
        BooleanBinding conditionDspPlugin = asmLicensesFacade.licenseValidProperty("license_automix").not();
        SystemDemoButton demoAutomixBTN = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "AutoMix"),
                new DefaultControlParameter("visibleCondition", conditionDspPlugin),
                new DefaultControlParameter("managedCondition", conditionDspPlugin));

        // The label sits left-aligned in a 100-wide StackPane so the LED starts at a fixed offset,
        // followed by a 5-wide spacer and the demo button.
        HBox automixHBox = new HBox(
                automixLabeled,
                new ProdigyMPAutomixLicenseLed(virtualDeviceFX),
                GUIHelper.createSpacingH(5),
                demoAutomixBTN
        );
        // The plugins pane sits above the AutoMix row, 2.5 apart, in cell (0,1).
        VBox chosentVBox = new VBox(2.5,
            new ProdigyMPPluginsLicensesPane(virtualDeviceFX),
            automixHBox
        );
        gridPane.add(chosentVBox, 0, 1);

        //DSP MIX & SUM
        gridPane.add(new ProdigyMPMixsumLicensesPane(virtualDeviceFX), 2, 1);

        //low titles
        Label toolsLabel = new Label("Tools");
        HBox toolsHbox = new HBox(toolsLabel);
        toolsHbox.setAlignment(Pos.CENTER);
        Label servicesLabel = new Label("Services");
        HBox servicesHbox = new HBox(servicesLabel);
        servicesHbox.setAlignment(Pos.CENTER);

        toolsLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");
        servicesLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");

        // The lower titles occupy row 2, in the same columns as the upper ones.
        gridPane.add(toolsHbox, 0, 2);
        gridPane.add(servicesHbox, 2, 2);

        //low tools
        ProdigyMPToolsLicensesPane toolsLicensesPane = new ProdigyMPToolsLicensesPane(virtualDeviceFX);
        // Tools licenses sit in cell (0,3), under the Tools title.
        gridPane.add(toolsLicensesPane, 0, 3);

        //low protocols
        gridPane.add(new ProdigyMPProtocolsLicensePane(virtualDeviceFX), 2, 3);

        StackPane stackPane = new StackPane(gridPane);
        // Padding of 5 keeps the grid off the edges of the root.
        stackPane.setPadding(new Insets(5));

        // The root comes from the base settings pane; this method only adds content to it.
        getRoot().getChildren().addAll(stackPane);
    }
}
