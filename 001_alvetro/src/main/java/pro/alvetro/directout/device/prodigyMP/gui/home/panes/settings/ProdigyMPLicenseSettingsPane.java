/*
 * Lays out the license settings page as a grid of four rows and three columns, with a vertical
 * separator in the middle column. The left side holds DSP plugins, AutoMix and tools, and the
 * right side holds mix and sum and services. Each section title sits beside a demo button whose
 * visibility is bound to license validity from the device's licenses facade. The buttons therefore
 * show or hide as license state changes. initCenter builds the whole grid and appends it to the
 * root provided by the parent license pane.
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

    public ProdigyMPLicenseSettingsPane(ProdigyMPHome parentRoot) {
        super(parentRoot);
    }

    protected void initCenter() {
        // One facade instance backs every validity binding created below.
        ASMLicensesFacade licensesFacade = ProdigyMPLicensesFacade.getInstance(virtualDeviceFX);

        GridPane grid = new GridPane();
        grid.setHgap(3d);
        grid.setVgap(20d);
        grid.setAlignment(Pos.CENTER);
        // The rows alternate. Rows 0 and 2 are title rows that never grow and are centered
        // vertically. Rows 1 and 3 take spare height and align their content to the top. Passing
        // -1 for min, pref and max means computed size, so heights follow content.
        grid.getRowConstraints()
                .addAll(new RowConstraints(-1d,
                                -1d,
                                -1d,
                                Priority.NEVER,
                                VPos.CENTER,
                                true),
                        new RowConstraints(-1d,
                                -1d,
                                -1d,
                                Priority.ALWAYS,
                                VPos.TOP,
                                true),
                        new RowConstraints(-1d,
                                -1d,
                                -1d,
                                Priority.NEVER,
                                VPos.CENTER,
                                true),
                        new RowConstraints(-1d,
                                -1d,
                                -1d,
                                Priority.ALWAYS,
                                VPos.TOP,
                                true));
        // The outer columns are fixed at 500 and 592 pixels and only the middle one grows. Extra
        // width therefore widens the space around the separator, not the license panes.
        grid.getColumnConstraints()
                .addAll(new ColumnConstraints(500d, 500d, 500d, Priority.NEVER, HPos.CENTER, false),
                        new ColumnConstraints(-1d, -1d, -1d, Priority.ALWAYS, HPos.CENTER, true),
                        new ColumnConstraints(592d, 592d, 592d, Priority.NEVER, HPos.CENTER, false));

        // A row span of Integer.MAX_VALUE lets the separator in column 1 cover every row, whatever
        // the row count.
        grid.add(new Separator(Orientation.VERTICAL), 1, 0, 1, Integer.MAX_VALUE);

        Label pluginsTitle = new Label("DSP Plugins");
        Label mixsumTitle = new Label("Mix & Sum");
        pluginsTitle.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");
        mixsumTitle.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");

        // The binding is true when any of the four flex plugin licenses is not valid. For example,
        // flex_1 to flex_3 valid and flex_4 invalid gives true, so the demo button shows. It
        // becomes false only when all four are valid.
        BooleanBinding pluginsCondition = licensesFacade.licenseValidProperty("license_plugin_flex_1")
                .not()
                .or(licensesFacade.licenseValidProperty("license_plugin_flex_2")
                        .not())
                .or(licensesFacade.licenseValidProperty("license_plugin_flex_3")
                        .not())
                .or(licensesFacade.licenseValidProperty("license_plugin_flex_4")
                        .not());

        // The same binding is passed under both the visible and the managed keys, so the button's
        // display and layout participation follow one condition.
        SystemDemoButton pluginDemoBtn = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "DSP"),
                new DefaultControlParameter("visibleCondition", pluginsCondition),
                new DefaultControlParameter("managedCondition", pluginsCondition));
        // The title and button sit 12.5 apart in a row 25 high, centered in column 0 of the first
        // title row.
        HBox pluginsBox = new HBox(12.5d, pluginsTitle, pluginDemoBtn);
        GUIHelper.setPrefHeight(pluginsBox, 25d);
        pluginsBox.setAlignment(Pos.CENTER);
        grid.add(pluginsBox, 0, 0);

        // The same any-invalid rule is applied to the four mix and sum licenses.
        BooleanBinding mixsumCondition = licensesFacade.licenseValidProperty("license_mix_sum_1")
                .not()
                .or(licensesFacade.licenseValidProperty("license_mix_sum_2")
                        .not())
                .or(licensesFacade.licenseValidProperty("license_mix_sum_3")
                        .not())
                .or(licensesFacade.licenseValidProperty("license_mix_sum_4")
                        .not());

        SystemDemoButton mSumDemoBtn = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "Mix & Sum"),
                new DefaultControlParameter("visibleCondition", mixsumCondition),
                new DefaultControlParameter("managedCondition", mixsumCondition));
        HBox mixBox = new HBox(12.5d, mixsumTitle, mSumDemoBtn);
        GUIHelper.setPrefHeight(mixBox, 25d);
        mixBox.setAlignment(Pos.CENTER);
        grid.add(mixBox, 2, 0);

        // Wrapping the label in a StackPane with a preferred width of 100 gives the AutoMix row a
        // label column of constant width, so the LED starts at the same offset.
        StackPane autoMixTitle = new StackPane(new Label("AutoMix"));
        autoMixTitle.setAlignment(Pos.CENTER_LEFT);
        GUIHelper.setPrefWidth(autoMixTitle, 100d);

        // AutoMix depends on a single license, so its demo button shows exactly when that license
        // is not valid.
        BooleanBinding autoMixCondition = licensesFacade.licenseValidProperty("license_automix")
                .not();

        SystemDemoButton autoMixDemoBtn = new SystemDemoButton(virtualDeviceFX,
                new DefaultControlParameter("nameKey", "AutoMix"),
                new DefaultControlParameter("visibleCondition", autoMixCondition),
                new DefaultControlParameter("managedCondition", autoMixCondition));

        // The row order is label, status LED, a 5-wide spacer, then the demo button.
        HBox automixLicense = new HBox(autoMixTitle,
                new ProdigyMPAutomixLicenseLed(virtualDeviceFX),
                GUIHelper.createSpacingH(5d),
                autoMixDemoBtn);

        // AutoMix sits directly under the plugin list, sharing the column 0 cell of the growing
        // row 1.
        VBox dspBox = new VBox(2.5d, new ProdigyMPPluginsLicensesPane(virtualDeviceFX), automixLicense);
        grid.add(dspBox, 0, 1);
        grid.add(new ProdigyMPMixsumLicensesPane(virtualDeviceFX), 2, 1);

        Label toolsTitle = new Label("Tools");
        HBox toolsTitleBox = new HBox(toolsTitle);
        toolsTitleBox.setAlignment(Pos.CENTER);

        Label protocolsTitle = new Label("Services");
        HBox protocolsTitleBox = new HBox(protocolsTitle);
        protocolsTitleBox.setAlignment(Pos.CENTER);

        toolsTitle.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");
        protocolsTitle.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");

        // Row 2 repeats the title layout for the lower half, with tools on the left and services
        // on the right.
        grid.add(toolsTitleBox, 0, 2);
        grid.add(protocolsTitleBox, 2, 2);

        ProdigyMPToolsLicensesPane toolsBox = new ProdigyMPToolsLicensesPane(virtualDeviceFX);
        grid.add(toolsBox, 0, 3);
        // The services pane needs no import because its class is in this same package.
        grid.add(new ProdigyMPProtocolsLicensePane(virtualDeviceFX), 2, 3);

        // The StackPane puts 5 of padding around the grid before it is added to the root.
        StackPane gridPane = new StackPane(grid);
        gridPane.setPadding(new Insets(5d));
        getRoot().getChildren()
                .addAll(gridPane);
    }
}
