/*
 * Builds the panel for editing how two DSP channels are linked: a fader for each channel on the
 * left and right, a column of link toggles between them, and a link-enabled button on top. The
 * constructor picks the pair from the given channel, then passes that same pair to every toggle so
 * they all act on one left/right couple. delete disposes both faders and should be called when the
 * panel is discarded.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.link;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.ProdigyMXDspFaderWithPlugins;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXDspFaderFactory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXLinkOptionsPane extends StackPane {

  /**
   * Kept as fields only so delete can dispose them.
   */
  private final ProdigyMXDspFaderWithPlugins<ProdigyMXDspChannelFX> leftFader;
  private final ProdigyMXDspFaderWithPlugins<ProdigyMXDspChannelFX> rightFader;

  public ProdigyMXLinkOptionsPane(ProdigyMXDspChannelFX channelFX) {
    final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
    final ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
    final ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
    final ProdigyMXLinkFacade linkHelper = theFacade.getLinkFacade();

    ProdigyMXDspChannelFX left, right;

    // A channel with linking enabled uses the first two entries of its ordered linked group, so
    // the left/right order comes from the facade and not from which channel was passed in.
    if (linkHelper.isLinkEnabled(channelFX)) {
      final List<ProdigyMXDspChannelFX> orderedGroup = linkHelper.getOrderedLinkedGroup(channelFX);
      left = orderedGroup.get(0);
      right = orderedGroup.get(1);
    } else {
      // Without a link, the pair is the channel and the next one in the flattened list. For
      // example, a channel at index 4 pairs with index 5. The channel must be in the list and must
      // not be the last entry, or get(i + 1) throws IndexOutOfBoundsException.
      final int i = dspFacade.getFlattenDspChannels().indexOf(channelFX);
      left = channelFX;
      right = dspFacade.getFlattenDspChannels().get(i + 1);
    }

    leftFader = ProdigyMXDspFaderFactory.createFader(left);
    rightFader = ProdigyMXDspFaderFactory.createFader(right);

    // The faders' context menus are turned off inside this panel.
    leftFader.getFader().setContextMenuEnabled(false);
    rightFader.getFader().setContextMenuEnabled(false);

    final VBox linkBox = new VBox(GUIHelper.createSpacingV(7));

    // Adds four plugin toggles for slots 0 to 3, with a 16-pixel spacer between each pair but none
    // after slot 3.
    for (int j = 0; j < 4; j++) {
      linkBox.getChildren().add(new ProdigyMXLinkPluginOnOffButton(virtualDeviceFX, left, right, j));
      if (j < 3) {
        linkBox.getChildren().add(GUIHelper.createSpacingV(16));
      }
    }

    // Fixed spacers of 140 and 135 set the vertical positions of the level toggle and the mute
    // toggle below the plugin toggles.
    linkBox.getChildren().add(GUIHelper.createSpacingV(140));
    linkBox.getChildren().add(new ProdigyMXLinkLevelOnOffButton(virtualDeviceFX, left, right));
    linkBox.getChildren().add(GUIHelper.createSpacingV(135));
    linkBox.getChildren().add(new ProdigyMXLinkMuteOnOffButton(virtualDeviceFX, left, right));

    // The toggle column sits between the two faders, with 20 pixels of horizontal gap.
    final HBox hBox = new HBox(20, leftFader, linkBox, rightFader);
    hBox.setAlignment(Pos.CENTER);
    hBox.setPadding(new Insets(15, 0, 0, 0));

    final BorderPane borderPane = new BorderPane();
    borderPane.setTop(new StackPane(new ProdigyMXLinkEnabledButton(virtualDeviceFX, left, right)));
    borderPane.setCenter(hBox);

    getChildren().setAll(borderPane);
    setPadding(new Insets(5));
  }

  /**
   * Disposes only the two faders; the link buttons receive no cleanup here.
   */
  public void delete() {
    leftFader.dispose();
    rightFader.dispose();
  }

}
