/*
 * Builds the group assignment grid for this device: each column header shows a group's number, its
 * editable name and a LEVEL button, and each cell holds an LED for one channel in one group. After
 * the base class has initialized, the panel narrows every column except the first to 23 pixels in
 * both the header and content grids. Header labels are bound to each group channel's label
 * property and collected in groupLabels, so the label editor can step to neighbouring groups. Cell
 * LEDs and the LEVEL button both change membership through ProdigyMCGroupsAssignmentFacade.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.groups;

import java.util.List;

import javafx.beans.binding.Bindings;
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
import javafx.scene.text.Text;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.components.presentation.patchgrid.EditLabelPopOver;
import pro.alvetro.components.presentation.patchgrid.PatchPaneLabelManager;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCGroupAssignmentPanel extends ProdigyGroupAssignmentPanel {

    public ProdigyMCGroupAssignmentPanel(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels) {
        super(virtualDeviceFX, channels);
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Index 0 is skipped so the first column keeps its base-class width; only the group
        // columns are narrowed, and header and content grids get the same width so they stay
        // aligned.
        for (int i = 1; i < contentGrid.getColumnConstraints().size(); i++) {
            ColumnConstraints columnConstraints = contentGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(23);
        }

        for (int i = 1; i < headerGrid.getColumnConstraints().size(); i++) {
            ColumnConstraints columnConstraints = headerGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(23);
        }
    }

    @Override
    protected Node createGroupLabel(int groupIndex) {
        StackPane levelPane = new StackPane(new ProdigyMCLevelHeaderButton(virtualDeviceFX, channels, groupIndex));
        GUIHelper.setPrefHeight(levelPane, 52);
        // The cast assumes that, for this device, the DSP facade holds ProdigyMCGroupChannelFX
        // objects in its group channel list, indexed by the same groupIndex.
        ProdigyMCGroupChannelFX groupChannelFX = (ProdigyMCGroupChannelFX)ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels().get(groupIndex);

        // groupIndex counts from zero, while the number shown counts from one.
        Label number = new Label("" + (groupIndex + 1));
        number.setFont(FontManager.getFont("Arial Bold", 15));

        Text text = new Text();
        // Labels of 12 characters or fewer are shown unchanged; longer ones are cut to 12 with an
        // ellipsis in the middle, e.g. "Stage Left Monitors" (19 chars) becomes "Stage...tors".
        // The binding recomputes whenever the label property changes.
        text.textProperty().bind(Bindings.createStringBinding(() -> {
            String label = groupChannelFX.getLabel();
            if (label.length() >= 12) {
                return StringUtils.abbreviateMiddle(label, "...", 12);
            } else
                return label;
        }, groupChannelFX.labelProperty()));
        // The text is rotated to run vertically; wrapping it in a Group makes the layout use the
        // rotated bounds.
        text.setRotate(90.0);
        text.setStyle("-fx-fill: -fx-high-contrast-text;");

        // Neighbour lookups use groupLabels.get(groupIndex ± 1), which relies on labels being
        // added in group order so the list index equals the group index.
        groupLabels.add(text);

        StackPane labelPane = new StackPane(new Group(text));
        VBox.setVgrow(labelPane, Priority.ALWAYS);

        // opens the label editor, with the neighbouring group labels for navigation
        text.addEventHandler(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD, event -> {
            // Only events aimed at this Text open the editor.
            if (text == event.getTarget()) {
                Text nextText = null;
                // The last group has no next label and the first has no previous one, so null is
                // passed for them.
                if (groupIndex + 1 < groupsNumber) {
                    nextText = groupLabels.get(groupIndex + 1);
                }
                Text prevText = null;
                if (groupIndex - 1 >= 0) {
                    prevText = groupLabels.get(groupIndex - 1);
                }
                // Edits go through ChannelFX::setLabel on the group channel, and the text binding
                // above then shows the new name.
                EditLabelPopOver<ChannelFX> popOver = new EditLabelPopOver<>(groupChannelFX,  ChannelFX::systemLabelProperty,
                        ChannelFX::labelProperty, ChannelFX::setLabel, nextText, prevText);
                popOver.show(text);
            }
        });

        MenuItem editLabel = new MenuItem("Edit Label");
        // The menu item fires the same event type that the handler above listens for, so the menu
        // opens the editor through the same path.
        editLabel.setOnAction(event -> Event.fireEvent(text, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD)));

        ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(editLabel);

        text.setOnContextMenuRequested(event -> contextMenu.show(text, event.getScreenX(), event.getScreenY()));

        VBox vBox = new VBox(number, GUIHelper.createSeparator(Orientation.HORIZONTAL),
                labelPane, GUIHelper.createSeparator(Orientation.HORIZONTAL), levelPane);
        vBox.setAlignment(Pos.CENTER);
        // Equal min, pref and max heights pin the header to 180 pixels.
        vBox.setPrefHeight(180);
        vBox.setMinHeight(180);
        vBox.setMaxHeight(180);
        return vBox;
    }

    @Override
    protected Node createCell(ChannelFX channelFX, int groupIndex) {
        ProdigyMCGroupLevelLed levelLed = new ProdigyMCGroupLevelLed(virtualDeviceFX, channelFX, groupIndex);
        return new StackPane(levelLed);
    }
}
