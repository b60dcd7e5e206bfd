/*
 * Group fader that makes a double click on the "m_btn" layer open a channel-strip window for its
 * group channel, owned by the fader's current window. It also supplies the MP spill stage element
 * through getBuildingElement, replacing the parent's choice.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.stage.groupspill.ProdigyMPGroupSpillStageBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group.ProdigyMPGroupChannelStripBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFader;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class ProdigyMPGroupFader extends ProdigyGroupFader<ProdigyMPGroupChannelFX> {

    public ProdigyMPGroupFader(ProdigyMPGroupChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyMPGroupFader() {}

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        DrawableLayer channelStripBtn = getLayer("m_btn");

        // When no "m_btn" layer exists, no handler is added and the fader otherwise behaves as its
        // parent.
        if(channelStripBtn != null) {
            channelStripBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // The handler is attached to the layer but still tests the event position, so
                // clicks outside the button's area are dropped, as are non-primary buttons.
                if (!channelStripBtn.intersectsEvent(event))
                    return;
                if (!event.getButton().equals(MouseButton.PRIMARY))
                    return;

                // Only a click count of exactly 2 opens the strip; single and triple clicks do
                // nothing here.
                if (event.getClickCount() == 2) {
                    Window window = getContainer().getScene().getWindow();

                    // With no window there is no owner for the new stage, so the click is dropped.
                    if (window == null) {
                        return;
                    }

                    ProdigyMPGroupChannelFX channelFX = getChannelFX();
                    LayoutManager.openWindow(new ProdigyMPGroupChannelStripBuildingElement(channelFX), window);
                }
            });
        }
    }


    @Override
    public ProdigyGroupSpillStageBuildingElement<ProdigyMPGroupChannelFX> getBuildingElement(ProdigyMPGroupChannelFX groupChannelFX) {
        return new ProdigyMPGroupSpillStageBuildingElement(groupChannelFX);
    }
}
