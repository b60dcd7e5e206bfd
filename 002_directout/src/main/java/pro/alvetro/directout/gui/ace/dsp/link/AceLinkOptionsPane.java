/*
 * Builds the link editor for one DSP channel and its partner. Each side gets a fader, a centre
 * column holds the per-plugin, level and mute link buttons, and a whole-link button sits on top.
 * If the channel is already linked, the pair comes from the link facade; otherwise it is the
 * channel and the next one in the flattened channel list. delete releases the two faders.
 */
package pro.alvetro.directout.gui.ace.dsp.link;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.directout.gui.ace.dsp.helper.AceDspFaderFactory;
import pro.alvetro.directout.gui.ace.dsp.helper.AceLinkMuteOnOffButton;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceLinkOptionsPane extends StackPane
{
    /**
     * The faders are kept only so that delete can dispose them.
     */
    private final AceDspFaderWithPlugins<AceDspChannelFX> leftFader;
    private final AceDspFaderWithPlugins<AceDspChannelFX> rightFader;

    public AceLinkOptionsPane(AceDspChannelFX channelFX)
    {
        VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AceLinkFacade linkHelper = theFacade.getLinkFacade();

        boolean linkEnabled = linkHelper.isLinkEnabled(channelFX);

        AceDspChannelFX left;
        AceDspChannelFX right;

        if (linkEnabled)
        {
            // The ordered group decides which channel goes on the left, so the layout follows the
            // link's own order rather than which channel was passed in.
            List<AceDspChannelFX> orderedGroup = linkHelper.getOrderedLinkedGroup(channelFX);
            left = orderedGroup.get(0);
            right = orderedGroup.get(1);
        }
        else
        {
            // An unlinked channel is paired with its successor: a channel at index 4 gets entry 5
            // on the right. The channel must not be the last entry, or get(index + 1) throws
            // IndexOutOfBoundsException.
            int index = dspFacade.getFlattenDspChannels().indexOf(channelFX);
            left = channelFX;
            right = dspFacade.getFlattenDspChannels().get(index + 1);
        }

        leftFader = AceDspFaderFactory.createFader(left);
        rightFader = AceDspFaderFactory.createFader(right);

        leftFader.getFader().setContextMenuEnabled(false);
        rightFader.getFader().setContextMenuEnabled(false);

        VBox linkBox = new VBox(GUIHelper.createSpacingV(7));

        // There are four plugin buttons, for slots 0 to 3. A 16-unit gap follows each of the first
        // three buttons, and none follows the last.
        for (int pluginNumber = 0; pluginNumber < 4; pluginNumber++)
        {
            linkBox.getChildren().add(new AceLinkPluginOnOffButton(virtualDeviceFX, left, right, pluginNumber));

            if (pluginNumber < 3)
            {
                linkBox.getChildren().add(GUIHelper.createSpacingV(16));
            }
        }

        // Fixed gaps of 140 and 135 place the level and mute buttons below the plugin rows.
        linkBox.getChildren().add(GUIHelper.createSpacingV(140));

        linkBox.getChildren().add(new AceLinkLevelOnOffButton(virtualDeviceFX, left, right));

        linkBox.getChildren().add(GUIHelper.createSpacingV(135));

        linkBox.getChildren().add(new AceLinkMuteOnOffButton(virtualDeviceFX, left, right));


        HBox hBox = new HBox(20, leftFader, linkBox, rightFader);

        hBox.setAlignment(Pos.CENTER);
        hBox.setPadding(new Insets(15, 0, 0, 0));

        BorderPane borderPane = new BorderPane();

        borderPane.setTop(new StackPane(new AceLinkEnabledButton(virtualDeviceFX, left, right)));
        borderPane.setCenter(hBox);

        getChildren().setAll(borderPane);

        setPadding(new Insets(5));
    }

    public void delete()
    {
        leftFader.dispose();
        rightFader.dispose();
    }
}
