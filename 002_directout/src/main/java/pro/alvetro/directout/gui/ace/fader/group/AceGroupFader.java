/*
 * A group fader for these devices. A double primary click on its "m_btn" layer opens a channel
 * strip window for the current group channel, placed over the fader's own window. It also supplies
 * the ACE-specific spill stage element for a given group channel.
 */
package pro.alvetro.directout.gui.ace.fader.group;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.gui.ace.stage.group.spill.AceGroupSpillStageBuildingElement;
import pro.alvetro.directout.gui.ace.stage.strip.group.AceGroupChannelStripBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFader;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class AceGroupFader extends ProdigyGroupFader<AceGroupChannelFX> {

    public AceGroupFader(AceGroupChannelFX channelFX) {
        super(channelFX);
    }

    public AceGroupFader() {

    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        DrawableLayer channelStripBtn = getLayer("m_btn");
        // Without an "m_btn" layer, no strip-opening handler is installed.
        if(channelStripBtn!=null) {
            channelStripBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // The click must fall inside the layer, use the primary button and have a click
                // count of exactly 2. A triple click has a count of 3 and opens nothing.
                if(channelStripBtn.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount()==2) {
                    Window window = getContainer().getScene().getWindow();
                    // A scene that is not shown in any window gives no owner for the new stage, so
                    // nothing opens.
                    if(window==null) {
                        return;
                    }

                    // open strip window here
                    AceGroupChannelFX channelFX = getChannelFX();
                    LayoutManager.openWindow(new AceGroupChannelStripBuildingElement(channelFX), window);
                }
            });
        }
    }

    @Override
    public ProdigyGroupSpillStageBuildingElement<AceGroupChannelFX> getBuildingElement(AceGroupChannelFX groupChannelFX) {
        // The spill stage element is built for the group channel passed in, not necessarily the
        // fader's own channel.
        return new AceGroupSpillStageBuildingElement(groupChannelFX);
    }
}
