/*
 * Static helpers that show or hide channel names and patched-source names on faders, and that work
 * out which input label an output channel's source has. Each update method changes every fader
 * passed in, then requests one foreground refresh of the component. The label lookup has two
 * paths. When individual routing is off, the label is read by position from a fixed input bank
 * chosen from a bank number and the selected MADI receiver. When it is on, it comes from the
 * device's patch map. The "ForOldAndiamo" variant reads the bank from the device's bankRoutingMC
 * property instead of a caller-supplied number.
 */
package pro.alvetro.directout.gui.andiamo.labels;

import javafx.collections.ObservableMap;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoLabelSelectorHelper
{

	/**
	 * Only toggles name visibility; a single refresh after the loop redraws every fader at once.
	 */
	public static void updateLabels(CenterVirtualDeviceFXComponent component, RegularFader<?>[] faders, boolean visible)
	{
		for (RegularFader<?> f : faders) {
			f.setChannelNameVisible(visible);
		}

		component.requestForegroundRefresh();
	}

	/**
	 * When visible, each fader's "source_name" layer is shown and its first element, which must be
	 * a DrawableText, gets a freshly computed label. When hidden, only the layer is hidden and the
	 * old text stays. Every fader must carry that layer.
	 */
	public static void updateSources(CenterVirtualDeviceFXComponent component, AndiamoOutputFader[] faders, boolean visible,
			int bankRouting)
	{
		if (visible) {

			for (AndiamoOutputFader f : faders) {
				DrawableLayer sourceName = f.getLayer("source_name");
				sourceName.setVisible(true);

				DrawableText text = (DrawableText) sourceName.getElements()[0];
				text.setText(getPatchedSourceLabel((ChannelOutFX) f.getChannelFX(), bankRouting));

			}

		} else {
			for (AndiamoOutputFader f : faders) {
				DrawableLayer sourceName = f.getLayer("source_name");
				sourceName.setVisible(false);
			}
		}

		component.requestForegroundRefresh();
	}

	public static String getPatchedSourceLabel(ChannelOutFX destination, int bankRouting)
	{
		VirtualDeviceFX virtualDeviceFX = destination.getVirtualDeviceFX();

		// The output's position among all outputs of its type; the fixed-bank path reuses it as
		// the input index, so output n shows input n. In that path the output must be in the list,
		// since indexOf's -1 makes get throw.
		int i = ChannelTypeOutFX.find(destination.getTypeId()).getCompleteChannelOutList().indexOf(destination);

		PropertyFX individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");
		// Only a value equal to Boolean false takes the fixed-bank path; true or any other value
		// uses the patch map.
		if (individualRoutingEnable.getValue().equals(false)) {

			PropertyFX selectedMADIRX = virtualDeviceFX.getStatusProperty("selectedMADIRX");

			// The bank number picks an input type by its position in the device list. For example,
			// bankRouting 3 with selectedMADIRX 0 and output index 5 returns the label of input 5
			// of type 1; an unknown bank gives "Unpatched".
			switch (bankRouting) {
			case 1:  //analogOut
				return virtualDeviceFX.getChannelTypeInList().get(3).getCompleteChannelInList().get(i).getLabel();
			case 2:  //aesOut
				return virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(i).getLabel();
			case 3:  //MADIOut
				// Only receiver value 0 picks type 1; every other value picks type 2.
				switch ((int) selectedMADIRX.getValue()) {
				case 0: // "MADI1 Selected"
					return virtualDeviceFX.getChannelTypeInList().get(1).getCompleteChannelInList().get(i).getLabel();
				default:
					return virtualDeviceFX.getChannelTypeInList().get(2).getCompleteChannelInList().get(i).getLabel();
				}
			case 4:  //MADIOutX
				switch ((int) selectedMADIRX.getValue()) {
				case 0: // "MADI1 Selected"
					// Offset by 32: output index 5 reads input 37, so the chosen input type needs
					// at least i + 33 channels.
					return virtualDeviceFX.getChannelTypeInList().get(1).getCompleteChannelInList().get(i + 32).getLabel();
				default:
					return virtualDeviceFX.getChannelTypeInList().get(2).getCompleteChannelInList().get(i + 32).getLabel();
				}
			default:
				return "Unpatched";
			}

		} else {

			// Here bankRouting is ignored; the source is whatever input the patch map holds for
			// this output.
			ObservableMap<ChannelOutFX, ChannelInFX> patches = virtualDeviceFX.getDirectOut().getPatches();

			ChannelInFX channelInFX = patches.get(destination);
			// No map entry means the output has no source.
			if (channelInFX == null) {
				return "Unpatched";
			}
			return channelInFX.getLabel();
		}

	}

	/**
	 * Same show and hide behaviour as updateSources, but each label comes from the bank stored on
	 * the device rather than a caller-supplied number.
	 */
	public static void updateSourcesForOldAndiamo(CenterVirtualDeviceFXComponent component, AndiamoOutputFader[] faders,
			boolean visible)
	{
		if (visible) {

			for (AndiamoOutputFader f : faders) {
				DrawableLayer sourceName = f.getLayer("source_name");
				sourceName.setVisible(true);

				DrawableText text = (DrawableText) sourceName.getElements()[0];
				text.setText(getPatchedSourceLabelForOldAndiamo((ChannelOutFX) f.getChannelFX()));

			}

		} else {
			for (AndiamoOutputFader f : faders) {
				DrawableLayer sourceName = f.getLayer("source_name");
				sourceName.setVisible(false);
			}
		}

		component.requestForegroundRefresh();
	}

	/**
	 * Only two bank cases exist. bankRoutingMC 0 reads the selected receiver's inputs at the
	 * output's own index, and any other value reads 32 positions further on.
	 */
	public static String getPatchedSourceLabelForOldAndiamo(ChannelOutFX destination)
	{
		VirtualDeviceFX virtualDeviceFX = destination.getVirtualDeviceFX();

		int i = ChannelTypeOutFX.find(destination.getTypeId()).getCompleteChannelOutList().indexOf(destination);

		PropertyFX individualRoutingEnable = virtualDeviceFX.getProperty("individualRoutingEnable");
		if (individualRoutingEnable.getValue().equals(false)) {

			PropertyFX selectedMADIRX = virtualDeviceFX.getStatusProperty("selectedMADIRX");
			PropertyFX bankRoutingMCProperty = virtualDeviceFX.getProperty("bankRoutingMC");

			// Example: bankRoutingMC 1, selectedMADIRX 1 and output index 3 give the label of
			// input 35 of type 2.
			switch ((int) bankRoutingMCProperty.getValue()) {
			case 0: // MADI Bank active
				switch ((int) selectedMADIRX.getValue()) {
				case 0: // "MADI1 Selected"
					return virtualDeviceFX.getChannelTypeInList().get(1).getCompleteChannelInList().get(i).getLabel();
				default:
					return virtualDeviceFX.getChannelTypeInList().get(2).getCompleteChannelInList().get(i).getLabel();
				}
			default: // MADI * 2 Bank is active
				switch ((int) selectedMADIRX.getValue()) {
				case 0: // "MADI1 Selected"
					return virtualDeviceFX.getChannelTypeInList().get(1).getCompleteChannelInList().get(i + 32).getLabel();
				default:
					return virtualDeviceFX.getChannelTypeInList().get(2).getCompleteChannelInList().get(i + 32).getLabel();
				}
			}
		} else {
			// This branch gives the same result as the individual-routing branch of
			// getPatchedSourceLabel.
			ObservableMap<ChannelOutFX, ChannelInFX> patches = virtualDeviceFX.getDirectOut().getPatches();

			ChannelInFX channelInFX = patches.get(destination);
			if (channelInFX == null) {
				return "Unpatched";
			}
			return channelInFX.getLabel();
		}

	}



}
