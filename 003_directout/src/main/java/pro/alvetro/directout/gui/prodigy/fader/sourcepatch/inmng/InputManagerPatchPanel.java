/*
 * Base panel for choosing the source of an input manager entry. The constructor loads the FXML
 * layout with this object as both root and controller, then init shows the current source and
 * wires the buttons. Subclasses fill a grid with meter-eye tiles through buildMeterEye. Clicking a
 * tile opens a faders panel in the dump pane: the tile content and the unassign and switch buttons
 * hide, and back appears. Picking a channel there flows through selectedChannel, which stores that
 * channel's index as the new source, turns auto resume on and closes the window.
 */
package pro.alvetro.directout.gui.prodigy.fader.sourcepatch.inmng;

import java.io.IOException;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.OverrunStyle;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerEntryFacade;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchFadersPanel;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.directout.gui.prodigy.metereye.sourcepatch.ProdigySourceSelectionMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class InputManagerPatchPanel extends RefsStackPane {

    @FXML protected StackPane dump;
    @FXML protected VBox content;

    @FXML protected Button backBtn;
    @FXML protected Button unassignBtn;
    @FXML protected Button switchBtn;
    @FXML protected Label headerLabel;

    protected FontIcon switchIcon;

    /**
     * Holds the faders panel that is open, or null when the tile grid is shown; the button and
     * content bindings in init depend on whether it is null.
     */
    protected final ObjectProperty<SourcePatchFadersPanel> fadersPane = new SimpleObjectProperty<>(null) {

        @Override
        protected void invalidated() {
            super.invalidated();
            SourcePatchFadersPanel newValue = getValue();
            // Setting null only removes the old panel in set and adds nothing here, which returns
            // the view to the tile grid.
            if (newValue != null) {
                ThreadHelper.moveToFXThread(()-> dump.getChildren().add(newValue));
                UndecoratedStage.resizeWindowFromNode(InputManagerPatchPanel.this);
            }
        }

        @Override
        public void set(SourcePatchFadersPanel newValue) {
            // The outgoing panel is deleted and taken out of dump before the new value is stored,
            // so dump never holds two faders panels.
            SourcePatchFadersPanel oldValue = getValue();
            if (oldValue != null) {
                oldValue.delete();
                ThreadHelper.moveToFXThread(()-> dump.getChildren().remove(oldValue));
                UndecoratedStage.resizeWindowFromNode(InputManagerPatchPanel.this);
            }
            super.set(newValue);
        }

    };

    protected final ObjectProperty<ChannelFX> selectedChannel;

    public InputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        // Built in the constructor rather than at the field, because the override needs
        // entryFacade to write the chosen source.
        selectedChannel = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ChannelFX channel = getValue();
                // Binding in buildMeterEye invalidates this property even while the faders panel
                // has no selection yet, so null must do nothing.
                if (channel == null)
                    return;
                VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
                List<ChannelInFX> channelList = virtualDeviceFX.getFlattenChannelInList();
                // The source is stored as a position in the flattened input list. For example, the
                // fourth channel gives 3; a channel not in the list gives -1, the same value the
                // unassign button writes.
                int toSet = channelList.indexOf(channel);
                entryFacade.setSource(toSet);
                entryFacade.setAutoResume(true);
                // Choosing a source ends the patch dialog at once.
                InputManagerPatchPanel.this.close();
            }
        };

        // Load fxml
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/InputManagerPatchPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        // A load failure is only logged, not rethrown, so construction goes on to init.
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // init runs after load because it uses the FXML-injected labels and buttons.
        init(entryFacade, screenX, screenY);
    }

    protected void init(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
        List<ChannelInFX> channels = virtualDeviceFX.getFlattenChannelInList();
        int source = entryFacade.getSource();

        String sourceLabel = "Current Source: ";
        // -1 marks an entry with no source; any other value indexes the flattened channel list.
        if (source == -1)
            sourceLabel += "UNASSIGNED";
        else {
            ChannelInFX channelInFX = channels.get(source);
            sourceLabel += channelInFX.getLabel() + " (" + channelInFX.getSystemLabel() + ")";
        }

        headerLabel.setText(sourceLabel);

        // Back only clears the faders panel; the set override removes it and the bindings below
        // bring the tile grid back.
        backBtn.setOnAction(event -> fadersPane.set(null));
        backBtn.visibleProperty().bind(Bindings.isNotNull(fadersPane));
        // Unassigning writes -1 but leaves the window and header label as they are.
        unassignBtn.setOnMouseClicked(event -> entryFacade.setSource(-1));
        unassignBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        switchIcon = new FontIcon(FontAwesome.LIST_UL);
        switchIcon.setIconSize(20);
        switchIcon.setIconColor(ColorManager.white);
        switchBtn.setGraphic(switchIcon);
        // Switch to the context menu patch mode and remember it in the preferences
        switchIcon.setOnMouseClicked(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
            SourcePatchGUIHelper.showInputManagerPatchContextMenu(
                    entryFacade, screenX, screenY
            );
            close();
        });
        switchBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        content.visibleProperty().bind(Bindings.isNull(fadersPane));
    }

    /**
     * Closing fails with a NullPointerException if the panel is not in a scene.
     */
    protected void close() {
        AlvetroStage window = (AlvetroStage) getScene().getWindow();
        if (window == null)
            return;
        window.close();
    }

    /**
     * Builds one clickable tile for a run of channelNumber channels starting at startingChannel,
     * and puts it at col and row of the grid in place of any node already there.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels,
                                 int startingChannel, int channelNumber,
                                 ObservableStringValue title,
                                 GridPane grid, int col, int row) {
        var se = new ProdigySourceSelectionMeterEye(
                virtualDeviceFX,
                channels,
                startingChannel, channelNumber
        );

        Label titleLabel = new Label();
        titleLabel.textProperty().bind(title);
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        VBox vBox = new VBox(
                2.5, titleLabel, se
        );
        GUIHelper.setPrefWidth(vBox, 100);
        vBox.setAlignment(Pos.CENTER);
        // The tile background takes the accent colour only while the pointer is over it; the empty
        // style string clears it again.
        vBox.styleProperty().bind(Bindings.createStringBinding(()-> {
            boolean hover = vBox.isHover();
            if (hover)
                return "-fx-background-color: -alvetro-accent;";
            return "";
        }, vBox.hoverProperty()));

        // Covers indexes startingChannel up to, but not including, startingChannel +
        // channelNumber. For example, 8 and 8 give channels 8 to 15. A range past the list end
        // throws when the tile is built, not when it is clicked.
        List<? extends ChannelFX> sources = channels.subList(startingChannel, startingChannel + channelNumber);

        vBox.setOnMouseClicked(event -> {
            SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, sources);
            // Each click makes a new faders panel and rebinds selectedChannel to it, so only the
            // panel that is open can set the source.
            selectedChannel.bind(pane.selectedChannelProperty());
            fadersPane.set(pane);
        });

        GridPaneUtilities.replaceNode(grid, vBox, col, row);
    }

    /**
     * Shortcut for a fixed title: it wraps the string in a property and passes it to the
     * bound-title version.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels,
                                 int startingChannel, int channelNumber,
                                 String title,
                                 GridPane grid, int col, int row) {
        buildMeterEye(virtualDeviceFX, channels,
                startingChannel, channelNumber,
                new SimpleStringProperty(title),
                grid, col, row
        );
    }

}
