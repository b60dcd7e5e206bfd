/*
 * Skins the device's rack view from an SVG layout. Each non-text shape in the "input" and "output"
 * layers is replaced by a compact fader bound to one channel, and a matching larger fader is kept
 * for a pop-up. initElements fills the fader arrays. initListeners then wires hover and click
 * handlers that index those arrays as slot*8 + channel. assignLayersToCanvas hands the slot label
 * layers and every fader's layers to the canvas. All three steps share the arrays, so initElements
 * must run first, and each layer needs 64 shapes so that every index holds a fader.
 */
package pro.alvetro.directout.device.prodigyMC.gui.rack;

import java.util.List;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.controls.fader.ProdigyMCLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class ProdigyMCRackSkin extends RackSkin {

	/**
	 * Indexed slot*8 + channel (both 0-based) for 8 slots of 8 channels, in the order the SVG
	 * lists the shapes.
	 */
	private ProdigyStdCompactFader[] compactFaderIn;
	private ProdigyStdCompactFader[] compactFaderOut;
	/**
	 * Entry k is the pop-up for compactFaderIn[k]; its fader is read through the wrapper's value
	 * field when the pop-up opens.
	 */
	private Wrapper<RegularFader<?>>[] popUpFaderIn;
	/**
	 * One base label per slot; hovering a fader shows the slot's entry followed by the 1-based
	 * channel number.
	 */
	private String[] inputLabels;
	private String[] outputLabels;
	private ProdigyLineFader[] popUpFaderOut;

	public ProdigyMCRackSkin(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, ProdigyMCRackSkin.class.getClassLoader().getResource("svg/ProdigyMCRack.svg"));
	}

	@Override
	protected void initElements() {

		compactFaderIn = new ProdigyStdCompactFader[64];
		compactFaderOut = new ProdigyStdCompactFader[64];
		popUpFaderIn = new Wrapper[64];
		popUpFaderOut = new ProdigyLineFader[64];
		inputLabels = new String[8];
		outputLabels = new String[8];

		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		String[] layersIn = new String[]{ "input" };

		List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();

		// j counts only the shapes replaced so far, while i walks every element. Fader j therefore
		// takes layer position i and channel SLOT1_START + j of the flattened list.
		int j = 0;

		for (String l : layersIn) {
			DrawableLayer group = getLayer(l);
			DrawableElement[] elements = group.getElements();
			for (int i = 0; i < elements.length; i++) {

				DrawableElement el = elements[i];

				// Text elements stay in place and only follow the high-contrast fill.
				if (el instanceof DrawableText) {

					((DrawableText)el).fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

				} else {

					DrawableShape shape = (DrawableShape) el;

					javafx.geometry.Rectangle2D bounds = shape.getBounds();

					ChannelInFX pro1 = channelInList.get(ProdigyMCData.ChannelsOffset.SLOT1_START.getValue() + j);

					ProdigyStdCompactFader compactFader = new ProdigyStdCompactFader(pro1);
					ProdigyMICInputFader pop = new ProdigyMICInputFader(pro1);

					// Sizes the fader to the placeholder's height; for example, a 30-high shape
					// and a 60-high fader give a scale of 0.5.
					double scale = bounds.getHeight()/compactFader.getHeight();

					compactFader.setScale(scale);
					compactFader.relocate(bounds.getMinX(), bounds.getMinY());

					// Puts the fader in the placeholder's place in the layer, so it is drawn where
					// the shape was.
					group.setElement(i, compactFader);

					popUpFaderIn[j] = new Wrapper<RegularFader<?>>(pop);
					// Both arrays hold 64 entries, so the layer may contain at most 64 shapes.
					compactFaderIn[j++] = compactFader;
				}
			}
		}

		String[] layersOut = new String[]{ "output" };

		j = 0;

		List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();

		for (String l : layersOut) {
			DrawableLayer group = getLayer(l);
			DrawableElement[] elements = group.getElements();
			for (int i = 0; i < elements.length; i++) {

				DrawableElement el = elements[i];

				if (el instanceof DrawableText) {

					((DrawableText)el).fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

				} else {

					DrawableShape shape = (DrawableShape) el;

					javafx.geometry.Rectangle2D bounds = shape.getBounds();

					ChannelOutFX pro1 = flattenChannelOutList.get(ProdigyMCData.ChannelsOffset.SLOT1_START.getValue() + j);

					ProdigyStdCompactFader compactFader = new ProdigyStdCompactFader(pro1);
					ProdigyLineFader pop = new ProdigyMCLineFader(pro1);

					double scale = bounds.getHeight()/compactFader.getHeight();

					compactFader.setScale(scale);
					compactFader.relocate(bounds.getMinX(), bounds.getMinY());

					group.setElement(i, compactFader);

					popUpFaderOut[j] = pop;
					compactFaderOut[j++] = compactFader;
				}
			}
		}

	}

	@Override
	protected void initListeners() {

		for (int i = 0; i < 8; i++) {

			// Element 0 of layers s1in to s8in is the slot's label text.
			DrawableText channel = (DrawableText) getLayer("s" + (i+1) + "in").getElements()[0];
			channel.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

			for (int j = 0; j < 8; j++) {

				StdCompactFader<?> cf = compactFaderIn[i*8+j];

				DrawableElement back = cf.getLayer("back");

				// Copied into effectively final locals so the lambda can capture them; k is the
				// 1-based channel and t the slot.
				int k = j + 1;
				int t = i;

				back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
					if (back.intersectsEvent(event)) {
						// For example, fader index 19 has t = 2 and k = 4, so it shows
						// inputLabels[2] followed by 4.
						channel.setText(inputLabels[t] + " " + k);
						getContainer().requestForegroundRefresh();
					}
				});

			}
		}

		// Restores the slot label when none of its faders is hovered
		addEventHandler(MouseEvent.MOUSE_MOVED, event -> {

			// On each move, every slot whose eight faders all miss the pointer gets its plain
			// label back. A slot under the pointer keeps the text set by the fader's own handler.
			for (int i = 0; i < 8; i++) {

				boolean write = true;

				DrawableText channel = (DrawableText) getLayer("s" + (i+1) + "in").getElements()[0];

				for (int j = 0; j < 8; j++) {

					StdCompactFader<?> cf = compactFaderIn[i*8+j];

					DrawableElement back = cf.getLayer("back");

					if (back.intersectsEvent(event)) {
						write = false;
						break;
					}

				}

				if (write) channel.setText(inputLabels[i]);

			}

			// A refresh is requested on every move, even when no label changed.
			getContainer().requestForegroundRefresh();

		});

		for (int i = 0; i < 8; i++) {

			DrawableText channel = (DrawableText) getLayer("s" + (i+1) + "out").getElements()[0];
			channel.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());

			for (int j = 0; j < 8; j++) {

				StdCompactFader<?> cf = compactFaderOut[i*8+j];

				DrawableElement back = cf.getLayer("back");

				int k = j + 1;
				int t = i;

				back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
					if (back.intersectsEvent(event)) {
						channel.setText(outputLabels[t] + " " + k);
						getContainer().requestForegroundRefresh();
					}
				});

			}
		}

		// Restores the slot label when none of its faders is hovered
		addEventHandler(MouseEvent.MOUSE_MOVED, event -> {

			for (int i = 0; i < 8; i++) {

				boolean write = true;

				DrawableText channel = (DrawableText) getLayer("s" + (i+1) + "out").getElements()[0];

				for (int j = 0; j < 8; j++) {

					StdCompactFader<?> cf = compactFaderOut[i*8+j];

					DrawableElement back = cf.getLayer("back");

					if (back.intersectsEvent(event)) {
						write = false;
						break;
					}
				}

				if (write) channel.setText(outputLabels[i]);

			}

			getContainer().requestForegroundRefresh();

		});

		// Only a primary click that lands on the back shape of a fader with selection enabled
		// opens that fader's pop-up.
		for (int i = 0; i < compactFaderIn.length; i++) {

			StdCompactFader<?> cf = compactFaderIn[i];
			DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
			int k = i;

			back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

				if (cf.isSelectionEnabled() && back.intersectsEvent(event)) {

					if (event.getButton().equals(MouseButton.PRIMARY)) {

						// For k = 19 this gives channelNum 4 and slot 19/8 + 1 = 3, so the title
						// is S3-4.
						int channelNum = k%8 + 1;

						GUIHelper.showFaderPopUp(getContainer(), popUpFaderIn[k].value, back, "S" + (k/8 + 1) + "-" + channelNum);

					}
				}
			});
		}

		for (int i = 0; i < compactFaderOut.length; i++) {

			StdCompactFader<?> cf = compactFaderOut[i];
			DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
			ProdigyLineFader popUpFader = popUpFaderOut[i];
			int k = i;

			back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

				if (cf.isSelectionEnabled() && back.intersectsEvent(event)) {

					if (event.getButton().equals(MouseButton.PRIMARY)) {

						int channelNum = k%8 + 1;

						GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, "S" + (k/8 + 1) + "-" + channelNum);
					}
				}
			});
		}
	}

	/**
	 * The getters return the arrays themselves, so callers see and can change the same entries the
	 * handlers read.
	 */
	public ProdigyStdCompactFader[] getCompactFaderIn() {
		return compactFaderIn;
	}

	public ProdigyStdCompactFader[] getCompactFaderOut() {
		return compactFaderOut;
	}

	public Wrapper<RegularFader<?>>[] getPopUpFaderIn() {
		return popUpFaderIn;
	}

	public String[] getInputLabels() {
		return inputLabels;
	}

	public String[] getOutputLabels() {
		return outputLabels;
	}

	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
		// Slot labels and mute go to the foreground. Each compact fader then places its own
		// layers, which needs initElements to have filled every entry.
		foregroundElements.addLayers(this, new String[]{"s1in", "s2in", "s3in", "s4in", "s5in", "s6in", "s7in", "s8in", "s1out", "s2out", "s3out", "s4out", "s5out", "s6out", "s7out", "s8out", "mute" });
		for (ProdigyStdCompactFader cf : compactFaderIn) {
			cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
		}
		for (ProdigyStdCompactFader cf : compactFaderOut) {
			cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
		}
	}


}
