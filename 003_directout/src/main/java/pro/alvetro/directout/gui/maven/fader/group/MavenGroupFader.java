/*
 * Adds a double-click action to a group fader and supplies the spill-stage element for Maven group
 * channels. After the inherited listeners are installed, a primary-button double click inside the
 * "m_btn" layer opens a channel strip window for the fader's current group channel. That window is
 * owned by the window showing the fader.
 */
package pro.alvetro.directout.gui.maven.fader.group;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.gui.maven.stage.group.spill.MavenGroupSpillStageBuildingElement;
import pro.alvetro.directout.gui.maven.stage.strip.group.MavenGroupChannelStripBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFader;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class MavenGroupFader extends ProdigyGroupFader<MavenGroupChannelFX>
{
    public MavenGroupFader(MavenGroupChannelFX channelFX)
    {
        super(channelFX);
    }

    /**
     * Leaves the channel unset; MavenGroupFaderWithPlugins builds its inner fader through this
     * constructor.
     */
    public MavenGroupFader()
    {
    }

    @Override
    protected void setDefaultListeners()
    {
        super.setDefaultListeners();

        DrawableLayer channelStripBtn = getLayer("m_btn");
        if (channelStripBtn != null)
        {
            channelStripBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
            {
                // The handler is attached to the layer, but only events that intersect the layer's
                // own area go on to the button and click-count checks.
                if (channelStripBtn.intersectsEvent(event))
                {
                    if (event.getButton().equals(MouseButton.PRIMARY))
                    {
                        if (event.getClickCount() == 2)
                        {
                            Window window = getContainer().getScene().getWindow();
                            // Without a window there is no owner for the new stage, so the double
                            // click does nothing.
                            if (window == null)
                            {
                                return;
                            }
                            MavenGroupChannelFX channelFX = (MavenGroupChannelFX) getChannelFX();
                            LayoutManager.openWindow(new MavenGroupChannelStripBuildingElement(channelFX), window);
                        }
                    }
                }
            });
        }
    }

    /**
     * Spill stages of this fader use the Maven-specific stage element for the given group channel.
     */
    @Override
    public ProdigyGroupSpillStageBuildingElement<MavenGroupChannelFX> getBuildingElement(MavenGroupChannelFX groupChannelFX)
    {
        return new MavenGroupSpillStageBuildingElement(groupChannelFX);
    }
}
