/*
 * Fills a group stage with content. init adds a non-interactive "GROUP ASSIGN" heading to the aux
 * bar. Each time the stage's building element changes, an assignment panel of the class that
 * element names is built reflectively from the device and the element's channels, then placed in
 * the centre. If the panel class lacks a matching public constructor, or construction throws, the
 * error is only logged and this call sets no new content.
 */
package pro.alvetro.directout.gui.prodigy.groups.stage;

import java.lang.reflect.Constructor;
import java.util.List;

import javafx.scene.control.Label;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyGroupStageContent extends PinnableStageContent<ProdigyGroupBuildingElement> {

    public ProdigyGroupStageContent(ProdigyGroupBuildingElement groupBuildingElement) {
        super(groupBuildingElement);
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();
        Label label = new Label("GROUP ASSIGN");
        label.setFont(FontManager.getFont(15));
        // Mouse-transparent so clicks pass through the heading to the bar beneath it.
        label.setMouseTransparent(true);
        auxHBox.getChildren().addAll(label);
    }

    @Override
    protected void onChildWindowComponentChanged(ProdigyGroupBuildingElement oldValue, ProdigyGroupBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        List<ChannelFX> channels = newValue.getChannels();
        try {
            // The panel type is chosen by the building element and created reflectively
            Constructor<? extends ProdigyGroupAssignmentPanel> constructor = newValue.getPanelClass().getConstructor(VirtualDeviceFX.class, List.class);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            ProdigyGroupAssignmentPanel content = constructor.newInstance(virtualDeviceFX, channels);
            setContent(content, ChildStageContent.ContentPos.CENTER);
        } catch (Exception e) {
            // Any reflective or constructor failure ends here. It is logged, and the centre is not
            // replaced by this call.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


}
