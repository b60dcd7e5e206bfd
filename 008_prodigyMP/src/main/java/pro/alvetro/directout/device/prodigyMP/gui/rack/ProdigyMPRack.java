/*
 * Builds the device's rack view by loading an FXML layout into a StackPane and swapping its
 * placeholder nodes for live buttons, status LEDs, channel labels and meter eyes. Two properties,
 * the GUI rack mode and the device's mute-all-DSP flag, share one invalidation listener that calls
 * updateStatus. updateStatus then shows either the meter grid or the skin's faders and matrix
 * layers, and shows the mute banner. initControls must run before setListeners, because the
 * listeners read meterEyes, grid and muteDspText. A one-shot listener waits until every eye and
 * the rack are showing, then re-applies the current mode. A separate level-meter client can be
 * created for the underlying device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.rack;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.components.measurement.manager.AlvetroMeasurementManager;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.prodigyMP.ProdigyMPLevelMeterClient;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.clock.src.led.ProdigyMPNetworkStatusLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.buttons.DSPBtn;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.buttons.IOBtn;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.ProdigyMPRackMeterEye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.input.ProdigyMPRackIN1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.input.ProdigyMPRackIN2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.input.ProdigyMPRackIN3Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.input.ProdigyMPRackIN4Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.input.ProdigyMPRackIN5Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.output.ProdigyMPRackOUT1Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.output.ProdigyMPRackOUT2Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.output.ProdigyMPRackOUT3Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.output.ProdigyMPRackOUT4Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.eyes.output.ProdigyMPRackOUT5Eye;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.labels.ProdigyMPRackEyeINLabel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.rack.labels.ProdigyMPRackEyeOUTLabel;
import pro.alvetro.directout.gui.generic.ASMWindowRack;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.directout.gui.prodigy.status.led.MadiStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.WckStatusLed;
import pro.alvetro.directout.gui.prodigy.status.led.aes.AESTotalStatusLed;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Rack view of the device: loads layouts/prodigyMP/Rack.fxml and swaps its placeholders for live meter eyes,
 * labels and status LEDs. Rack mode IO shows the meters; DSP shows the skin's faders and matrix
 * layers instead.
 */
public class ProdigyMPRack extends ASMWindowRack<ProdigyMPRackSkin> {

	/**
	 * Injected from the FXML: columns 0 to 4 hold one channel group each, and rows 1 to 4 hold
	 * input eyes, input labels, output eyes and output labels.
	 */
	@FXML
	private GridPane grid;

	/**
	 * Injected from the FXML; each of its first seven children must be a VBox whose first child is
	 * a placeholder for a status LED.
	 */
	@FXML
	private HBox syncBox;

	/**
	 * Injected from the FXML; its first two children are placeholders that are replaced by the IO
	 * and DSP buttons.
	 */
	@FXML
	private VBox btnBox;

	/**
	 * Holds an Integer code that RackMode.getFromCode resolves; it is assigned in setListeners.
	 */
	private PropertyFX rackMode;
	private StackPane box;
	private PropertyFX muteDspProperty;
	/**
	 * Indices 0 to 4 are the input eyes and 5 to 9 the output eyes, in the same order as grid
	 * columns 0 to 4.
	 */
	private MeterEye[] meterEyes;
	private Text muteDspText;

	/**
	 * updateStatus dereferences rackMode, muteDspProperty and muteDspText, which only initControls
	 * and setListeners assign, so both must already have run when this line executes.
	 */
	public ProdigyMPRack(VirtualDeviceFX virtualDeviceFX) {
		super(new ProdigyMPRackSkin(virtualDeviceFX));
		updateStatus();
		AlvetroMeasurementManager.getInstance();

	}

	@Override
	protected void initControls() {
		super.initControls();

		box = new StackPane();
		// The path is resolved from the classpath root, and setController(this) lets the loader
		// fill the @FXML fields above.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigyMP/Rack.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(box);

		try {
			// A load failure is rethrown unchecked, so construction stops rather than continuing
			// with null @FXML fields.
			fxmlLoader.load();
		} catch (IOException exception) {
			throw new RuntimeException(exception);
		}

		box.setTranslateY(12);

		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		//noinspection unchecked
		btnBox.getChildren().set(0, new StackPane(new IOBtn(virtualDeviceFX)));
		//noinspection unchecked
		btnBox.getChildren().set(1, new StackPane(new DSPBtn(virtualDeviceFX)));

		//noinspection unchecked
		((VBox) syncBox.getChildren().get(0)).getChildren().set(0, new MadiStatusLed(virtualDeviceFX, 7, 1));
		//noinspection unchecked
		((VBox) syncBox.getChildren().get(1)).getChildren().set(0, new MadiStatusLed(virtualDeviceFX, 7, 2));
		//noinspection unchecked
		((VBox) syncBox.getChildren().get(2)).getChildren().set(0, new WckStatusLed(virtualDeviceFX, 7, 1));
		//noinspection unchecked
		((VBox) syncBox.getChildren().get(3)).getChildren().set(0, new WckStatusLed(virtualDeviceFX, 7, 2));
		//noinspection unchecked
		((VBox) syncBox.getChildren().get(4)).getChildren().set(0, new ProdigyMPNetworkStatusLed(virtualDeviceFX, 7, 0));
		//noinspection unchecked
		((VBox) syncBox.getChildren().get(5)).getChildren().set(0, new ProdigyMPNetworkStatusLed(virtualDeviceFX, 7, 1));
		//noinspection unchecked
		((VBox) syncBox.getChildren().get(6)).getChildren().set(0, new AESTotalStatusLed(virtualDeviceFX, 7, ProdigyMPData.IO_SLOTS_NUMBER));

		// Arguments are (column, row): row 2 gets the input labels for channel groups 1 to 5.
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeINLabel(virtualDeviceFX, 1), 0, 2);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeINLabel(virtualDeviceFX, 2), 1, 2);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeINLabel(virtualDeviceFX, 3), 2, 2);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeINLabel(virtualDeviceFX, 4), 3, 2);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeINLabel(virtualDeviceFX, 5), 4, 2);

		// Row 4 gets the output labels for channel groups 1 to 5.
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeOUTLabel(virtualDeviceFX, 1), 0, 4);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeOUTLabel(virtualDeviceFX, 2), 1, 4);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeOUTLabel(virtualDeviceFX, 3), 2, 4);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeOUTLabel(virtualDeviceFX, 4), 3, 4);
		GridPaneUtilities.replaceNode(grid, new ProdigyMPRackEyeOUTLabel(virtualDeviceFX, 5), 4, 4);

		// Ten slots hold five input eyes followed by five output eyes.
		meterEyes = new MeterEye[10];

		ProdigyMPRackMeterEye slotsIN = new ProdigyMPRackIN1Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye net1IN = new ProdigyMPRackIN2Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye net2IN = new ProdigyMPRackIN3Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye madi1IN = new ProdigyMPRackIN4Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye madi2IN = new ProdigyMPRackIN5Eye(virtualDeviceFX);

		slotsIN.setShowPopUp(true);
		net1IN.setShowPopUp(true);
		net2IN.setShowPopUp(true);
		madi1IN.setShowPopUp(true);
		madi2IN.setShowPopUp(true);

		meterEyes[0] = slotsIN;
		meterEyes[1] = net1IN;
		meterEyes[2] = net2IN;
		meterEyes[3] = madi1IN;
		meterEyes[4] = madi2IN;

		ProdigyMPRackMeterEye slotsOUT = new ProdigyMPRackOUT1Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye net1OUT = new ProdigyMPRackOUT2Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye net2OUT = new ProdigyMPRackOUT3Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye madi1OUT = new ProdigyMPRackOUT4Eye(virtualDeviceFX);
		ProdigyMPRackMeterEye madi2OUT = new ProdigyMPRackOUT5Eye(virtualDeviceFX);

		slotsOUT.setShowPopUp(true);
		net1OUT.setShowPopUp(true);
		net2OUT.setShowPopUp(true);
		madi1OUT.setShowPopUp(true);
		madi2OUT.setShowPopUp(true);

		meterEyes[5] = slotsOUT;
		meterEyes[6] = net1OUT;
		meterEyes[7] = net2OUT;
		meterEyes[8] = madi1OUT;
		meterEyes[9] = madi2OUT;

		// Row 1 gets the input eyes and row 3 the output eyes, so together with the labels, rows 1
		// to 4 are exactly the cells that setEyesVisible toggles.
		GridPaneUtilities.replaceNode(grid, slotsIN, 0, 1);
		GridPaneUtilities.replaceNode(grid, net1IN, 1, 1);
		GridPaneUtilities.replaceNode(grid, net2IN, 2, 1);
		GridPaneUtilities.replaceNode(grid, madi1IN, 3, 1);
		GridPaneUtilities.replaceNode(grid, madi2IN, 4, 1);

		GridPaneUtilities.replaceNode(grid, slotsOUT, 0, 3);
		GridPaneUtilities.replaceNode(grid, net1OUT, 1, 3);
		GridPaneUtilities.replaceNode(grid, net2OUT, 2, 3);
		GridPaneUtilities.replaceNode(grid, madi1OUT, 3, 3);
		GridPaneUtilities.replaceNode(grid, madi2OUT, 4, 3);

		// The banner is always added, and updateStatus decides whether it is visible.
		muteDspText = new Text("MUTE DSP");
		muteDspText.setFont(FontManager.getFont(40));
		muteDspText.setFill(ColorManager.red);
		muteDspText.setTranslateY(25);
		muteDspText.setTextAlignment(TextAlignment.CENTER);

		// muteDspText is added after box, so it is drawn over the loaded layout.
		getChildren().addAll(box, muteDspText);
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		// Gathers the ReactFX showing value of all ten eyes plus this rack, eleven values in
		// total.
		List<Val<Boolean>> showingPropertiesList = Arrays.stream(meterEyes).map(Val::showingProperty).collect(Collectors.toList());
		showingPropertiesList.add(Val.showingProperty(this));
		//noinspection unchecked
		Val<Boolean>[] showingProperties = showingPropertiesList.toArray(Val[]::new);

		// Recomputed whenever any of the eleven values is invalidated; a missing value counts as
		// false, so the result is true only when every eye and the rack are showing.
		Val<Boolean> allEyesShowing = Val.create(() -> {
			for (Val<Boolean> showingProperty : showingProperties) {
				if (!showingProperty.getOrElse(false)) {
					return false;
				}
			}

			return true;
		}, (Observable[]) showingProperties);

		// One-shot: on the first change to true the listener removes itself. It calls rackMode,
		// which is assigned further down in this method, but it is safe because the callback can
		// only fire after setListeners has returned.
		allEyesShowing.addListener(new ChangeListener<>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if (newValue) {
					allEyesShowing.removeListener(this);

					updateStatus();

					// toggle the rack mode once to force a refresh of the current mode
					Object value = rackMode.getValue();
					rackMode.setValue(ProdigyMPData.RackMode.DSP.getCode());
					rackMode.setValue(value);
				}
			}
		});

		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		rackMode = virtualDeviceFX.getGuiProperty("rackMode");
		muteDspProperty = virtualDeviceFX.getProperty("muteAllDsp");

		// A single listener serves both properties, so a change to either re-runs the whole of
		// updateStatus.
		InvalidationListener invalidationListener = observable -> updateStatus();

		// WeakInvalidationListener only holds the listener weakly; without this strong reference
		// it could be garbage-collected, and mode and mute changes would silently stop updating
		// the view.
		storeStrongReference(invalidationListener);

		//noinspection unchecked
		rackMode.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
		muteDspProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
	}

	private synchronized void updateStatus() {

		// The cast requires the rackMode value to be an Integer. A mode other than IO or DSP
		// leaves every visibility unchanged.
		ProdigyMPData.RackMode rackMode = ProdigyMPData.RackMode.getFromCode((Integer) this.rackMode.getValue());
		switch (rackMode) {
			case IO -> setEyesVisible(true);
			case DSP -> setEyesVisible(false);
		}
		// The banner shows only when the mute value equals Boolean true; any other value hides it.
		muteDspText.setVisible(muteDspProperty.getValue().equals(true));

		requestRedraw();
	}

	/**
	 * Gives the grid cells and the skin's DSP controls opposite visibility, so only one set is
	 * ever shown. For example, in IO mode (visible true) the eyes and labels appear while the
	 * faders, "flex" and "mtx1" to "mtx16" are hidden.
	 */
	private void setEyesVisible(boolean visible) {
		// Walks every column and rows 1 to 4. requireNonNull throws if any of those cells is
		// empty.
		for (int j = 0; j < grid.getColumnCount(); j++) {
			for (int i = 1; i <= 4; i++) {
				Objects.requireNonNull(GridPaneUtilities.getNode(grid, j, i)).setVisible(visible);
			}
		}

		// These arrays come from the skin, so the faders shown in DSP mode are owned and laid out
		// by ProdigyMPRackSkin, not by this grid.
		ProdigyStdCompactFader[] compactFaderIn = ((ProdigyMPRackSkin) skin).getCompactFaderIn();
		ProdigyStdCompactFader[] compactFaderOut = ((ProdigyMPRackSkin) skin).getCompactFaderOut();

		for (StdCompactFader<?> f : compactFaderIn) {
			f.setAllVisible(!visible);
		}

		for (StdCompactFader<?> f : compactFaderOut) {
			f.setAllVisible(!visible);
		}

		((ProdigyMPRackSkin) skin).getLayer("flex").setVisible(!visible);

		// Matrix layers are looked up by name, "mtx1" through "mtx16".
		for (int i = 1; i <= 16; i++) {
			((ProdigyMPRackSkin) skin).getLayer("mtx" + i).setVisible(!visible);
		}
	}

	@Override
	public void delete() {
		// Runs the inherited teardown first, then detaches the loaded layout and drops this view's
		// level-meter client reference.
		super.delete();
		getChildren().removeAll(box);
		levelMeterClient = null;
	}

	public void connectLevelMeterClient() {
		// Disconnects any existing client first, so that repeated calls replace the client rather
		// than stacking them.
		disconnectLevelMeterClient();
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		// Without a virtual device the method returns after the disconnect, leaving no client.
		if (virtualDeviceFX == null) {
			return;
		}

		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
		// An identifier of -1 skips creation entirely, so the view keeps no client.
		if (!deviceIdentifier.equals(-1L)) {
			DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
			try {
				//noinspection resource
				levelMeterClient = new ProdigyMPLevelMeterClient(deviceFX);
			} catch (Exception e) {
				// A failed construction is only logged, and levelMeterClient keeps whatever value
				// the disconnect left.
				LogManager.getLogger().error(e.getMessage(), e);
			}

		}
	}
}
