/*
 * Builds a tab pane of 32 analog input faders for the device's first input channel type, with a
 * row of channel numbers 1 to 32 beneath them. Each fader is added as a skin to one shared center
 * component and stored in an array, which is passed to Fader.applyScopeSetGroup and to the label
 * helper. The analogInLabels GUI property drives label updates through a listener that runs on
 * every change and once at construction.
 */
package pro.alvetro.directout.device.andiamo2.gui.home.input;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.andiamo2.gui.home.Andiamo2Home;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoInputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2AnalogInPane extends RefsTabStackPane
{
	/**
	 * Its length, 32, drives both the number row and the fader loop; the first input type's
	 * complete channel list needs at least 32 entries or get(i) throws.
	 */
	private final AndiamoInputFader[] faders = new AndiamoInputFader[32];

	public Andiamo2AnalogInPane(Andiamo2Home home)
	{
		CSSHelper cssHelper = CSSHelper.getInstance();
		ObjectProperty<Color> textFill = cssHelper.highContrastTextFillProperty();

		VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
		CenterVirtualDeviceFXComponent center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
		center.setPrefSize(1196.0, 221.0);

		HBox labels = new HBox();
		labels.setAlignment(Pos.CENTER);
		for (int i = 0; i < faders.length; ++i)
		{
			// Every eighth index after the first adds a spacer, so i = 8, 16 and 24 split the
			// numbers into four groups of eight, matching the gaps the fader loop inserts.
			if (i != 0 && i % 8 == 0)
			{
				labels.getChildren().add(createSpacing());
			}
			Text label = new Text("" + (i + 1));
			label.setWrappingWidth(37.0D);
			label.fillProperty().bind(textFill);
			label.setTextAlignment(TextAlignment.CENTER);
			label.setFont(FontManager.getFont("Arial", 14.0d));
			labels.getChildren().add(label);
		}

		for (int i = 0; i < faders.length; ++i)
		{
			if (i != 0 && i % 8 == 0)
			{
				center.addSkins(new Skin[]{new Gap(5.0, 0.0)});
			}

			ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(0);
			ChannelInFX channelInFX = channelTypeInFX.getCompleteChannelInList().get(i);
			AndiamoInputFader fader = new AndiamoInputFader(channelInFX);
			fader.setVisible(true);
			// Scale is the center's preferred height divided by the fader's own height, so each
			// fader is fitted to the 221-pixel panel.
			fader.setScale(center.getPrefHeight() / fader.getHeight());
			center.addSkins(new Skin[]{fader});
			faders[i] = fader;
		}

		Fader.applyScopeSetGroup((RegularFader[]) (Object) faders);

		VBox box = new VBox(5.0d, new Node[]{center, labels});
		getChildren().setAll(box);

		PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("analogInLabels");
		InvalidationListener labelsListener = observable -> {
			AndiamoLabelSelectorHelper.updateLabels(center, (RegularFader[]) (Object) faders,
					analogOutLabels.getValue().equals(true));
		};
		// The property holds the lambda only through a weak wrapper, so it is also passed to
		// storeStrongReference; without a strong reference a weakly registered listener can be
		// garbage-collected and stop firing.
		storeStrongReference(labelsListener);
		analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
		// Called once to apply the current setting; the lambda ignores its argument, so null is
		// fine.
		labelsListener.invalidated(null);
	}

	private Rectangle createSpacing()
	{
		Rectangle square = new Rectangle(4.0, 1.0);
		square.setFill(Color.TRANSPARENT);
		return square;
	}
}
