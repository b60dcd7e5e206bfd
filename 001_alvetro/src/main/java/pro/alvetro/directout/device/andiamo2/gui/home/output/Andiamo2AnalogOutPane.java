/*
 * Builds a tab pane of 32 analog output faders for the device's first output channel type, with a
 * numbered row beneath, and wires them to device and GUI state. An OutputMultiselection spans the
 * fader array and the center component; it is cleared and disabled together with the faders when
 * gainEnabled goes false. Listeners keep mute colors, mute state, labels and sources in step, each
 * registered through a weak wrapper and also passed to storeStrongReference. delete() disposes the
 * multiselection after the base cleanup.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.output;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2AnalogOutPane extends RefsTabStackPane
{
	/**
	 * Its length, 32, drives the labels, the fader loop and every listener loop; the complete
	 * output channel list needs at least 32 entries or get(i) throws.
	 */
	private final AndiamoOutputFader[] faders = new AndiamoOutputFader[32];
	private final Multiselection multiselection;

	public Andiamo2AnalogOutPane(Andiamo2Home home)
	{
		CSSHelper cssHelper = CSSHelper.getInstance();
		ObjectProperty<Color> textFill = cssHelper.highContrastTextFillProperty();

		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		CenterVirtualDeviceFXComponent center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
		center.setPrefSize(1196.0, 250.0d);

		/*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-* START GUI *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*/
		HBox labels = new HBox();
		labels.setAlignment(Pos.CENTER);
		for (int i = 0; i < faders.length; ++i)
		{
			// Same grouping as the fader loop: i = 8, 16 and 24 insert a 4-pixel spacer, giving
			// four groups of eight numbers.
			if ((i != 0) && (i % 8 == 0))
			{
				labels.getChildren().add(GUIHelper.createSpacingH(4.0D));
			}

			Text label = new Text("" + (i + 1));
			label.setWrappingWidth(37.0D);
			label.fillProperty().bind(textFill);
			label.setTextAlignment(TextAlignment.CENTER);
			label.setFont(FontManager.getFont("Arial", 14.0d));
			labels.getChildren().add(label);
		}

		VBox box = new VBox(5.0d, new Node[] {center, labels});

		getChildren().setAll(box);

		for (int i = 0; i < faders.length; ++i)
		{
			if ((i != 0) && (i % 8 == 0))
			{
				center.addSkins(new Skin[] {new Gap(5.0D, 0.0D)});
			}

			ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(0);
			ChannelOutFX channelOutFX = channelTypeOutFX.getCompleteChannelOutList().get(i);
			AndiamoOutputFader fader = new AndiamoOutputFader(channelOutFX);
			fader.setVisible(true);
			// Scale is the preferred height of 250 divided by the fader's own height, so every
			// fader is fitted to the panel height.
			fader.setScale(center.getPrefHeight() / fader.getHeight());
			center.addSkins(new Skin[] {fader});
			faders[i] = fader;
		}
		/*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*- END GUI *-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*-*/

		multiselection = new OutputMultiselection(home, faders, center, new GUIComponent[0]);
		ChangeListener<Boolean> muteAllListener = (observable, oldValue, newValue) -> {
			// True paints all 32 mute indicators red, false returns them all to gray.
			if (newValue)
			{
				for (AndiamoOutputFader fader : faders)
				{
					fader.setMuteRed();
				}
			}
			else
			{
				for (AndiamoOutputFader fader : faders)
				{
					fader.setMuteGray();
				}
			}
		};
		storeStrongReference(muteAllListener);
		home.getMuteAllTrigger().addListener((ChangeListener) new WeakChangeListener(muteAllListener));

		PropertyFX muteAll = virtualDeviceFX.getProperty("muteAll");
		InvalidationListener invalidationListener = observable -> {
			// Acts only when muteAll becomes false, letting each fader handle its own mute through
			// onMuteChanged; turning muteAll on does nothing here.
			if (muteAll.getValue().equals(false))
			{
				for (AndiamoOutputFader fader : faders)
				{
					fader.onMuteChanged();
				}
			}
		};
		storeStrongReference(invalidationListener);
		muteAll.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

		PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("analogOutLabels");
		InvalidationListener labelsListener = observable -> {
			AndiamoLabelSelectorHelper.updateLabels(center, faders, analogOutLabels.getValue().equals(true));
		};
		storeStrongReference(labelsListener);
		analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
		// Run once now so labels reflect the current setting; the lambda ignores its argument, so
		// null is accepted.
		labelsListener.invalidated(null);

		PropertyFX analogOutSources = virtualDeviceFX.getGuiProperty("analogOutSources");
		InvalidationListener sourcesListener = observable -> {
			AndiamoLabelSelectorHelper.updateSourcesForOldAndiamo(center, faders,
					analogOutSources.getValue().equals(true));
		};
		storeStrongReference(sourcesListener);
		analogOutSources.valueProperty().addListener(new WeakInvalidationListener(sourcesListener));

		PropertyFX gainEnableProperty = virtualDeviceFX.getProperty("gainEnabled");
		InvalidationListener gainEnableListener = observable -> {
			onGainEnabledChange((Boolean) gainEnableProperty.getValue());
		};
		storeStrongReference(gainEnableListener);
		gainEnableProperty.valueProperty().addListener(new WeakInvalidationListener(gainEnableListener));
		// Applies the current gainEnabled value at construction; a null value would throw when the
		// lambda unboxes it.
		gainEnableListener.invalidated(null);
	}

	/**
	 * Clears any selection before disabling so no fader stays selected while controls are off,
	 * then sets the multiselection's enabled state and every fader's disabled flag to match;
	 * enabling leaves the existing selection untouched.
	 */
	public void onGainEnabledChange(boolean enable)
	{
		if (!enable)
		{
			multiselection.clear();
		}
		multiselection.setEnabled(enable);
		for (AndiamoOutputFader andiamoOutputFader : faders)
		{
			andiamoOutputFader.setDisabled(!enable);
		}
	}

	@Override
	protected void delete()
	{
		super.delete();
		// Runs after the base cleanup so the multiselection built in the constructor is released
		// when the pane is deleted.
		multiselection.dispose();
	}
}
