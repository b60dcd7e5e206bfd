/*
 * Builds the ProdigyMX group assignment grid with one 23-pixel column per group and one LED cell
 * per channel and group. Each column header stacks the one-based group number, the group's rotated
 * label and a LEVEL button that changes every listed channel at once. The label can be edited from
 * a context menu. Header texts are collected in groupLabels so the label editor can reach the
 * neighbouring groups.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups;

import java.util.List;

import javafx.event.Event;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.patchgrid.EditLabelPopOver;
import pro.alvetro.components.presentation.patchgrid.PatchPaneLabelManager;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupAssignmentPanel extends ProdigyGroupAssignmentPanel {

    public ProdigyMXGroupAssignmentPanel(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels) {
        super(virtualDeviceFX, channels);
    }

    @Override
    protected void initialize() {
        // The base class builds contentGrid and headerGrid first, so their constraints exist
        // before they are resized here.
        super.initialize();
        // we need to adjust constraints for the grid
        for (int i = 1; i < contentGrid.getColumnConstraints().size(); i++) {
            final ColumnConstraints columnConstraints = contentGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(23);
        }

        for (int i = 1; i < headerGrid.getColumnConstraints().size(); i++) {
            final ColumnConstraints columnConstraints = headerGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(23);
        }
    }

    @Override
    protected Node createGroupLabel(int groupIndex) {
        final StackPane levelPane = new StackPane(
                new ProdigyMXLevelHeaderButton(virtualDeviceFX, channels, groupIndex)
        );
        GUIHelper.setPrefHeight(levelPane, 52);
        // Reads the group channel whose label the header shows and edits. groupIndex must be a
        // valid index into the DSP facade's group channel list.
        final ProdigyMXGroupChannelFX groupChannelFX = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels().get(groupIndex);

        // The number shown is one-based, so groupIndex 0 is shown as "1".
        final Label number = new Label(String.valueOf(groupIndex + 1));
        number.setFont(FontManager.getFont("Arial Bold", 15));

        final Text text = new Text();
        text.textProperty().bind(groupChannelFX.labelProperty());
        text.setRotate(90);
        text.setFill(Color.WHITE);
        // Headers must be created in ascending groupIndex order, because the editor later looks up
        // neighbours by position in this list.
        groupLabels.add(text);

        // The Group is sized from the rotated bounds of the text, so the StackPane lays out the
        // vertical label and not the unrotated line.
        final StackPane labelPane = new StackPane(new Group(text));
        VBox.setVgrow(labelPane, Priority.ALWAYS);

        // The lookups run when the event fires, not when the header is built, so later groups'
        // texts already exist by then.
        text.addEventHandler(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD, event -> {
            // The handler reacts only when this text is the event target.
            if (text == event.getTarget()) {
                Text nextText = null;
                // For example, with groupsNumber 8, group index 7 has no next label and group
                // index 0 has no previous one, so the editor gets null at those ends.
                if (groupIndex + 1 < groupsNumber) {
                    nextText = groupLabels.get(groupIndex + 1);
                }

                Text prevText = null;
                if (groupIndex - 1 >= 0) {
                    prevText = groupLabels.get(groupIndex - 1);
                }

                // The editor works on the group channel's label and system label and is handed the
                // neighbouring texts.
                EditLabelPopOver<ChannelFX> popOver =
                        new EditLabelPopOver<>(groupChannelFX,
                                ChannelFX::systemLabelProperty,
                                ChannelFX::labelProperty,
                                ChannelFX::setLabel,
                                nextText,
                                prevText
                        );
                popOver.show(text);
            }
        });

        // The menu item does not open the editor itself. It fires the same event on the text, so
        // all editing goes through the handler above.
        MenuItem editLabel = new MenuItem("Edit Label");
        editLabel.setOnAction(event ->
                Event.fireEvent(text, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD))
        );

        ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(editLabel);

        // The context menu opens at the pointer's screen position.
        text.setOnContextMenuRequested(event ->
                contextMenu.show(text, event.getScreenX(), event.getScreenY())
        );

        final VBox vBox = new VBox(
                number,
                GUIHelper.createSeparator(Orientation.HORIZONTAL),
                labelPane,
                GUIHelper.createSeparator(Orientation.HORIZONTAL),
                levelPane
        );
        GUIHelper.setPrefWidth(vBox, 23);
        vBox.setAlignment(Pos.CENTER);
        return vBox;
    }


    @Override
    protected Node createCell(ChannelFX channelFX, int groupIndex) {
        // Each cell holds one LED tied to one channel and one group.
        ProdigyMXGroupLevelLed levelLed = new ProdigyMXGroupLevelLed(virtualDeviceFX, channelFX, groupIndex);
        final StackPane stackPane = new StackPane(levelLed);
        GUIHelper.setPrefWidth(stackPane, 23);
        return stackPane;
    }
}
