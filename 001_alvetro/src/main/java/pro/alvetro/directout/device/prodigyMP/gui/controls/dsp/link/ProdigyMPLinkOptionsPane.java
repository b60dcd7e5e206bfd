/*
 * Builds the link editor for one DSP channel and the partner it is, or would be, linked with. The
 * pair is chosen from the link facade before the faders and link buttons are created for it. Every
 * child button receives the same left and right channels, so each link toggle in the pane works on
 * this one pair. The pane owns the two faders and releases them through delete when it is
 * discarded.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.link;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Link options for a pair of DSP channels: the link enable button on top,
 * below it the two channel faders with the plugin, level and mute link toggles between them.
 **/
public class ProdigyMPLinkOptionsPane extends StackPane {

    private final ProdigyMPDspFader<ProdigyMPDspChannelFX> leftFader;
    private final ProdigyMPDspFader<ProdigyMPDspChannelFX> rightFader;

    public ProdigyMPLinkOptionsPane(ProdigyMPDspChannelFX channelFX) {

        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        final ProdigyMPLinkFacade linkHelper = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);

        final ProdigyMPDspChannelFX left;
        final ProdigyMPDspChannelFX right;

        if (linkHelper.isLinkEnabled(channelFX)) {
            // For a linked channel, the left and right sides come from the first two entries of
            // the ordered group, not from which channel was passed in.
            List<ProdigyMPDspChannelFX> orderedGroup = linkHelper.getOrderedLinkedGroup(channelFX);
            left = orderedGroup.get(0);
            right = orderedGroup.get(1);
        }
        else {
            // not linked yet: pair the channel with the next one
            int i = dspFacade.getFlattenDspChannels().indexOf(channelFX);
            left = channelFX;
            // The channel must not be the last one in the flattened list, since i + 1 would then
            // be past its end.
            right = (ProdigyMPDspChannelFX) dspFacade.getFlattenDspChannels().get(i + 1);
        }

        leftFader = ProdigyMPDspFaderFactory.createFader(left);
        rightFader = ProdigyMPDspFaderFactory.createFader(right);

        leftFader.getFader().setContextMenuEnabled(false);
        rightFader.getFader().setContextMenuEnabled(false);

        VBox linkBox = new VBox(GUIHelper.createSpacingV(7));

        // Four plugin link toggles for indices 0 to 3. The j < 3 test adds a 16 px gap only
        // between them, giving three gaps and none after the last.
        for (int j = 0; j < 4; j++) {
            linkBox.getChildren().add(new ProdigyMPLinkPluginOnOffButton(virtualDeviceFX, left, right, j));
            if (j < 3) {
                linkBox.getChildren().add(GUIHelper.createSpacingV(16));
            }
        }
        linkBox.getChildren().add(GUIHelper.createSpacingV(140));
        linkBox.getChildren().add(new ProdigyMPLinkLevelOnOffButton(virtualDeviceFX, left, right));
        linkBox.getChildren().add(GUIHelper.createSpacingV(135));
        linkBox.getChildren().add(new ProdigyMPLinkMuteOnOffButton(virtualDeviceFX, left, right));

        final HBox hBox = new HBox(20, leftFader, linkBox, rightFader);
        hBox.setAlignment(Pos.CENTER);
        hBox.setPadding(new Insets(15, 0, 0, 0));

        final BorderPane borderPane = new BorderPane();
        // The link enable toggle sits on top, centred by its StackPane, above the faders and the
        // link toggles.
        borderPane.setTop(new StackPane(new ProdigyMPLinkEnabledButton(virtualDeviceFX, left, right)));
        borderPane.setCenter(hBox);

        getChildren().setAll(borderPane);
        setPadding(new Insets(5));
    }

    public void delete() {
        // Disposes both faders created in the constructor; the link buttons are not touched here.
        leftFader.dispose();
        rightFader.dispose();
    }
}
