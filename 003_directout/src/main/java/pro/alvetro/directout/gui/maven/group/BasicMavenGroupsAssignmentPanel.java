/*
 * Builds a grid for assigning channels to one block of 16 groups. The block is chosen by
 * GroupsOffset. The layout is loaded from FXML with this object as both root and controller, and
 * initWithDevice then fills it. The header row gets one column per group, holding the group
 * number, an editable rotated label and three header buttons. Each channel row gets a label
 * followed by one cell per group, and each cell holds level, delay and EQ LEDs. The rotated labels
 * are collected in groupLabels so that the label editor can move to the next or previous group.
 */
package pro.alvetro.directout.gui.maven.group;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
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
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.gui.maven.group.cell.MavenGroupDelayLed;
import pro.alvetro.directout.gui.maven.group.cell.MavenGroupEqLed;
import pro.alvetro.directout.gui.maven.group.cell.MavenGroupLevelLed;
import pro.alvetro.directout.gui.maven.group.header.MavenDelayHeaderButton;
import pro.alvetro.directout.gui.maven.group.header.MavenEqHeaderButton;
import pro.alvetro.directout.gui.maven.group.header.MavenLevelHeaderButton;
import pro.alvetro.directout.gui.prodigy.groups.GroupAssignmentDisablePane;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Wrapper;

public class BasicMavenGroupsAssignmentPanel extends RefsTabStackPane {

    /**
     * Fixed height of every group header column. It is applied as the min, pref and max height.
     */
    protected static final double HEIGHT_HEADER = 180.0;
    private static final double WIDTH_CELL = 65.0;

    @FXML
    protected GridPane headerGrid;
    @FXML
    protected GridPane contentGrid;

    protected VirtualDeviceFX virtualDeviceFX;
    protected List<? extends ChannelFX> channels;
    /**
     * Holds the header texts of this panel only, in column order. Position 0 is the group at the
     * offset.
     */
    protected final List<Text> groupLabels;

    /**
     * The first group index shown by this panel: 0 for groups 1 to 16, or 16 for groups 17 to 32.
     */
    protected final int offset;

    BasicMavenGroupsAssignmentPanel(GroupsOffset offset) {
        this.offset = offset.getOffset();
        groupLabels = new ArrayList<>();
        // FXMLLoader injects headerGrid and contentGrid and then calls initialize. If loading
        // fails, the IOException is only logged and the grids stay null.
        FXMLLoader fxmlLoader = new FXMLLoader(BasicMavenGroupsAssignmentPanel.class.getClassLoader().getResource("layouts/ace/GroupAssignmentPane.fxml"));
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
        // Starts at 1, so column 0 keeps its FXML width, while the group columns size themselves
        // to their content.
        for (int i = 1; i < contentGrid.getColumnConstraints().size(); i++) {
            ColumnConstraints columnConstraints = contentGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(Region.USE_COMPUTED_SIZE);
        }

        for (int i = 1; i < headerGrid.getColumnConstraints().size(); i++) {
            ColumnConstraints columnConstraints = headerGrid.getColumnConstraints().get(i);
            columnConstraints.setPrefWidth(Region.USE_COMPUTED_SIZE);
        }
    }

    /**
     * Must be called after construction. The fields are set before any labels or cells are built,
     * because createGroupLabel and createCell read virtualDeviceFX and channels.
     */
    public void initWithDevice(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.channels = channels;

        for (int i = 0; i < 16; i++) {
            // The loop index is the column, and groupIdx is the device group. In the 17 to 32
            // panel, column 1 (i = 0) shows group 16, which is labelled "17".
            int groupIdx = i + offset;
            GridPaneUtilities.replaceNode(headerGrid, createGroupLabel(groupIdx), i + 1, 0);
        }
        Region region1 = new Region();
        region1.setPrefWidth(18);
        region1.setMinWidth(18);
        region1.setMaxWidth(18);
        GridPaneUtilities.replaceNode(headerGrid, region1, 33, 0);

        // Each channel takes grid row i. Its label goes in column 0, and its 16 group cells go in
        // columns 1 to 16.
        for (int i = 0; i < channels.size(); i++) {
            ChannelFX channelFX = channels.get(i);
            Node channelLabel = createChannelLabel(channelFX);
            GridPaneUtilities.replaceNode(contentGrid, channelLabel, 0, i);
            for (int j = 0; j < 16; j++) {
                int groupIdx = j + offset;
                Node theCell = createCell(channelFX, groupIdx);
                GridPaneUtilities.replaceNode(contentGrid, theCell, j + 1, i);
            }

            Region region = new Region();
            region.setPrefWidth(18);
            region.setMinWidth(18);
            region.setMaxWidth(18);
            GridPaneUtilities.replaceNode(headerGrid, region, 33, 0);
        }

        // The disable pane is added as a child after the grids, so it is stacked above them.
        getChildren().addAll(
                new GroupAssignmentDisablePane(virtualDeviceFX)
        );
    }

    protected Node createGroupLabel(int groupIndex) {
        HBox hBox = new HBox(2, new MavenLevelHeaderButton(virtualDeviceFX, channels, groupIndex), new MavenDelayHeaderButton(virtualDeviceFX, channels, groupIndex), new MavenEqHeaderButton(virtualDeviceFX, channels, groupIndex));
        hBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefSize(hBox, WIDTH_CELL, 52.0);

        // The group's channel is looked up by its absolute groupIndex, not by its column in this
        // panel.
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        MavenGroupChannelFX groupChannelFX = (MavenGroupChannelFX) theFacade.getDspFacade().getGroupChannels().get(groupIndex);

        Label number = new Label(String.valueOf(groupIndex + 1));
        number.setFont(FontManager.getFont("Arial Bold", 15));

        Text text = new Text();
        text.textProperty().bind(Bindings.createStringBinding(() -> {
            String label = groupChannelFX.getLabel();
            // Labels of 12 characters or more are shortened to 12 with "..." in the middle. A
            // 20-character label keeps its first 5 and last 4 characters. A label of exactly 12
            // comes back unchanged.
            if (label.length() >= 12) {
                return StringUtils.abbreviateMiddle(label, "...", 12);
            }
            return label;
        }, groupChannelFX.labelProperty()));
        text.setRotate(90.0);
        text.setStyle("-fx-fill: -fx-high-contrast-text;");

        // Labels are appended in column order, which is what lets the handler below turn
        // groupIndex minus offset into a list position.
        groupLabels.add(text);
        StackPane labelPane = new StackPane(new Group(text));
        VBox.setVgrow(labelPane, Priority.ALWAYS);

        text.addEventHandler(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD, event -> {
            // The handler reacts only when this text itself is the event target.
            if (text == event.getTarget()) {
                // groupLabels only holds this panel's labels, so index relative to the offset
                int labelIndex = groupIndex - offset;
                Text nextText = null;
                if (labelIndex + 1 < groupLabels.size()) {
                    nextText = groupLabels.get(labelIndex + 1);
                }
                Text prevText = null;
                // At the first column the previous text is null, and at the last column the next
                // text is null, so the popover gets no neighbour past either end of this panel.
                if (labelIndex - 1 >= 0) {
                    prevText = groupLabels.get(labelIndex - 1);
                }
                EditLabelPopOver<ChannelFX> popOver = new EditLabelPopOver<>(groupChannelFX, ChannelFX::systemLabelProperty, ChannelFX::labelProperty, ChannelFX::setLabel, nextText, prevText);
                popOver.show(text);
            }
        });
        MenuItem editLabel = new MenuItem("Edit Label");
        // Choosing the menu item fires the same event on the text, so menu editing and the
        // next/previous navigation both open the popover through one handler.
        editLabel.setOnAction(event -> Event.fireEvent(text, new Event(PatchPaneLabelManager.NEXT_LABEL_TEXT_FIELD)));
        ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().add(editLabel);

        text.setOnContextMenuRequested(event -> {
            contextMenu.show(text, event.getScreenX(), event.getScreenY());
        });

        VBox vBox = new VBox(number, GUIHelper.createSeparator(Orientation.HORIZONTAL), labelPane, GUIHelper.createSeparator(Orientation.HORIZONTAL), hBox);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPrefHeight(HEIGHT_HEADER);
        vBox.setMinHeight(HEIGHT_HEADER);
        vBox.setMaxHeight(HEIGHT_HEADER);

        return vBox;
    }

    protected Node createCell(ChannelFX channelFX, int groupIndex) {
        MavenGroupLevelLed levelLed = new MavenGroupLevelLed(virtualDeviceFX, channelFX, groupIndex);
        MavenGroupDelayLed delayLed = new MavenGroupDelayLed(virtualDeviceFX, channelFX, groupIndex);
        MavenGroupEqLed eqLed = new MavenGroupEqLed(virtualDeviceFX, channelFX, groupIndex);
        // The toggle is shared by all three LEDs and starts at false. The first Alt-click on any
        // of them therefore adds all three to the group, and the next one removes all three.
        Wrapper<Boolean> toggle = new Wrapper<>(false);
        // Alt-click switches all three assignments of the cell together
        EventHandler<javafx.scene.input.MouseEvent> eventHandler = event -> {
            // Clicks without Alt are left to the LEDs' own click handlers, which ignore
            // Alt-clicks, so each click is handled by just one of the two paths.
            if (event.isAltDown()) {
                toggle.value = !toggle.value;
                levelLed.action(toggle.value);
                delayLed.action(toggle.value);
                eqLed.action(toggle.value);
            }
        };
        levelLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        delayLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);
        eqLed.addEventHandler(MouseEvent.MOUSE_CLICKED, eventHandler);

        HBox hBox = new HBox(2, levelLed, delayLed, eqLed);
        hBox.setAlignment(Pos.CENTER);
        GUIHelper.setPrefSize(hBox, WIDTH_CELL, 25.0);
        return hBox;
    }

    private Node createChannelLabel(ChannelFX channelFX) {
        Label label = new Label();
        label.textProperty().bind(Bindings.concat(channelFX.labelProperty(), " - (", channelFX.systemLabelProperty(), ")"));
        label.setTranslateX(5);
        return label;
    }

    /**
     * After the base cleanup, the device and channel references are dropped.
     */
    protected void delete() {
        super.delete();
        virtualDeviceFX = null;
        channels = null;
    }

    /**
     * Selects which block of 16 groups a panel shows by giving the index of its first group.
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
