/*
 * Builds the license settings view as a four-row, three-column grid: the left column holds the DSP
 * plugin and AutoMix license panes under a "DSP Plugins" header and the tools panes under "Tools",
 * the right column holds the Mix & Sum and protocol panes under "Mix & Sum" and "Services", and a
 * vertical separator fills the narrow middle column. Each license group's header carries a
 * SystemDemoButton whose visibility follows a BooleanBinding over the license facade's valid
 * properties. The whole grid is built in the initCenter override, using the inherited
 * virtualDeviceFX, and is added to getRoot() at the end.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import static javafx.scene.layout.Region.USE_COMPUTED_SIZE;

import javafx.beans.binding.BooleanBinding;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.licenses.ProdigyMXAutomixLicenseLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.licenses.ProdigyMXMixsumLicensesPane;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyLicenseSettingsPane;
import pro.alvetro.directout.gui.prodigy.settings.licenses.SystemDemoButton;

public class ProdigyMXLicenseSettingsPane extends ProdigyLicenseSettingsPane<ProdigyMXHome> {

	/**
	 * Minimum height in pixels given to the license grid, so the pane keeps this height even when
	 * its content needs less.
	 */
	private static final double HEIGHT_MIN = 565;

	public ProdigyMXLicenseSettingsPane(ProdigyMXHome home) {
		super(home);
	}

	@Override
	protected void initCenter () {
		// The facade is looked up for this device; all license-valid properties used by the
		// bindings below come from it.
		ASMLicensesFacade asmLicensesFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLicenseFacade();

		GridPane licensesGrid = new GridPane();
		licensesGrid.setHgap(3);
		licensesGrid.setVgap(20);
		licensesGrid.setAlignment(Pos.CENTER);
		licensesGrid.setMinHeight(HEIGHT_MIN);
		// Rows 0 and 2 are header rows that do not grow and centre their content; rows 1 and 3
		// take content, grow with Priority.ALWAYS and align it to the top, so extra height goes to
		// the license panes rather than the headers.
		licensesGrid.getRowConstraints().addAll(
				new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.NEVER, VPos.CENTER, true),
				new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.TOP, true),

				new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.NEVER, VPos.CENTER, true),
				new RowConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, VPos.TOP, true)
		);
		// Columns 0 and 2 are fixed at 500 and 592 pixels so the two license sides keep their
		// widths; only the middle column, which holds the separator, can grow.
		licensesGrid.getColumnConstraints().addAll(
				new ColumnConstraints(500, 500, 500, Priority.NEVER, HPos.CENTER, false),
				new ColumnConstraints(USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, HPos.CENTER, true),
				new ColumnConstraints(592, 592, 592, Priority.NEVER, HPos.CENTER, false)
		);

		// A row span of Integer.MAX_VALUE makes the separator cover every row of column 1,
		// whatever the row count.
		licensesGrid.add(new Separator(Orientation.VERTICAL), 1, 0, 1, Integer.MAX_VALUE);

		Label plugins = new Label("DSP Plugins");
		plugins.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");
		Label mixsum = new Label("Mix & Sum");
		mixsum.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");

		// True when at least one of the four flex plugin licenses is not valid; for example,
		// flex_1 to flex_3 valid and flex_4 invalid gives false or false or false or true, which
		// is true, so the demo button shows.
		BooleanBinding revokeDSP = asmLicensesFacade.licenseValidProperty("license_plugin_flex_1").not()
				.or(asmLicensesFacade.licenseValidProperty("license_plugin_flex_2").not())
				.or(asmLicensesFacade.licenseValidProperty("license_plugin_flex_3").not())
				.or(asmLicensesFacade.licenseValidProperty("license_plugin_flex_4").not());

		// The same binding drives visible and managed, so a hidden button also takes no space in
		// the header row.
		SystemDemoButton dspDemoButton = new SystemDemoButton(virtualDeviceFX,
				new DefaultControlParameter("nameKey", "DSP"),
				new DefaultControlParameter("visibleCondition", revokeDSP),
				new DefaultControlParameter("managedCondition", revokeDSP)
		);
		HBox hBox1 = new HBox(12.5, plugins, dspDemoButton);
		GUIHelper.setPrefHeight(hBox1, 25);
		hBox1.setAlignment(Pos.CENTER);
		licensesGrid.add(hBox1, 0, 0);

		// Same rule for the four Mix & Sum licenses: the demo button appears as soon as any one of
		// them is not valid.
		BooleanBinding revokeMixSum = asmLicensesFacade.licenseValidProperty("license_mix_sum_1").not()
				.or(asmLicensesFacade.licenseValidProperty("license_mix_sum_2").not())
				.or(asmLicensesFacade.licenseValidProperty("license_mix_sum_3").not())
				.or(asmLicensesFacade.licenseValidProperty("license_mix_sum_4").not());

		SystemDemoButton mixSumDemoButton = new SystemDemoButton(virtualDeviceFX,
				new DefaultControlParameter("nameKey", "Mix & Sum"),
				new DefaultControlParameter("visibleCondition", revokeMixSum),
				new DefaultControlParameter("managedCondition", revokeMixSum)
		);
		HBox hBox2 = new HBox(12.5, mixsum, mixSumDemoButton);
		GUIHelper.setPrefHeight(hBox2, 25);
		hBox2.setAlignment(Pos.CENTER);
		licensesGrid.add(hBox2, 2, 0);

		// The AutoMix label sits in a 100-pixel-wide cell, so the LED after it starts at a fixed
		// offset from the left edge.
		StackPane autoMinLabPane = new StackPane(new Label("AutoMix"));
		autoMinLabPane.setAlignment(Pos.CENTER_LEFT);
		GUIHelper.setPrefWidth(autoMinLabPane, 100);
		// AutoMix has a single license, so its demo button shows only while that one license is
		// not valid.
		BooleanBinding revokeAutoMix = asmLicensesFacade.licenseValidProperty("license_automix").not();
		SystemDemoButton autoMixDemoButton = new SystemDemoButton(virtualDeviceFX,
				new DefaultControlParameter("nameKey", "AutoMix"),
				new DefaultControlParameter("visibleCondition", revokeAutoMix),
				new DefaultControlParameter("managedCondition", revokeAutoMix)
		);
		// Left to right: the label cell, the license LED, a 5-pixel spacer, then the demo button.
		HBox actualAutoMinLicensePane = new HBox(autoMinLabPane, new ProdigyMXAutomixLicenseLed(virtualDeviceFX), GUIHelper.createSpacingH(5), autoMixDemoButton);
		// The AutoMix row is stacked under the plugin licenses, 2.5 pixels apart, and both go into
		// the left content cell.
		VBox leftPluginsPane = new VBox (2.5, new ProdigyMXPluginsLicensesPane(virtualDeviceFX), actualAutoMinLicensePane);

		licensesGrid.add(leftPluginsPane, 0, 1);

		ProdigyMXMixsumLicensesPane mixsumLicensesPane = new ProdigyMXMixsumLicensesPane(virtualDeviceFX);

		licensesGrid.add(mixsumLicensesPane, 2, 1);

		Label tools = new Label("Tools");
		HBox hBox3 = new HBox(tools);
		hBox3.setAlignment(Pos.CENTER);
		Label services = new Label("Services");
		HBox hBox4 = new HBox(services);
		hBox4.setAlignment(Pos.CENTER);
		tools.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");
		services.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");

		// The Tools and Services headers share header row 2, above the tools and protocol panes in
		// row 3.
		licensesGrid.add(hBox3, 0, 2);
		licensesGrid.add(hBox4, 2, 2);

		ProdigyMXToolsLicensesPane toolsLicensesPane = new ProdigyMXToolsLicensesPane(virtualDeviceFX);
		licensesGrid.add(toolsLicensesPane, 0, 3);

		licensesGrid.add(new ProdigyMXProtocolsLicensePane(virtualDeviceFX), 2, 3);

		// The grid is wrapped in a padded StackPane before it is added to the root.
		StackPane center = new StackPane(licensesGrid);
		center.setPadding(new Insets(5));

		getRoot().getChildren().addAll(center);
	}
}
