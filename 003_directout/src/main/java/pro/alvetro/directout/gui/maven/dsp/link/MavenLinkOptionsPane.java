/*
 * Builds the popover content for editing a pair of DSP channels, with the two faders side by side,
 * a column of link toggles between them and the link-enabled button on top. The pair comes from
 * the facade's ordered linked group when a link exists, otherwise it is the given channel and the
 * next one. Every toggle receives the same left and right channels, so all of them act on one
 * pair.
 */
package pro.alvetro.directout.gui.maven.dsp.link;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenLinkFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.maven.dsp.MavenDspFaderWithPlugins;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenDspFaderFactory;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/** Maven Link Option Pane. */
public class MavenLinkOptionsPane extends StackPane {
	/** Left channel fader. */
	private final MavenDspFaderWithPlugins<MavenDspChannelFX> leftFader;
	/** Right channel fader. */
	private final MavenDspFaderWithPlugins<MavenDspChannelFX> rightFader;
	
	/**
	 * Constructor class.
	 *
	 * @param channelFX MavenDspChannelFX object
	 */
	public MavenLinkOptionsPane(MavenDspChannelFX channelFX) {
		VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenDspFacade dspFacade = theFacade.getDspFacade();
		MavenLinkFacade linkHelper = theFacade.getLinkFacade();
		
		MavenDspChannelFX left,right;
		
		// With a link enabled, the first two entries of the ordered group become left and right,
		// so channelFX may appear on the right.
		boolean linkEnabled = linkHelper.isLinkEnabled(channelFX);
		if(linkEnabled) {
			List<MavenDspChannelFX> orderedGroup = linkHelper.getOrderedLinkedGroup(channelFX);
			left = orderedGroup.get(0);
			right = orderedGroup.get(1);
		}else {
			// Without a link, the partner is the next flattened channel; a channel at index 4
			// pairs with the one at 5, so channelFX must not be last in that list.
			int i = dspFacade.getFlattenDspChannels().indexOf(channelFX);
			left = channelFX;
			right = dspFacade.getFlattenDspChannels().get(i+1);
		}
		
		this.leftFader = MavenDspFaderFactory.createFader(left);
		this.rightFader = MavenDspFaderFactory.createFader(right);
		leftFader.getFader().setContextMenuEnabled(false);
		rightFader.getFader().setContextMenuEnabled(false);
		
		VBox linkBox = new VBox(GUIHelper.createSpacingV(7));
		// Indices 0 to 3 each get a plugin link button, with a 16-unit spacer only between them (j
		// < 3), giving four buttons and three gaps.
		for(int j=0;j < 4;j++) {
			linkBox.getChildren().add(new MavenLinkPluginOnOffButton(virtualDeviceFX, left, right, j));
			if(j < 3) linkBox.getChildren().add(GUIHelper.createSpacingV(16));
		}
		linkBox.getChildren().add(GUIHelper.createSpacingV(140));
		linkBox.getChildren().add(new MavenLinkLevelOnOffButton(virtualDeviceFX, left, right));
		linkBox.getChildren().add(GUIHelper.createSpacingV(135));
		linkBox.getChildren().add(new MavenLinkMuteOnOffButton(virtualDeviceFX, left, right));
		
		HBox hBox = new HBox(20, leftFader, linkBox, rightFader);
		hBox.setAlignment(Pos.CENTER);
		hBox.setPadding(new Insets(15,0,0,0));
		
		BorderPane borderPane = new BorderPane();
		borderPane.setTop(new StackPane(new MavenLinkEnabledButton(virtualDeviceFX, left, right)));
		borderPane.setCenter(hBox);
		
		getChildren().setAll(borderPane);
		setPadding(new Insets(5));
	}
	
	/** Delete current linked component. */
	public void delete() {
		// Only the two faders are disposed here; the link buttons built in the constructor are not
		// touched.
		leftFader.dispose();
		rightFader.dispose();
	}

}
