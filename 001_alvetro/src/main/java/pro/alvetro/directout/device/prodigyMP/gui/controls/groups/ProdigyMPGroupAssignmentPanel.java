/*
 * Builds the Prodigy MP version of the group assignment grid: createGroupLabel makes each group's
 * header column and createCell makes each channel-by-group cell. A header stacks the 1-based group
 * number, the group channel's label drawn rotated, and level, EQ and delay header buttons. A cell
 * holds the matching level, EQ and delay LEDs, and each LED reads and writes its own assignment
 * bitmask. Header texts are collected in the inherited groupLabels list so the label editor can
 * step to the neighbouring group.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.groups;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.components.presentation.patchgrid.EditLabelPopOver;
import pro.alvetro.components.presentation.patchgrid.PatchPaneLabelManager;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.controls.groups.cell.ProdigyMPGroupDelayLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.groups.cell.ProdigyMPGroupEqLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.groups.cell.ProdigyMPGroupLevelLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.groups.header.ProdigyMPDelayHeaderButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.groups.header.ProdigyMPEqHeaderButton;
import pro.alvetro.directout.device.prodigyMP.gui.controls.groups.header.ProdigyMPLevelHeaderButton;
import pro.alvetro.directout.gui.prodigy.groups.ProdigyGroupAssignmentPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class ProdigyMPGroupAssignmentPanel extends ProdigyGroupAssignmentPanel {

    public ProdigyMPGroupAssignmentPanel(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels) {
        super(virtualDeviceFX, (List) channels);
    }

    @Override
    protected Node createGroupLabel(int groupIndex) {
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

               HBox hBox = new HBox(2,
                new ProdigyMPLevelHeaderButton(virtualDeviceFX, channels, groupIndex),
                new ProdigyMPEqHeaderButton(virtualDeviceFX, channels, groupIndex),
                new ProdigyMPDelayHeaderButton(virtualDeviceFX, channels, groupIndex)
        );
        hBox.setAlignment(Pos.CENTER);
        hBox.setPadding(new Insets(3, 1, 3, 3));
        GUIHelper.setPrefHeight(hBox, 52);

        // The group's own channel model supplies the label text and is the object the edit
        // pop-over writes back to; groupIndex must be within the range of getGroupChannels.
        ProdigyMPGroupChannelFX groupChannelFX = (ProdigyMPGroupChannelFX) dspFacade.getGroupChannels().get(groupIndex);

        // Groups are shown counting from 1, so groupIndex 0 is labelled "1".
        Label number = new Label("" + (groupIndex + 1));
        number.setFont(FontManager.getFont("Arial Bold", 15));

        final Text text = new Text();
        text.textProperty().bind(
                Bindings.createStringBinding(
                        () -> {
                            String label = groupChannelFX.getLabel();
                            // Labels of 12 characters or more go through abbreviateMiddle with a
                            // width of 12. One of exactly 12 comes back unchanged, while a
                            // 20-character "ABCDEFGHIJKLMNOPQRST" becomes "ABCDE...QRST". Because
                            // the binding depends on labelProperty, a rename recomputes the shown
                            // text.
                            if (label.length() >= 12) {
                                return StringUtils.abbreviateMiddle(label, "...", 12);
                            }
                            return label;
                        },
                        groupChannelFX.labelProperty()
                )
        );

        text.setRotate(90);
        text.setStyle("-fx-fill: -fx-high-contrast-text;");
        // The neighbour lookups in the edit handler need each text's list index to equal its group
        // index, which holds when headers are created in group order.
        groupLabels.add(text);
        // Wrapping the rotated text in a Group makes the layout use its rotated bounds, so the
        // column gets the label's length as height rather than width.
        StackPane labelPane = new StackPane(new Group(text));
        VBox.setVgrow(labelPane, Priority.ALWAYS);


        text.addEventHandler(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD, event1 -> {
            if (text == event1.getTarget()) {
                Text nextTextField = null;
                // The neighbours are null at the last and first group, so the pop-over gets no
                // step target past either end. For example, with groupsNumber 4, group index 3 has
                // only a previous label.
                if (groupIndex + 1 < groupsNumber) {
                    nextTextField = (Text) groupLabels.get(groupIndex + 1);
                }
                Text prevTextField = null;
                if (groupIndex - 1 >= 0) {
                    prevTextField = (Text) groupLabels.get(groupIndex - 1);
                }

                // The pop-over is handed the group channel's system label, label property and
                // setter, plus the neighbouring texts.
                EditLabelPopOver<ChannelFX> popOver = new EditLabelPopOver<>(
                        groupChannelFX,
                        ChannelFX::systemLabelProperty,
                        ChannelFX::labelProperty,
                        ChannelFX::setLabel,
                        nextTextField,
                        prevTextField
                );
                popOver.show(text);
            }
        });

        MenuItem editLabel = new MenuItem("Edit Label");
        editLabel.setOnAction(event -> {
            // Edit Label does not open the editor itself; it fires the same event the handler
            // above listens for, so both paths build the pop-over the same way.
            Event.fireEvent(text, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD));
        });
        final ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(editLabel);

        text.setOnContextMenuRequested(event -> contextMenu.show(text, event.getScreenX(), event.getScreenY()));


        VBox vBox = new VBox(number, GUIHelper.createSeparator(Orientation.HORIZONTAL),
                labelPane,
                GUIHelper.createSeparator(Orientation.HORIZONTAL),
                hBox
        );
        vBox.setAlignment(Pos.CENTER);
        // Setting pref, min and max all to 180 fixes every header column at one height, whatever
        // the label length.
        vBox.setPrefHeight(180);
        vBox.setMinHeight(180);
        vBox.setMaxHeight(180);

        return vBox;
    }

    @Override
    protected Node createCell(ChannelFX channelFX, int groupIndex) {
        ProdigyMPGroupLevelLed levelLed = new ProdigyMPGroupLevelLed(virtualDeviceFX, channelFX, groupIndex);
        ProdigyMPGroupEqLed eqLed = new ProdigyMPGroupEqLed(virtualDeviceFX, channelFX, groupIndex);
        ProdigyMPGroupDelayLed delayLed = new ProdigyMPGroupDelayLed(virtualDeviceFX, channelFX, groupIndex);

        HBox hBox = new HBox(2, levelLed, eqLed, delayLed);

        // Alt-click toggles level, EQ and delay assignment together
        final Wrapper<Boolean> toggle = new Wrapper<>(false);
        // The toggle is shared by the three LEDs of this one cell and starts false. The first
        // alt-click on any of them adds all three assignments and the next removes all three,
        // whatever each LED currently shows.
        EventHandler<MouseEvent> eventHandler = (event -> {
            if (event.isAltDown()) {
                toggle.value = !toggle.value;
                levelLed.action(toggle.value);
                eqLed.action(toggle.value);
                delayLed.action(toggle.value);
            }
        });

        // addEventHandler adds to the onMouseClicked handler each LED sets for itself rather than
        // replacing it. Those handlers skip alt-clicks, so one click never runs both paths.
        levelLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        eqLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        delayLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);

        hBox.setAlignment(Pos.CENTER);
        hBox.setPadding(new Insets(3, 1, 3, 3));
        return hBox;

    }
}
