/*
 * Lays out the delay child window for one delay facade: a ProdigyMP delay panel with down and up
 * buttons in the centre, a rotated title label on the left, and a preset button in the auxiliary
 * bar. init builds the nodes once, and onChildWindowComponentChanged points the panel, buttons and
 * label at the new facade. For a group delay, it looks up that group's content and makes both
 * buttons unclickable, unfocusable and dimmed while no delay is subscribed to the group. dispose
 * releases the panel after the base content.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.delay;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.delay.controls.DelayDownButton;
import pro.alvetro.components.presentation.delay.controls.DelayUpButton;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.delay.DelayStageContent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.preset.PluginPresetButton;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupContent;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDelayPanel;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPDelayStageContent extends DelayStageContent {

    private ProdigyMPDelayPanel delayPanel;
    private DelayUpButton upButton;
    private DelayDownButton downButton;
    private Label label;

    public ProdigyMPDelayStageContent(final DelayFacade delayFacade) {
        super(delayFacade);
        ProdigyColorHelper.apply(this);

    }

    protected void init() {
        // buttonTitleBox, labelTitleBox, buttonBar and auxHBox come from DelayStageContent. -1 is
        // JavaFX's USE_COMPUTED_SIZE, so both title boxes size to their content.
        buttonTitleBox.setPrefWidth(-1);
        labelTitleBox.setPrefWidth(-1);

        delayPanel = new ProdigyMPDelayPanel(getVirtualDeviceFX());

        // The label title box is taken out of the button bar; the rotated label on the left shows
        // the title instead.
        buttonBar.getChildren().remove(labelTitleBox);
        auxHBox.getChildren().add(new PluginPresetButton(this));

        upButton = new DelayUpButton(getVirtualDeviceFX());
        downButton = new DelayDownButton(getVirtualDeviceFX());

        HBox upDownBox = new HBox();
        upDownBox.setSpacing(5);
        upDownBox.setPadding(new Insets(3,2,5,2));
        upDownBox.getChildren().addAll(downButton, upButton);

        // The panel sits above the down/up row in the centre slot.
        VBox delayBox = new VBox(delayPanel, upDownBox);
        setContent(delayBox, ChildStageContent.ContentPos.CENTER);

        label = new Label();
        // Rotated -90 degrees to read bottom to top. Wrapping the label in a Group makes the
        // StackPane lay out the rotated bounds instead of the unrotated width.
        label.setRotate(-90);
        label.setFont(FontManager.getFont("arial-monospaced", 20));
        StackPane stackPane = new StackPane(new Group(label));
        // Bottom-centre alignment holds the rotated label against the lower edge of the left
        // column.
        stackPane.setAlignment(Pos.BOTTOM_CENTER);
        stackPane.setPadding(new Insets(5));
        setContent(stackPane, ChildStageContent.ContentPos.LEFT);

    }

    @Override
    protected void onChildWindowComponentChanged(final DelayFacade oldValue, final DelayFacade newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // The panel, title and buttons all follow the new facade. The title is bound, so later
        // label changes reach it without another call.
        delayPanel.setDelayFacade(newValue);

        // listen title binding
        label.textProperty().bind(newValue.labelProperty());
        upButton.changeBindings(newValue);
        downButton.changeBindings(newValue);

        // Only group delays get the activity bindings. The facade is cast to ProdigyMPDelayFacade,
        // which provides getNumber and getVirtualDeviceFX.
        if (newValue != null && newValue.isGroup()) {
            final ProdigyMPDelayFacade castFacade = (ProdigyMPDelayFacade) newValue;
            final VirtualDeviceFX virtualDeviceFX = castFacade.getVirtualDeviceFX();
            final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
            final List<ProdigyMPGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            final int number = castFacade.getNumber();
            // The facade's number indexes the DSP's group channel list, so it must be a valid
            // group channel index.
            final ProdigyMPGroupChannelFX myChannel = groupChannels.get(number);
            final ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade.getInstance(virtualDeviceFX);
            final ProdigyMPGroupContent groupContent = (ProdigyMPGroupContent) groupsAssignmentFacade.getGroupContent(myChannel);
            final ObservableList<ProdigyMPDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            // A size binding over the group's delay list makes inactive true while the list is
            // empty. For example, 0 subscribed delays makes both buttons ignore the mouse, leave
            // focus traversal and fade to 0.3 opacity. Adding one delay restores full opacity and
            // input.
            final IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);
            final BooleanBinding inactive = subscribed.isEqualTo(0);
            upButton.mouseTransparentProperty().bind(inactive);
            upButton.focusTraversableProperty().bind(inactive.not());
            upButton.opacityProperty().bind(Bindings.when(inactive).then(0.3).otherwise(1.0));
            downButton.mouseTransparentProperty().bind(inactive);
            downButton.focusTraversableProperty().bind(inactive.not());
            downButton.opacityProperty().bind(Bindings.when(inactive).then(0.3).otherwise(1.0));
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The panel is released after the base content is disposed.
        delayPanel.dispose();
    }
}
