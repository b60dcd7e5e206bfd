/*
 * Builds the main home tab of the device view: the FXML layout is loaded with this object as both
 * root and controller, and initialize() fills the injected placeholder panes with live controls
 * bound to the device model returned by home.getVirtualDeviceFX(). These controls are sync LEDs,
 * status labels, mute-all buttons, meter eyes, DSP meter panes, phone and monitor meters, and
 * overlay texts. The two network slot columns are the only part that is rebuilt after startup. A
 * bound wrapper per network module status property calls updateNetEyes whenever that status
 * changes, and updateNetEyes swaps in the eye type that matches the module and adds or removes a
 * warning icon. Every builder reads the device model through the home field, so home must be set
 * before the FXML is loaded.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.tabs;

import java.io.IOException;
import java.net.URL;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.controlsfx.control.PopOver;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.timecode.TimeCodeString;
import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStageBuildingElement;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.components.preset.PresetManager;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPNetworkStatusLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.ProdigyMPMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPMix1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPMix2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPMix3Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.dsp.ProdigyMPSumEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPMadi1INEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPMadi2INEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet1IN1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet1IN2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet2IN1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPNet2IN2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.ProdigyMPSlotsINEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase1InAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase1InBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase2InAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.input.madi2srcio.ProdigyMPMadiNetbase2InBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPMadi1OUTEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPMadi2OUTEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet1OUT1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet1OUT2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet2OUT1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPNet2OUT2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.ProdigyMPSlotsOUTEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase1OutAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase1OutBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase2OutAMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.eyes.output.madi2srcio.ProdigyMPMadiNetbase2OutBMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes.DSPEye1Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes.DSPEye2Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes.DSPEye3Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes.DSPEye4Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes.SlotsINLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.eyes.SlotsOUTLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters.DSPMeters1Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters.DSPMeters2Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters.DSPMeters3Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.meters.DSPMeters4Label;
import pro.alvetro.directout.device.prodigyMP.gui.controls.meters.ProcessingMeters1Pane;
import pro.alvetro.directout.device.prodigyMP.gui.controls.meters.ProcessingMeters2Pane;
import pro.alvetro.directout.device.prodigyMP.gui.controls.meters.ProcessingMeters3Pane;
import pro.alvetro.directout.device.prodigyMP.gui.controls.meters.ProcessingMeters4Pane;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring.ProdigyMPMonitoringBuildingElement;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.clock.ProdigyClockBaseBtn;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.input.ProdigyMadiNetbaseInputMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.madi2srcio.output.ProdigyMadiNetbaseOutputMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoInputBMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputAMeterEye;
import pro.alvetro.directout.gui.prodigy.metereye.netbaseduo.ProdigyLegacyNetbaseDuoOutputBMeterEye;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllDsp;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllMadi1;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllMadi2;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet1;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllNet2;
import pro.alvetro.directout.gui.prodigy.muteall.MuteAllSlots;
import pro.alvetro.directout.gui.prodigy.muteall.ProdigyMPMuteAll;
import pro.alvetro.directout.gui.prodigy.status.label.AESStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.MadiStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.NetworkStatusLabel;
import pro.alvetro.directout.gui.prodigy.status.label.ProdigyEarsActiveText;
import pro.alvetro.directout.gui.prodigy.status.label.ProdigyMadiRedundancyActiveText;
import pro.alvetro.directout.gui.prodigy.status.label.ProdigyMirroringStatusText;
import pro.alvetro.directout.gui.prodigy.status.led.MadiStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.WckStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.aes.AESTotalStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.internal.InternalTotalStatusLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Tab pane whose children come from HomeMainTab.fxml; most injected panes start as placeholders
 * and have their content replaced in initialize() or updateNetEyes.
 */
public class ProdigyMPHomeMainTab extends RefsTabStackPane {

	@FXML private GridPane grid;

	/**
	 * Input meter-eye slots. slot1IN, slot3IN and slot4IN are filled once in initialize(). slot5IN
	 * to slot8IN are refilled by updateNetEyes: slot5/slot6 for network 1 (A/B) and slot7/slot8
	 * for network 2.
	 */
	@FXML private StackPane slot1IN;
	@FXML private StackPane slot2IN;
	@FXML private StackPane slot3IN;
	@FXML private StackPane slot4IN;
	@FXML private StackPane slot5IN;
	@FXML private StackPane slot6IN;
	@FXML private StackPane slot7IN;
	@FXML private StackPane slot8IN;

	/**
	 * Output counterparts of the input slots, filled by the same code paths and with the same
	 * index mapping.
	 */
	@FXML private StackPane slot1OUT;
	@FXML private StackPane slot2OUT;
	@FXML private StackPane slot3OUT;
	@FXML private StackPane slot4OUT;
	@FXML private StackPane slot5OUT;
	@FXML private StackPane slot6OUT;
	@FXML private StackPane slot7OUT;
	@FXML private StackPane slot8OUT;

	@FXML private StackPane mix1; // box contenente il componente
	@FXML private StackPane mix2;
	@FXML private StackPane mix3;
	@FXML private StackPane mix4;

	@FXML private StackPane meters1; // box contenente il componente
	@FXML private StackPane meters2;
	@FXML private StackPane meters3;
	@FXML private StackPane meters4;

	@FXML private StackPane slotsLabelsPane;

	/**
	 * initialize() replaces children of syncBox by position, so the FXML must give it at least
	 * eight HBox rows. The first two rows and rows five to seven also need a second child for the
	 * status label; otherwise set() throws IndexOutOfBoundsException.
	 */
	@FXML private VBox syncBox;
	/**
	 * Children 0 to 6 are overwritten by the mute-all buttons, so the FXML must already hold seven
	 * placeholder nodes here.
	 */
	@FXML private VBox mutesBox;
	/**
	 * Holds buttons and status texts that are added unmanaged and placed by absolute
	 * layoutX/layoutY, so the VBox layout does not move them.
	 */
	@FXML private VBox statusBox;
	@FXML private VBox leftBox;

	@FXML private BorderPane clockBasePane;
	@FXML private BorderPane sampleRatePane;
	@FXML private BorderPane LTCPane;

	@FXML private Button LTCButton;

	@FXML private HBox monitorBox;

	@FXML private StackPane madi1SlotLabeled;
	@FXML private StackPane madi2SlotLabeled;
	@FXML private StackPane net1SlotLabeled;
	@FXML private StackPane net2SlotLabeled;
	@FXML private StackPane centerPane;

	private PopOver channelMonitor;
	private final ProdigyMPHome home;
	/**
	 * Warning icons currently added to grid for a MADI netbase module, one per network. They are
	 * null when no icon is shown, which lets updateNetEyes remove the old icon before it adds a
	 * new one.
	 */
	private FontIcon network1WarningIcon;
	private FontIcon network2WarningIcon;
	/**
	 * One wrapper per network (index 0 and 1), each bound to the decoded value of its
	 * networkNModule status property; its invalidation drives updateNetEyes for that index.
	 */
	private ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> networkModules[];

	/**
	 * home must be assigned before fxmlLoader.load(), because load() calls initialize(), which
	 * immediately reads home.getVirtualDeviceFX().
	 */
	public ProdigyMPHomeMainTab(ProdigyMPHome home) {
		this.home = home;
		// The layout is resolved through the class loader, so the path is relative to the
		// classpath root and carries no leading slash.
		URL fxmlURL = getClass().getClassLoader().getResource("layouts/prodigyMP/HomeMainTab.fxml");
		FXMLLoader fxmlLoader = new FXMLLoader(fxmlURL);
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (IOException exception) {
			// A missing or malformed layout is turned into an unchecked exception, so the
			// constructor fails instead of leaving a half-built tab.
			throw new RuntimeException(exception);
		}

		PresetManager.getInstance();

	}

	@FXML
	private void initialize() {
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

		ProdigyClockBaseBtn clockBaseBtn = new ProdigyClockBaseBtn(virtualDeviceFX);
		ProdigySampleRateBtn sampleRateBtn = new ProdigySampleRateBtn(virtualDeviceFX);

		// A 10 px left margin keeps each button apart from the pane's left content once it is
		// placed in the right region.
		BorderPane.setMargin(clockBaseBtn, new Insets(0, 0, 0, 10));
		BorderPane.setMargin(sampleRateBtn, new Insets(0, 0, 0, 10));

		clockBasePane.setRight(clockBaseBtn);
		sampleRatePane.setRight(sampleRateBtn);

		//LTC
		LTCButton.textProperty().bind(new TimeCodeString(virtualDeviceFX));
		// The button text follows the timecode through the TimeCodeString binding; clicking opens
		// the LTC window owned by this tab's window.
		LTCButton.setOnAction(event -> {
			LayoutManager.openWindow(new LTCBuildingElement(virtualDeviceFX), this.getScene().getWindow());
		});
		// The LTC area is shown only while the GUI property enableLTC equals true; any other
		// value, including a non-boolean one, hides it.
		LTCPane.visibleProperty().bind(Bindings.equal(virtualDeviceFX.getGuiProperty("enableLTC").valueProperty(),true));

		//LED

		//MADI 1
		((HBox)syncBox.getChildren().get(0)).getChildren().set(0, new MadiStatusLed(virtualDeviceFX, 9,1 ));

		//MADI 2
		((HBox)syncBox.getChildren().get(1)).getChildren().set(0, new MadiStatusLed(virtualDeviceFX, 9,2 ));

		//WCK 1
		((HBox)syncBox.getChildren().get(2)).getChildren().set(0, new WckStatusLed(virtualDeviceFX, 9,1 ));

		//WCK 2
		((HBox)syncBox.getChildren().get(3)).getChildren().set(0, new WckStatusLed(virtualDeviceFX, 9,2 ));

		//NET 1
		((HBox)syncBox.getChildren().get(4)).getChildren()
				.set(0, new ProdigyMPNetworkStatusLed(virtualDeviceFX, 9,0 ));

		//NET 2
		((HBox)syncBox.getChildren().get(5)).getChildren()
				.set(0, new ProdigyMPNetworkStatusLed(virtualDeviceFX, 9,1 ));

		//SLOTS
		((HBox)syncBox.getChildren().get(6)).getChildren()
				.set(0, new AESTotalStatusLed(virtualDeviceFX, 9, ProdigyMPData.IO_SLOTS_NUMBER));

		//INTERNAL
		((HBox)syncBox.getChildren().get(7)).getChildren().set(0, new InternalTotalStatusLed(virtualDeviceFX, 9));

		//LABELS
		((HBox)syncBox.getChildren().get(0)).getChildren().set(1, new MadiStatusLabel(virtualDeviceFX, 8));
		((HBox)syncBox.getChildren().get(1)).getChildren().set(1, new MadiStatusLabel(virtualDeviceFX, 9));
		((HBox)syncBox.getChildren().get(4)).getChildren().set(1, new NetworkStatusLabel(virtualDeviceFX, 10));
		((HBox)syncBox.getChildren().get(5)).getChildren().set(1, new NetworkStatusLabel(virtualDeviceFX, 11));
		((HBox)syncBox.getChildren().get(6)).getChildren().set(1, new AESStatusLabel(virtualDeviceFX, ProdigyMPData.IO_SLOTS_NUMBER));

		//MUTES
		virtualDeviceFX.getFlattenChannelOutList();
		// Each mute button replaces the placeholder at a fixed index, so the order here must match
		// the order of the rows in the FXML.
		mutesBox.getChildren().set(0, new MuteAllSlots(virtualDeviceFX,"MUTE\nSLOTS"));
		mutesBox.getChildren().set(1, new MuteAllMadi1(virtualDeviceFX));
		mutesBox.getChildren().set(2, new MuteAllMadi2(virtualDeviceFX));
		mutesBox.getChildren().set(3, new MuteAllNet1(virtualDeviceFX));
		mutesBox.getChildren().set(4, new MuteAllNet2(virtualDeviceFX));
		mutesBox.getChildren().set(5, new MuteAllDsp(virtualDeviceFX,"MUTE\nDSP"));
		mutesBox.getChildren().set(6, new ProdigyMPMuteAll(virtualDeviceFX));

		// METEREYES
		ProdigyMPSlotsINEye slotsINEye = new ProdigyMPSlotsINEye(virtualDeviceFX);
		// The slot I/O eyes go into slot1, which keeps the FXML placeholder's grid position while
		// setAll discards the placeholder itself.
		ProdigyMPSlotsOUTEye slotsOUTEye = new ProdigyMPSlotsOUTEye(virtualDeviceFX);
		slotsINEye.setShowPopUp(true);
		slotsOUTEye.setShowPopUp(true);

		slot1IN.getChildren().setAll(slotsINEye);
		slot1OUT.getChildren().setAll(slotsOUTEye);


		// Both MADI ports get fixed eyes here. Unlike the network slots, these are never rebuilt
		// when the module changes.
		ProdigyMPMeterEye madi1INEye = new ProdigyMPMadi1INEye(virtualDeviceFX);
		ProdigyMPMeterEye madi1OUTEye = new ProdigyMPMadi1OUTEye(virtualDeviceFX);
		ProdigyMPMeterEye madi2INEye = new ProdigyMPMadi2INEye(virtualDeviceFX);
		ProdigyMPMeterEye madi2OUTEye = new ProdigyMPMadi2OUTEye(virtualDeviceFX);
		madi1INEye.setShowPopUp(true);
		madi1OUTEye.setShowPopUp(true);
		madi2INEye.setShowPopUp(true);
		madi2OUTEye.setShowPopUp(true);

		slot3IN.getChildren().setAll(madi1INEye);
		slot3OUT.getChildren().setAll(madi1OUTEye);
		slot4IN.getChildren().setAll(madi2INEye);
		slot4OUT.getChildren().setAll(madi2OUTEye);
		// Each style property gets its own binding instance; both dim the MADI 2 column whenever
		// redundancy is in use.
		slot4IN.styleProperty().bind(createMadiRedundancyBinding());
		slot4OUT.styleProperty().bind(createMadiRedundancyBinding());

		// Two entries, one per network module, as indexed by netIdx in updateNetEyes.
		networkModules = new ReadOnlyObjectWrapper[2];
		for (int netIdx = 0; netIdx < 2; netIdx++) {
			// Reads status properties "network1Module" and "network2Module" for netIdx 0 and 1.
			PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network" + (netIdx + 1) + "Module");
			final int finalNetIdx = netIdx;
			// An anonymous subclass hooks invalidated() so that every change of the decoded module
			// triggers a rebuild of that network's eyes.
			ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> wrapper = new ReadOnlyObjectWrapper<>() {
				@Override
				protected void invalidated() {
					super.invalidated();
					// updateNetEyes edits the scene graph, so the call goes through
					// ThreadHelper.moveToFXThread. The wrapper.get() inside it also revalidates
					// the property, and the property must be valid for the next invalidation to
					// fire again.
					ThreadHelper.moveToFXThread(() -> {
						updateNetEyes(finalNetIdx);
					});
				}
			};
			// The wrapper is stored before bind(). Binding marks the property invalid at once,
			// which fires invalidated() and queues the first updateNetEyes, and that call reads
			// networkModules[netIdx].
			networkModules[netIdx] = wrapper;
			// Recomputed on every change of the raw status value: the integer code is mapped to a
			// NetworkSlot through getFromCode.
			wrapper.bind(Bindings.createObjectBinding(() -> {
				Integer code = (Integer) moduleProperty.getValue(Integer.class);
				return ProdigyData.NetworkSlot.getFromCode(code);
			}, moduleProperty.valueProperty()));

		}

		// - meters
		ProcessingMeters1Pane meters1Pane = new ProcessingMeters1Pane(virtualDeviceFX);
		ProcessingMeters2Pane meters2Pane = new ProcessingMeters2Pane(virtualDeviceFX);
		ProcessingMeters3Pane meters3Pane = new ProcessingMeters3Pane(virtualDeviceFX);
		ProcessingMeters4Pane meters4Pane = new ProcessingMeters4Pane(virtualDeviceFX);
		meters1.getChildren().setAll(meters1Pane);
		meters2.getChildren().setAll(meters2Pane);
		meters3.getChildren().setAll(meters3Pane);
		meters4.getChildren().setAll(meters4Pane);

		DSPMeters1Label m1 = new DSPMeters1Label(virtualDeviceFX);
		DSPMeters2Label m2 = new DSPMeters2Label(virtualDeviceFX);
		DSPMeters3Label m3 = new DSPMeters3Label(virtualDeviceFX);
		DSPMeters4Label m4 = new DSPMeters4Label(virtualDeviceFX);
		// The four DSP meter labels replace whatever node the grid holds at cells (0..3, 8) of
		// GridPaneUtilities.replaceNode.
		GridPaneUtilities.replaceNode(grid, m1, 0, 8);
		GridPaneUtilities.replaceNode(grid, m2, 1, 8);
		GridPaneUtilities.replaceNode(grid, m3, 2, 8);
		GridPaneUtilities.replaceNode(grid, m4, 3, 8);
		// - mixes
		ProdigyMPMix1Eye mix1Eye = new ProdigyMPMix1Eye(virtualDeviceFX);
		ProdigyMPMix2Eye mix2Eye = new ProdigyMPMix2Eye(virtualDeviceFX);
		ProdigyMPMix3Eye mix3Eye = new ProdigyMPMix3Eye(virtualDeviceFX);
		ProdigyMPSumEye sumEye = new ProdigyMPSumEye(virtualDeviceFX);
		mix1Eye.setShowPopUp(true);
		mix2Eye.setShowPopUp(true);
		mix3Eye.setShowPopUp(true);
		sumEye.setShowPopUp(true);
		mix1.getChildren().setAll(mix1Eye);
		mix2.getChildren().setAll(mix2Eye);
		mix3.getChildren().setAll(mix3Eye);
		mix4.getChildren().setAll(sumEye);

		DSPEye1Label mE1 = new DSPEye1Label(virtualDeviceFX);
		DSPEye2Label mE2 = new DSPEye2Label(virtualDeviceFX);
		DSPEye3Label mE3 = new DSPEye3Label(virtualDeviceFX);
		DSPEye4Label mE4 = new DSPEye4Label(virtualDeviceFX);
		// The DSP eye labels take the neighbouring cells (4..7, 8) of the same grid row as the
		// meter labels.
		GridPaneUtilities.replaceNode(grid, mE1, 4, 8);
		GridPaneUtilities.replaceNode(grid, mE2, 5, 8);
		GridPaneUtilities.replaceNode(grid, mE3, 6, 8);
		GridPaneUtilities.replaceNode(grid, mE4, 7, 8);

		SlotsINLabel lSLotsIN = new SlotsINLabel(virtualDeviceFX);
		SlotsOUTLabel lSLotsOUT = new SlotsOUTLabel(virtualDeviceFX);

		// Both labels share one StackPane: IN is pinned to the top and OUT to the bottom, each
		// inset 4 px from its edge and 150 px from the left.
		StackPane.setAlignment(lSLotsIN, Pos.TOP_CENTER);
		StackPane.setAlignment(lSLotsOUT, Pos.BOTTOM_CENTER);
		StackPane.setMargin(lSLotsIN, new Insets(4, 0, 0, 150));
		StackPane.setMargin(lSLotsOUT, new Insets(0, 0, 4, 150));

		slotsLabelsPane.getChildren().setAll(lSLotsIN, lSLotsOUT);

		// Shared width, used both for the gap between the phone and monitor meters and for the two
		// yellow buttons below, so they line up.
		double WIDTH_BUTTON = 80.;
		// Order in the box is PH1, PH2, an 80 px spacer, MT1, MT2, with 5 px between each.
		monitorBox.getChildren().addAll(createPhonesPane(1), createPhonesPane(2),
				GUIHelper.createSpacingH(WIDTH_BUTTON), createMonitorPane(1), createMonitorPane(2));
		monitorBox.setSpacing(5);

		// The standard text listener is removed before the fixed label "MONITOR" is set; a click
		// opens the monitoring window over this tab's window.
		OnOffLed monitoringBtn = new OnOffLed(WIDTH_BUTTON, 25);
		monitoringBtn.setYellow();
		monitoringBtn.removeStandardTextListener();
		monitoringBtn.setShowText(true);
		monitoringBtn.setText("MONITOR");
		monitoringBtn.setOnMouseClicked(event -> {
			LayoutManager.openWindow(new ProdigyMPMonitoringBuildingElement(virtualDeviceFX), this.getScene().getWindow());
		});
		// Unmanaged, so statusBox does not stack it like a VBox child and the absolute position
		// (106, 87) holds.
		monitoringBtn.setManaged(false);
		monitoringBtn.setLayoutX(106);
		monitoringBtn.setLayoutY(87);
		statusBox.getChildren().add(monitoringBtn);

		// Placed at (36.5, 8) in statusBox, above the EARS text at (68, 23) and the mirroring text
		// at y 37.
		ProdigyMadiRedundancyActiveText redundancyText = new ProdigyMadiRedundancyActiveText(virtualDeviceFX);
		redundancyText.setManaged(false);
		redundancyText.setLayoutX(36.5);
		redundancyText.setLayoutY(8);
		statusBox.getChildren().add(redundancyText);

		ProdigyEarsActiveText earsText = new ProdigyEarsActiveText(virtualDeviceFX);
		earsText.setManaged(false);
		earsText.setLayoutX(68);
		earsText.setLayoutY(23);
		statusBox.getChildren().add(earsText);

		ProdigyMirroringStatusText mirroringText = new ProdigyMirroringStatusText(virtualDeviceFX);
		mirroringText.setManaged(false);
		// Keeps the mirroring text horizontally centered as either the box or the text width
		// changes. Example: box 200 px wide, text 80 px wide, so x = 100 − 40 = 60.
		mirroringText.layoutXProperty().bind(Bindings.createDoubleBinding(() -> {
			double myWidth = mirroringText.getBoundsInLocal().getWidth();
			return statusBox.getWidth() / 2 - myWidth / 2;
		}, statusBox.widthProperty(), mirroringText.boundsInLocalProperty()));

		mirroringText.setLayoutY(37);
		statusBox.getChildren().add(mirroringText);

		// Built like the monitor button but placed at y 55, above it, and opening the quickeys
		// window.
		OnOffLed quickeysButton = new OnOffLed(WIDTH_BUTTON, 25);
		quickeysButton.setYellow();
		quickeysButton.removeStandardTextListener();
		quickeysButton.setShowText(true);
		quickeysButton.setText("QUICKEYS");
		quickeysButton.setOnMouseClicked(event -> {
			LayoutManager.openWindow(new QuickeysStageBuildingElement(virtualDeviceFX), this.getScene().getWindow());
		});
		quickeysButton.setManaged(false);
		quickeysButton.setLayoutX(106);
		quickeysButton.setLayoutY(55);
		statusBox.getChildren().add(quickeysButton);

		// True only when the systemLicense code decodes to MAVEN_NOW. Objects.equals turns a null
		// decode into false rather than an exception.
		PropertyFX licenseStatusProp = virtualDeviceFX.getStatusProperty("systemLicense");
		BooleanBinding licenseIsMavenNow = Bindings.createBooleanBinding(() -> {
			Integer code = (Integer) licenseStatusProp.getValue(Integer.class);
			ProdigyData.SystemLicense fromCode = ProdigyData.SystemLicense.getFromCode(code);
			return Objects.equals(fromCode, ProdigyData.SystemLicense.MAVEN_NOW);
		}, licenseStatusProp.valueProperty());

		// MAVEN Now watermark
		Text mavenNowText = new Text("MAVEN Now");
		mavenNowText.setFont(FontManager.getFont("arial-monospaced", 148.0));
		mavenNowText.setStyle("-fx-fill: -alvetro-accent-green; -fx-opacity: 0.05;");
		mavenNowText.setMouseTransparent(true);
		mavenNowText.setManaged(false);
		mavenNowText.setLayoutX(48.5);
		mavenNowText.setLayoutY(205);
		mavenNowText.setScaleY(1.2);
		mavenNowText.visibleProperty().bind(licenseIsMavenNow);
		centerPane.getChildren().add(mavenNowText);

		// Testo osservazione - Slots 3 e 4
		Text slotsLimitText = new Text("Slots #3 & #4 not available with MAVEN system license");
		slotsLimitText.setFont(FontManager.getFont("Arial Bold", 11.0));
		slotsLimitText.setStyle("-fx-fill: -alvetro-accent-green;");
		slotsLimitText.setTextAlignment(TextAlignment.CENTER);
		slotsLimitText.setWrappingWidth(150);
		slotsLimitText.setMouseTransparent(true);
		slotsLimitText.setManaged(false);
		slotsLimitText.setLayoutX(45);
		slotsLimitText.setLayoutY(275);
		slotsLimitText.visibleProperty().bind(licenseIsMavenNow);
		centerPane.getChildren().add(slotsLimitText);

		// Testo osservazione - NET 2
		Text net2LimitText = new Text("NET 2 not available with MAVEN system license");
		net2LimitText.setFont(FontManager.getFont("Arial Bold", 11.0));
		net2LimitText.setStyle("-fx-fill: -alvetro-accent-green;");
		net2LimitText.setTextAlignment(TextAlignment.CENTER);
		net2LimitText.setWrappingWidth(150);
		net2LimitText.setMouseTransparent(true);
		net2LimitText.setManaged(false);
		net2LimitText.setLayoutX(705);
		net2LimitText.setLayoutY(275);
		net2LimitText.visibleProperty().bind(licenseIsMavenNow);
		centerPane.getChildren().add(net2LimitText);
	}

	/**
	 * Returns a style that makes a node 40 % opaque whenever madiRedundancyMode differs from the
	 * PRIORITY_OFF code. The empty string clears the inline style again when redundancy is
	 * switched off.
	 */
	private ObservableValue<String> createMadiRedundancyBinding() {
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		PropertyFX madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode");
		return Bindings.createStringBinding(() -> {
			if (!madiRedundancyMode.getValue()
					.equals(ASMData.MadiRedundancy.PRIORITY_OFF.getCode())) {
				return "-fx-opacity: 0.4;";
			}
			return "";
		}, madiRedundancyMode.valueProperty());
	}

	/**
	 * Builds a two-meter column for headphone output number. The first two output channels of
	 * channel type "PHONES"+number drive the left and right meters, so that type must hold at
	 * least two channels.
	 */
	private Pane createPhonesPane(int number) {
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2);
		ObservableList<ChannelOutFX> list = virtualDeviceFX.getChannelTypeOutFromName("PHONES" + number).getChannelOutList();

		// Sets the target size: the scale factors below squeeze each meter to 3 px wide and
		// stretch it to this 50 px height.
		component.setPrefSize(8, 50);

		MicroVerticalCompactFader leftMeter = new MicroVerticalCompactFader((ChannelFX) list.get(0));
		MicroVerticalCompactFader rightMeter = new MicroVerticalCompactFader((ChannelFX) list.get(1));
		leftMeter.setRescale(false);
		// Scale is target size divided by the meter's own size. Example: a meter 30 px wide and
		// 100 px high gets scaleX 0.1 and scaleY 0.5.
		leftMeter.setScaleX(3. / (leftMeter.getWidth()));
		leftMeter.setScaleY(component.getPrefHeight() / (leftMeter.getHeight()));
		rightMeter.setRescale(false);
		rightMeter.setScaleX(3. / (leftMeter.getWidth()));
		rightMeter.setScaleY(component.getPrefHeight() / (leftMeter.getHeight()));

		component.addSkins(leftMeter, rightMeter);

		Label label = new Label("PH" + number);
		label.setFont(FontManager.getFont(10));

		VBox vBox = new VBox(5, component, label);
		vBox.setAlignment(Pos.CENTER);

		return vBox;
	}

	/**
	 * Builds the meter column for monitor bus number. Each side follows the property
	 * monitorNLeftChannel or monitorNRightChannel, whose value is an index into the flattened
	 * output channel list; -1 leaves that meter without a channel.
	 */
	private Pane createMonitorPane(int number) {
		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		PropertyFX leftProperty = virtualDeviceFX.getProperty("monitor" + number + "LeftChannel");
		PropertyFX rightProperty = virtualDeviceFX.getProperty("monitor" + number + "RightChannel");

		CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, 2);
		component.setPrefSize(8, 50);

		MicroVerticalCompactFader leftMeter = new MicroVerticalCompactFader();
		MicroVerticalCompactFader rightMeter = new MicroVerticalCompactFader();

		// Rebinds the left meter whenever the selected channel index changes. An index outside the
		// flattened list would make get() throw.
		InvalidationListener listener = observable -> {
			int value = (int) leftProperty.getValue();
			if (value == -1) {
				leftMeter.setChannelFX(null);
			} else {
				leftMeter.setChannelFX(virtualDeviceFX.getFlattenChannelOutList().get(value));
			}
		};
		// The property only holds the listener through a WeakInvalidationListener, so the listener
		// must be reachable from somewhere else to keep firing; it is handed to
		// storeStrongReference before registration.
		storeStrongReference(listener);
		leftProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
		// Run once by hand so the meter shows the current selection before any change arrives; the
		// listener ignores its argument, so null is fine.
		listener.invalidated(null);

		// The local variable is reused for the right side; the left listener stays reachable
		// through the earlier storeStrongReference call.
		listener = observable -> {
			int value = (int) rightProperty.getValue();
			if (value == -1) {
				rightMeter.setChannelFX(null);
			} else {
				rightMeter.setChannelFX(virtualDeviceFX.getFlattenChannelOutList().get(value));
			}
		};
		storeStrongReference(listener);
		rightProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
		listener.invalidated(null);

		// Same sizing rule as in createPhonesPane, applied after the channels are assigned.
		leftMeter.setRescale(false);
		leftMeter.setScaleX(3. / (leftMeter.getWidth()));
		leftMeter.setScaleY(component.getPrefHeight() / (leftMeter.getHeight()));
		rightMeter.setRescale(false);
		rightMeter.setScaleX(3. / (leftMeter.getWidth()));
		rightMeter.setScaleY(component.getPrefHeight() / (leftMeter.getHeight()));

		component.addSkins(leftMeter, rightMeter);

		Label label = new Label("MT" + number);
		label.setFont(FontManager.getFont(10));

		VBox vBox = new VBox(5, component, label);
		vBox.setAlignment(Pos.CENTER);

		return vBox;
	}

	/**
	 * Fails fast with NullPointerException on a null eye, then redraws so the new mute state shows
	 * at once.
	 */
	private void setEyeMute(MeterEye eye, boolean mute) {
		Objects.requireNonNull(eye).setMuteAll(mute);
		eye.redraw();
	}

	/**
	 * Rebuilds the four eyes of network netIdx (0 or 1) to match the module currently reported.
	 * Index 0 fills slot5/slot6 and index 1 fills slot7/slot8, each for both IN and OUT, and
	 * setAll replaces any eyes from earlier calls.
	 */
	private void updateNetEyes(int netIdx) {
		Pane[] netAInNodes = {slot5IN, slot7IN};
		Pane[] netBInNodes = {slot6IN, slot8IN};
		Pane[] netAOutNodes = {slot5OUT, slot7OUT};
		Pane[] netBOutNodes = {slot6OUT, slot8OUT};

		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		ReadOnlyObjectWrapper<ProdigyData.NetworkSlot> wrapper = networkModules[netIdx];
		// Reading the wrapper here also revalidates it, so the next module change invalidates it
		// again.
		ProdigyData.NetworkSlot currentModule = wrapper.get();
		boolean isNetbaseDuo = currentModule.isNetbaseDuo();
		boolean isMadiNetbase = currentModule.isMadiNetbase();
		// Any warning icon from a previous module is removed first, so repeated module changes
		// never leave icons stacked in the grid.
		if (netIdx == 0) {
			if (network1WarningIcon != null) {
				grid.getChildren().remove(network1WarningIcon);
				network1WarningIcon = null;
			}
		} else {
			if(network2WarningIcon != null) {
				grid.getChildren().remove(network2WarningIcon);
				network2WarningIcon = null;
			}
		}
		// NetbaseDuo modules get the legacy A/B eyes at size 52, all sharing the NetbaseDuo facade
		// for this network index.
		if (isNetbaseDuo) {
			ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
			BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(netIdx);
			ProdigyLegacyNetbaseDuoInputAMeterEye netAInEye = new ProdigyLegacyNetbaseDuoInputAMeterEye(virtualDeviceFX,
					52., netIdx, moduleFacade);
			netAInEye.setShowPopUp(true);
			netAInNodes[netIdx].getChildren().setAll(netAInEye);
			ProdigyLegacyNetbaseDuoInputBMeterEye netBInEye = new ProdigyLegacyNetbaseDuoInputBMeterEye(virtualDeviceFX,
					52., netIdx, moduleFacade);
			netBInEye.setShowPopUp(true);
			netBInNodes[netIdx].getChildren().setAll(netBInEye);
			ProdigyLegacyNetbaseDuoOutputAMeterEye netAOutEye = new ProdigyLegacyNetbaseDuoOutputAMeterEye(virtualDeviceFX,
					52., netIdx, moduleFacade);
			netAOutEye.setShowPopUp(true);
			netAOutNodes[netIdx].getChildren().setAll(netAOutEye);
			ProdigyLegacyNetbaseDuoOutputBMeterEye netBOutEye = new ProdigyLegacyNetbaseDuoOutputBMeterEye(virtualDeviceFX,
					52., netIdx, moduleFacade);
			netBOutEye.setShowPopUp(true);
			netBOutNodes[netIdx].getChildren().setAll(netBOutEye);
		} else if (isMadiNetbase) {
			ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
			BasicMadi2ModuleFacade moduleFacade = dspFacade.getMadi2ModuleFacade(netIdx);
			int channelOffsetMuteAction = ProdigyMPData.ChannelsOffset.NETWORK1_START.getValue();
			ProdigyMadiNetbaseInputMeterEye netAInEye =
					(netIdx == 0) ? new ProdigyMPMadiNetbase1InAMeterEye(virtualDeviceFX, moduleFacade) :
							new ProdigyMPMadiNetbase2InAMeterEye(virtualDeviceFX, moduleFacade);
			netAInEye.setShowPopUp(true);
			netAInNodes[netIdx].getChildren().setAll(netAInEye);
			ProdigyMadiNetbaseInputMeterEye netBInEye =
					(netIdx == 0) ? new ProdigyMPMadiNetbase1InBMeterEye(virtualDeviceFX, moduleFacade) :
							new ProdigyMPMadiNetbase2InBMeterEye(virtualDeviceFX, moduleFacade);
			netBInEye.setShowPopUp(true);
			netBInNodes[netIdx].getChildren().setAll(netBInEye);
			ProdigyMadiNetbaseOutputMeterEye netAOutEye =
					(netIdx == 0) ? new ProdigyMPMadiNetbase1OutAMeterEye(virtualDeviceFX, moduleFacade) :
							new ProdigyMPMadiNetbase2OutAMeterEye(virtualDeviceFX, moduleFacade);
			netAOutEye.setShowPopUp(true);
			netAOutNodes[netIdx].getChildren().setAll(netAOutEye);
			ProdigyMadiNetbaseOutputMeterEye netBOutEye =
					(netIdx == 0) ? new ProdigyMPMadiNetbase1OutBMeterEye(virtualDeviceFX, moduleFacade) :
							new ProdigyMPMadiNetbase2OutBMeterEye(virtualDeviceFX, moduleFacade);
			netBOutEye.setShowPopUp(true);
			netBOutNodes[netIdx].getChildren().setAll(netBOutEye);

			// The icon covers two columns and three rows starting at row 1. Network 1 starts at
			// column 4 and network 2 at column 6, which places it over that network's slot pair.
			if(netIdx == 0){
				network1WarningIcon = getWarningIcon(virtualDeviceFX, moduleFacade, "network1Module");
				grid.add(network1WarningIcon, 4, 1, 2, 3);
			} else {
				network2WarningIcon = getWarningIcon(virtualDeviceFX, moduleFacade, "network2Module");
				grid.add(network2WarningIcon, 6, 1, 2, 3);
			}
		} else {
			ProdigyMPMeterEye netInAEye = (netIdx == 0) ? new ProdigyMPNet1IN1Eye(virtualDeviceFX) :
					new ProdigyMPNet2IN1Eye(virtualDeviceFX);
			ProdigyMPMeterEye netInBEye = (netIdx == 0) ? new ProdigyMPNet1IN2Eye(virtualDeviceFX) :
					new ProdigyMPNet2IN2Eye(virtualDeviceFX);
			ProdigyMPMeterEye netOutAEye = (netIdx == 0) ? new ProdigyMPNet1OUT1Eye(virtualDeviceFX) :
					new ProdigyMPNet2OUT1Eye(virtualDeviceFX);
			ProdigyMPMeterEye netOutBEye = (netIdx == 0) ? new ProdigyMPNet1OUT2Eye(virtualDeviceFX) :
					new ProdigyMPNet2OUT2Eye(virtualDeviceFX);
			netInAEye.setShowPopUp(true);
			netInBEye.setShowPopUp(true);
			netOutAEye.setShowPopUp(true);
			netOutBEye.setShowPopUp(true);
			netAInNodes[netIdx].getChildren().setAll(netInAEye);
			netBInNodes[netIdx].getChildren().setAll(netInBEye);
			netAOutNodes[netIdx].getChildren().setAll(netOutAEye);
			netBOutNodes[netIdx].getChildren().setAll(netOutBEye);
		}
	}

	/**
	 * Creates a large warning icon that is visible only while
	 * moduleFacade.isUnsupportedFwVersion() returns true. The check reruns when either the module
	 * status property or the facade's firmware version status changes.
	 */
	private static FontIcon getWarningIcon(VirtualDeviceFX virtualDeviceFX, BasicMadi2ModuleFacade moduleFacade, String modulePropertyString){
		PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty(modulePropertyString);
		BooleanBinding needWarningBinding = Bindings.createBooleanBinding(moduleFacade::isUnsupportedFwVersion,
				moduleProperty.valueProperty(), moduleFacade.fwVersionStatusProperty());
		FontIcon warningIcon = new FontIcon(FontAwesome.WARNING);
		warningIcon.visibleProperty().bind(needWarningBinding);
		warningIcon.setIconSize(120);
		warningIcon.setOpacity(0.75);
		// The color follows the accent orange CSS property, so it changes with the theme.
		warningIcon.iconColorProperty().bind(CSSHelper.getInstance().accentOrangeProperty());
		// Clicking the icon opens the home view at the SETTINGS tab, on its SLOTS sub-tab.
		warningIcon.setOnMouseClicked(event -> {
			GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, ProdigyTabNames.SETTINGS, ProdigyTabNames.Settings.SLOTS);
		});
		return warningIcon;
	}

}
