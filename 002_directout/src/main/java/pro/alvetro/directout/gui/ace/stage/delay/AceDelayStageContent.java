/*
 * Builds the window content for a single delay. In the centre, the delay panel sits above a row of
 * down and up buttons, and on the left a rotated label shows the facade's label. When the
 * displayed facade changes, it is passed to the panel and the buttons. For a group delay, the
 * group's channel is looked up through the device's DSP facade, and the up/down buttons are
 * disabled while that group has no assigned delays. dispose disposes the superclass first and then
 * the panel.
 */
package pro.alvetro.directout.gui.ace.stage.delay;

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
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupContent;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceDelayStageContent extends DelayStageContent {

    private AceDelayPanel delayPanel;
    private Label label;

    protected DelayUpButton upButton;
    protected DelayDownButton downButton;


    public AceDelayStageContent(DelayFacade facade) {
        super(facade);
    }

    @Override
    protected void init() {
        super.init();

        // -1 is Region.USE_COMPUTED_SIZE, so both title boxes size to their content rather than a
        // fixed width.
        buttonTitleBox.setPrefWidth(-1);
        labelTitleBox.setPrefWidth(-1);

        // The panel starts without a facade and receives one in onChildWindowComponentChanged.
        delayPanel = new AceDelayPanel(getVirtualDeviceFX());

        buttonBar.getChildren().remove(labelTitleBox);
        auxHBox.getChildren().add(new PluginPresetButton(this));

        upButton = new DelayUpButton(getVirtualDeviceFX());
        downButton = new DelayDownButton(getVirtualDeviceFX());

        HBox upDownBox  = new HBox();
        upDownBox.setSpacing(5);
        upDownBox.setPadding(new Insets(3,2,5,2));
        // Down is added first, so it sits to the left of up.
        upDownBox.getChildren().addAll(downButton,upButton);

        VBox delayBox = new VBox(delayPanel,upDownBox);

        setContent(delayBox, ChildStageContent.ContentPos.CENTER);

        label = new Label();
        label.setRotate(-90);
        label.setFont(FontManager.getFont("arial-monospaced",20));
        // The Group makes layout use the rotated bounds, so the vertical label takes its rotated
        // height instead of its unrotated width.
        StackPane stackPane = new StackPane(new Group(label));
        stackPane.setAlignment(Pos.BOTTOM_CENTER);
        stackPane.setPadding(new Insets(5));
        setContent(stackPane, ChildStageContent.ContentPos.LEFT);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void onChildWindowComponentChanged(DelayFacade oldValue, DelayFacade newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        delayPanel.setDelayFacade(newValue);
        if(newValue != null){
            label.textProperty().bind(newValue.labelProperty());
        }else{
            // Unbinding leaves the last text in place rather than clearing it.
            label.textProperty().unbind();
        }

        upButton.changeBindings(newValue);
        downButton.changeBindings(newValue);

        // Only group delays get the disabling bindings below; for other facades the buttons'
        // bindings are left untouched.
        if(newValue != null && newValue.isGroup()){
            AceDelayFacade castFacade = (AceDelayFacade) newValue;
            VirtualDeviceFX virtualDeviceFX = castFacade.getVirtualDeviceFX();
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
            int number = castFacade.getNumber();
            // The delay's number is used directly as an index into the group channel list, so it
            // must be in range or get throws IndexOutOfBoundsException.
            AceGroupChannelFX myChannel = groupChannels.get(number);
            AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
            AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
            ObservableList<AceDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
            // A group without assigned delays disables the up/down buttons
            IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);
            // Bindings.size tracks the list live. With 0 assigned delays, inactive is true and
            // both buttons ignore the mouse, drop out of focus traversal and fade to 0.3.
            // Assigning one delay restores them to 1.0 with no further call.
            BooleanBinding inactive = subscribed.isEqualTo(0);

            upButton.mouseTransparentProperty().bind(inactive);
            // The inverse of inactive, so the keyboard cannot reach a button the mouse cannot use.
            upButton.focusTraversableProperty().bind(inactive.not());
            upButton.opacityProperty().bind(Bindings.when(inactive).then(0.3).otherwise(1.0));

            downButton.mouseTransparentProperty().bind(inactive);
            downButton.focusTraversableProperty().bind(inactive.not());
            downButton.opacityProperty().bind(Bindings.when(inactive).then(0.3).otherwise(1.0));
        }
    }

    public AceDelayPanel getDelayPanel() {
        return delayPanel;
    }


    @Override
    public void dispose() {
        super.dispose();
        // The panel is owned here and created in init, so it is disposed together with this
        // content.
        delayPanel.dispose();
    }
}
