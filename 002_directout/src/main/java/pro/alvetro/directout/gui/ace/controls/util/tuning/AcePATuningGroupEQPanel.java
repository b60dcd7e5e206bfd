/*
 * Wraps one equalizer view in a fixed layout so it can be shown as a tab page for a group channel.
 * The view starts with no equalizer and is pointed at a group's equalizer through changeBindings.
 */
package pro.alvetro.directout.gui.ace.controls.util.tuning;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.eq.fir.AceGroupEqualizerFacade;
import pro.alvetro.directout.gui.ace.stage.equalizer.AceEqualizerStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningGroupEQPanel extends RefsTabStackPane {

    private AceEqualizerStageContent equalizerStageContent;

    /**
     * Top content and the equalizer component both start as null; a group is attached later when
     * the tab is bound.
     */
    public AcePATuningGroupEQPanel(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 600);

        equalizerStageContent = new AceEqualizerStageContent(virtualDeviceFX);
        equalizerStageContent.setContent(null, ChildStageContent.ContentPos.TOP);
        equalizerStageContent.setChildWindowComponent(null);
        equalizerStageContent.setFixedGUI(true);

        getChildren().setAll(equalizerStageContent);
    }

    /**
     * A null channel passes a null equalizer, which detaches the view from any group.
     */
    public void changeBindings(AceGroupChannelFX channelFX) {
        AceGroupEqualizerFacade equalizerFacade = null;
        if (channelFX != null) equalizerFacade = channelFX.getEqualizerFacade();
        equalizerStageContent.setChildWindowComponent(equalizerFacade);
    }

    /**
     * Disposing and then clearing the reference makes a second delete skip the disposal.
     */
    @Override
    protected void delete() {
        super.delete();

        if (equalizerStageContent != null) {
            equalizerStageContent.dispose();
            equalizerStageContent = null;
        }
    }
}
