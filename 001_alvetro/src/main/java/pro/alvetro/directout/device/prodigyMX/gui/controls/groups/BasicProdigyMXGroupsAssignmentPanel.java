/*
 * Builds the JavaFX grid for assigning channels to one bank of sixteen groups. The constructor
 * loads the FXML layout with the panel as both root and controller, and initWithDevice then fills
 * the grids. The header row gets one column per group with its number, its editable label and its
 * level and delay buttons. The content grid gets one row per channel, with a level and delay LED
 * pair per group. The offset turns a local column into an absolute group index. The groupLabels
 * list is shared by all header columns so the label editor can step to neighbouring groups.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.groups;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.patchgrid.EditLabelPopOver;
import pro.alvetro.components.presentation.patchgrid.PatchPaneLabelManager;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.cell.ProdigyMXGroupDelayLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.cell.ProdigyMXGroupLevelLed;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.header.ProdigyMXDelayHeaderButton;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.header.ProdigyMXLevelHeaderButton;
import pro.alvetro.directout.gui.prodigy.groups.GroupAssignmentDisablePane;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class BasicProdigyMXGroupsAssignmentPanel extends RefsTabStackPane {
    /**
     * Fixed height of every header column, which holds the number, the rotated label and the
     * buttons.
     */
    protected static final double HEIGHT_HEADER = 180.0;
    /**
     * Preferred width of every header and content cell, so the two grids' columns line up.
     */
    private static final double WIDTH_CELL = 50.0;
    @FXML
    protected GridPane headerGrid;
    @FXML
    protected GridPane contentGrid;

    protected VirtualDeviceFX virtualDeviceFX;
    protected List<? extends ChannelFX> channels;
    /**
     * Group label texts in creation order, so position i holds group offset + i; used to find the
     * next and previous label while editing.
     */
    protected final List<Text> groupLabels;
    /**
     * Zero-based index of this panel's first group (0 or 16), added to a local column number to
     * get the group index.
     */
    protected final int offset;

    /**
     * Loading with this as root and controller injects headerGrid and contentGrid and runs
     * initialize; an IOException is logged and not rethrown.
     */
    BasicProdigyMXGroupsAssignmentPanel(GroupsOffset offset) {
        this.offset = offset.getOffset();
        groupLabels = new ArrayList<>();
        final FXMLLoader fxmlLoader = new FXMLLoader(BasicProdigyMXGroupsAssignmentPanel.class.getClassLoader().getResource("layouts/GroupAssignmentPane.fxml"));
        fxmlLoader.setResources(ProdigyBundle.getAllBundlesAbove());
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Every column except the first gets a pref width of -1 (USE_COMPUTED_SIZE), so it sizes
        // from its content instead of the FXML value; column 0 keeps its FXML width.
        for (int i = 1; i < contentGrid.getColumnConstraints().size(); i++) {
            ColumnConstraints columnConstraints = contentGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(-1.0);
        }
        for (int i = 1; i < headerGrid.getColumnConstraints().size(); i++) {
            ColumnConstraints columnConstraints = headerGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(-1.0);
        }
    }

    /**
     * Call this after construction; it sets the device and channels that createGroupLabel and
     * createCell read.
     */
    public void initWithDevice(final VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.channels = channels;

        // Header columns 1 to 16 hold the groups, and column 0 stays free above the channel names;
        // in the 17-32 panel, i = 3 gives group index 19, shown as "20".
        for (int i = 0; i < 16; i++) {
            int groupIdx = i + offset;
            GridPaneUtilities.replaceNode(headerGrid, createGroupLabel(groupIdx), i + 1, 0);
        }

        Region emptyRegion = new Region();
        emptyRegion.setPrefWidth(18);
        emptyRegion.setMinWidth(18);
        emptyRegion.setMaxWidth(18);
        GridPaneUtilities.replaceNode(headerGrid, emptyRegion, 33, 0);

        // Channel i fills row i: its name in column 0 and its sixteen group cells in columns 1 to
        // 16.
        for (int i = 0; i < channels.size(); i++) {
            ChannelFX channelFX = channels.get(i);
            GridPaneUtilities.replaceNode(contentGrid, createChannelLabel(channelFX), 0, i);
            for (int j = 0; j < 16; j++) {
                int groupIdx = j + offset;
                Node theCell = createCell(channelFX, groupIdx);
                GridPaneUtilities.replaceNode(contentGrid, theCell, j + 1, i);
            }

            Region channelEmptyRegion = new Region();
            channelEmptyRegion.setPrefWidth(18);
            channelEmptyRegion.setMinWidth(18);
            channelEmptyRegion.setMaxWidth(18);
            GridPaneUtilities.replaceNode(headerGrid, channelEmptyRegion, 33, 0);
        }
        // Added after the FXML content, so it is drawn over the grids.
        getChildren().addAll(new GroupAssignmentDisablePane(virtualDeviceFX));
    }

    protected Node createGroupLabel(final int groupIndex) {
        final HBox hBox = new HBox(2,
                new ProdigyMXLevelHeaderButton(virtualDeviceFX, channels, groupIndex),
                new ProdigyMXDelayHeaderButton(virtualDeviceFX, channels, groupIndex));
        hBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefSize(hBox, WIDTH_CELL, 52.0);

        // Group channels are looked up by zero-based index, while the label shows index + 1.
        ProdigyMXGroupChannelFX groupChannelFX = (ProdigyMXGroupChannelFX) ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels().get(groupIndex);
        final Label number = new Label(String.valueOf(groupIndex + 1));
        number.setFont(FontManager.getFont("Arial Bold", 15));

        Text text = new Text();
        // Labels of 12 or more characters are cut to 12 around the middle; a 15-character
        // "ABCDEFGHIJKLMNO" becomes "ABCDE...LMNO", and exactly 12 characters come back unchanged.
        text.textProperty().bind(Bindings.createStringBinding(() -> {
            String label = groupChannelFX.getLabel();
            if (label.length() >= 12) {
                label = StringUtils.abbreviateMiddle(label, "...", 12);
            }
            return label;
        }, groupChannelFX.labelProperty()));
        // Rotated to read vertically; the Group wrapper below makes layout use the rotated bounds.
        text.setRotate(90);
        text.setStyle("-fx-fill: -fx-high-contrast-text;");

        // Must happen in column order, because the editor's next and previous lookups use list
        // position.
        groupLabels.add(text);

        StackPane labelPane = new StackPane(new Group(text));
        VBox.setVgrow(labelPane, Priority.ALWAYS);

        // Opens the label editor; the target check keeps events bubbling from other nodes from
        // opening it.
        text.addEventHandler(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD, event -> {
            if (text == event.getTarget()) {
                // groupLabels holds only this panel's labels, so index relative to the offset
                int localIndex = groupIndex - offset;
                Text nextText = null;
                // Navigation stays inside this panel: in the 1-16 panel, group index 15 has
                // localIndex 15, so no next label is offered, and index 0 gets no previous one.
                if ((groupIndex + 1) < 32 && (localIndex + 1) < groupLabels.size()) {
                    nextText = groupLabels.get(localIndex + 1);
                }
                Text prevText = null;
                if ((localIndex - 1) >= 0) {
                    prevText = groupLabels.get(localIndex - 1);
                }

                // The editor shows the group's system label and writes edits back through
                // setLabel, which updates the bound text.
                EditLabelPopOver<ChannelFX> popOver = new EditLabelPopOver<ChannelFX>(groupChannelFX, ChannelFX::systemLabelProperty, ChannelFX::labelProperty, ChannelFX::setLabel, nextText, prevText);
                popOver.show(text);
            }
        });

        MenuItem editLabel = new MenuItem("Edit Label");
        // The menu fires the same event as the label editor path, so both routes open the same
        // popover.
        editLabel.setOnAction((ActionEvent event) -> {
            Event.fireEvent(text, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD));
        });
        //Adding ContextMenu to the Text....
        ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(editLabel);
        text.setOnContextMenuRequested((ContextMenuEvent event) -> {
            contextMenu.show(text, event.getScreenX(), event.getScreenY());
        });

        VBox vBox = new VBox(number, GUIHelper.createSeparator(Orientation.HORIZONTAL), labelPane, GUIHelper.createSeparator(Orientation.HORIZONTAL), hBox);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPrefHeight(HEIGHT_HEADER);
        vBox.setMinHeight(HEIGHT_HEADER);
        vBox.setMaxHeight(HEIGHT_HEADER);
        return vBox;
    }

    protected Node createCell(final ChannelFX channelFX, int groupIndex) {
        ProdigyMXGroupLevelLed levelLed = new ProdigyMXGroupLevelLed(virtualDeviceFX, channelFX, groupIndex);
        ProdigyMXGroupDelayLed delayLed = new ProdigyMXGroupDelayLed(virtualDeviceFX, channelFX, groupIndex);

        // Alt-click switches level and delay together
        Wrapper<Boolean> toggle = new Wrapper<>(false);
        // One toggle is shared by both LEDs of the cell and starts false, so the first Alt-click
        // turns both on whatever their current state. Clicks without Alt are ignored here.
        final EventHandler<MouseEvent> eventHandler = event -> {
            if (event.isAltDown()) {
                toggle.value = !toggle.value;
                levelLed.action(toggle.value);
                delayLed.action(toggle.value);
            }
        };
        levelLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        delayLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);

        HBox hBox = new HBox(2, levelLed, delayLed);
        hBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefSize(hBox, WIDTH_CELL, 25.0);

        return hBox;
    }

    private Node createChannelLabel(final ChannelFX channelFX) {
        Label label = new Label();
        // Shows "label - (systemLabel)" and follows changes to either property; translateX shifts
        // it visually without changing the column's layout.
        label.textProperty().bind(Bindings.concat(channelFX.labelProperty(), " - (", channelFX.systemLabelProperty(), ")"));
        label.setTranslateX(5);
        return label;
    }

    /**
     * Drops the device and channel references after the superclass cleanup.
     */
    @Override
    protected void delete() {
        super.delete();
        virtualDeviceFX = null;
        channels = null;
    }

    /**
     * Selects which bank of sixteen groups a panel shows, by the index of its first group.
     */
    public enum GroupsOffset {
        GROUPS_1_16(0),
        GROUPS_17_32(16);

        private final int offset;

        GroupsOffset(int offset) {
            this.offset = offset;
        }

        public int getOffset() {
            return offset;
        }
    }
}
