/*
 * Lays out sixteen group faders for the Prodigy MC, one per group channel from the DSP facade, in
 * two rows of eight on either side of a fading box. The faders are linked into one scope-set group
 * and share an output multiselection, whose selection rectangle lives in a stack layer over the
 * faders. A listener on the device's cored version adds an error overlay on top when the version
 * is too old and removes it otherwise. delete() disposes every fader and the multiselection.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCGroupFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.gui.prodigy.groups.fadeout.FadingBox;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMCGroupsMainTab extends RefsTabStackPane {

	private static final String CORED_ERROR = "Groups require a newer system build.\nUpdates available at www.updates.example";

	private final VirtualDeviceFX virtualDeviceFX;
	private final BorderPane groupBorderPane;
	private final BorderPane coredErrorBorderPane;

	private VBox fadingBox;
	private final OutputMultiselection multiselection;
	private final ProdigyMCGroupFaderWithPlugins[] fadersWithPlugins;


	public ProdigyMCGroupsMainTab(ProdigyMCHome home) {

		this.virtualDeviceFX = home.getVirtualDeviceFX();

		fadersWithPlugins = new ProdigyMCGroupFaderWithPlugins[16];
		ProdigyMCGroupFaderWithPlugins[] groupFaders = new ProdigyMCGroupFaderWithPlugins[16];
		// These arrays stay index-aligned with fadersWithPlugins: slot i holds the same channel's
		// wrapper and its inner fader.
		RegularFader<?>[] faders = new RegularFader[16];

		// The list must hold at least sixteen channels, because get(i) throws
		// IndexOutOfBoundsException on a shorter one.
		List<ProdigyMCGroupChannelFX> groupChannels = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels();

		HBox leftBox = new HBox(5);
		leftBox.setPrefSize(531, 310);
		for (int i = 0; i < 8; i++) {
			ProdigyMCGroupChannelFX channelFX = groupChannels.get(i);

			ProdigyMCGroupFaderWithPlugins f = new ProdigyMCGroupFaderWithPlugins(virtualDeviceFX, channelFX);
			fadersWithPlugins[i] = f;
			groupFaders[i] = f;
			faders[i] = f.getFader();
			leftBox.getChildren().add(f);
		}

		HBox rightBox = new HBox(5);
		rightBox.setPrefSize(531, 310);
		for (int i = 8; i < 16; i++) {
			ProdigyMCGroupChannelFX channelFX = groupChannels.get(i);

			ProdigyMCGroupFaderWithPlugins f = new ProdigyMCGroupFaderWithPlugins(virtualDeviceFX, channelFX);
			fadersWithPlugins[i] = f;
			groupFaders[i] = f;
			faders[i] = f.getFader();
			rightBox.getChildren().add(f);
		}

		Fader.applyScopeSetGroup(faders);
		ProdigyMCGroupFaderWithPlugins.applyScopeSetGroup(groupFaders);

		GUIComponent[] components = new GUIComponent[faders.length];
		for (int i = 0; i < faders.length; i++) {
			RegularFader<?> fader = faders[i];
			components[i] = fader.getContainer();
		}

		multiselection = new OutputMultiselection((DeviceHome)home, (RegularFader[])faders, faders[0].getContainer(), components);

		StackPane rectContainer = new StackPane();
		// With picking off, clicks on the empty parts of this layer fall through to the faders
		// underneath.
		rectContainer.setPickOnBounds(false);
		multiselection.setRectangleContainer(rectContainer);


		fadingBox = new FadingBox(virtualDeviceFX);

		groupBorderPane = new BorderPane();
		groupBorderPane.setLeft(leftBox);
		groupBorderPane.setCenter(fadingBox);
		groupBorderPane.setRight(rightBox);

		// Adding rectContainer after the border pane stacks it on top, so the selection rectangle
		// is drawn over the faders.
		this.getChildren().addAll(groupBorderPane, rectContainer);
		this.setPadding(new Insets(15, 5, 5, 5));


		coredErrorBorderPane = new BorderPane();
		Label errorLabel = new Label(CORED_ERROR);
		errorLabel.setFont(FontManager.getFont(18));
		coredErrorBorderPane.setCenter(errorLabel);
		coredErrorBorderPane.setBackground(ColorManager.color2Background(ColorManager.transparentDarkerGray2));
		// Runs last because the listener adds coredErrorBorderPane, which must already exist.
		checkCoredVersion();
	}

	public Multiselection getMultiselection() {
		return multiselection;
	}


	/**
	 * Runs the base cleanup first, then releases the sixteen faders and the multiselection.
	 */
	@Override
	protected void delete() {
		super.delete();
		for (ProdigyMCGroupFaderWithPlugins fadersWithPlugin : fadersWithPlugins) {
			fadersWithPlugin.dispose();
		}
		multiselection.dispose();
	}

	private void checkCoredVersion() {
		PropertyFX coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");

		// Cored versions before v1.5 get the error overlay on top of the groups
		InvalidationListener coredListener = observable -> {
			String value = (String) coredVersion.getValue();
			// For example, v1.4.9 matches the second alternative and shows the overlay, while
			// v1.5.0 or v2.0.0 match neither and leave the groups uncovered; trim drops
			// surrounding whitespace first.
			boolean oldCored = value.trim().matches("(v0\\.\\d+\\.\\d+)|(v1\\.[0-4]\\.\\d+)");
			// Removing first stops the overlay from being added twice, which JavaFX rejects as a
			// duplicate child, and clears it once the version is new enough.
			this.getChildren().remove(coredErrorBorderPane);
			if (oldCored) {
				this.getChildren().add(coredErrorBorderPane);
			}
		};

		// The weak wrapper alone would let the lambda be collected, so the inherited store keeps
		// it alive while the property holds no strong link to this pane.
		storeStrongReference(coredListener);
		coredVersion.valueProperty().addListener(new WeakInvalidationListener(coredListener));
		// One direct call applies the current version at once; the lambda ignores its argument, so
		// null is fine.
		coredListener.invalidated(null);
	}
}
