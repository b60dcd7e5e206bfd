/*
 * Lets the user pick an input-manager entry's source from the device's flattened input channel
 * list. It loads its FXML layout with itself as root and controller, then wires the header and
 * buttons. Subclasses lay out meter tiles through buildMeterEye; clicking a tile swaps the tile
 * view for a faders pane holding that tile's channels. Once a channel is picked there, its list
 * index becomes the entry's source, auto-resume is turned on and the window closes. Whether
 * fadersPane is null decides which controls are visible.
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
    @FXML
    protected StackPane dump;
    @FXML
    protected VBox content;
    @FXML
    protected Button backBtn;
    @FXML
    protected Button unassignBtn;
    @FXML
    protected Button switchBtn;
    @FXML
    protected Label headerLabel;

    /**
     * Holds the faders pane shown in dump; null means the tile view is showing. set deletes the
     * old pane and queues its removal from dump before storing the new value. invalidated then
     * queues adding the new pane. The window is resized after each change.
     */
    protected final ObjectProperty<SourcePatchFadersPanel> fadersPane = new SimpleObjectProperty<>(null) {
        @Override
        protected void invalidated() {
            super.invalidated();
            SourcePatchFadersPanel newValue = getValue();
            if (newValue != null) {
                ThreadHelper.moveToFXThread(() -> dump.getChildren().add(newValue));
                UndecoratedStage.resizeWindowFromNode(InputManagerPatchPanel.this);
            }
        }

        @Override
        public void set(SourcePatchFadersPanel newValue) {
            SourcePatchFadersPanel oldValue = getValue();
            if (oldValue != null) {
                oldValue.delete();
                ThreadHelper.moveToFXThread(() -> dump.getChildren().remove(oldValue));
                UndecoratedStage.resizeWindowFromNode(InputManagerPatchPanel.this);
            }
            super.set(newValue);
        }
    };
    protected final ObjectProperty<ChannelFX> selectedChannel;

    public InputManagerPatchPanel(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        super();

        // Created before the FXML load and init so tiles can bind it. A null selection is ignored.
        // The index comes from the same flattened list that init reads the current source from. If
        // the channel is not in that list, indexOf gives -1, the value unassign uses.
        selectedChannel = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                ChannelFX channel = getValue();
                if (channel == null) return;

                VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
                List<ChannelInFX> channelList = virtualDeviceFX.getFlattenChannelInList();
                int toSet = channelList.indexOf(channel);
                entryFacade.setSource(toSet);
                entryFacade.setAutoResume(true);
                close();
            }
        };

        // The @FXML fields are injected by this load, so init must run after it; a load failure is
        // only logged.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/InputManagerPatchPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        init(entryFacade, screenX, screenY);
    }

    protected void init(ProdigyInputManagerEntryFacade entryFacade, double screenX, double screenY) {
        VirtualDeviceFX virtualDeviceFX = entryFacade.getInputManagerFacade().getVirtualDeviceFX();
        List<ChannelInFX> channels = virtualDeviceFX.getFlattenChannelInList();

        // Source is an index into channels, with -1 meaning unassigned; e.g. source 3 shows the
        // label and system label of channels.get(3).
        int source = entryFacade.getSource();
        String sourceLabel = "Current Source: ";
        if (source == -1) {
            sourceLabel += "UNASSIGNED";
        } else {
            ChannelInFX channelInFX = channels.get(source);
            sourceLabel += channelInFX.getLabel() + " (" + channelInFX.getSystemLabel() + ")";
        }
        headerLabel.setText(sourceLabel);

        // Back clears fadersPane, which makes content and the unassign and switch buttons visible
        // again through the bindings below.
        backBtn.setOnAction(event -> fadersPane.set(null));
        backBtn.visibleProperty().bind(Bindings.isNotNull(fadersPane));

        // Stores -1, the value init shows as UNASSIGNED, then closes.
        unassignBtn.setOnMouseClicked(event -> {
            entryFacade.setSource(-1);
            close();
        });
        unassignBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        FontIcon switchIcon = new FontIcon(FontAwesome.LIST_UL);
        switchIcon.setIconSize(20);
        switchIcon.setIconColor(ColorManager.white);
        switchBtn.setGraphic(switchIcon);
        // The handler sits on the icon graphic. It saves CONTEXT as the patch mode preference,
        // opens the context-menu variant at the same screen position, then closes this window.
        switchIcon.setOnMouseClicked(event -> {
            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
            SourcePatchGUIHelper.showInputManagerPatchContextMenu(entryFacade, screenX, screenY);
            close();
        });
        switchBtn.visibleProperty().bind(Bindings.isNull(fadersPane));

        content.visibleProperty().bind(Bindings.isNull(fadersPane));
    }

    /**
     * The panel must be in a scene, and its window must be a AlvetroStage.
     */
    protected void close() {
        AlvetroStage window = (AlvetroStage) getScene().getWindow();
        // A scene not attached to a window returns null, and then nothing is closed.
        if (window == null) return;
        window.close();
    }

    /**
     * Builds one clickable tile: a title over a meter eye for channelNumber channels from
     * startingChannel, handed to GridPaneUtilities.replaceNode at col and row.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, ObservableStringValue title, GridPane grid, int col, int row) {
        ProdigySourceSelectionMeterEye eye = new ProdigySourceSelectionMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber);
        Label titleLabel = new Label();
        titleLabel.textProperty().bind(title);
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        VBox vBox = new VBox(2.5, titleLabel, eye);
        GUIHelper.setPrefWidth(vBox, 100d);
        vBox.setAlignment(Pos.CENTER);
        // Uses the accent background only while the pointer is over the tile.
        vBox.styleProperty().bind(Bindings.createStringBinding(() -> {
            boolean hover = vBox.isHover();
            if (hover) return "-fx-background-color: -alvetro-accent;";
            return "";
        }, vBox.hoverProperty()));
        // subList's end is exclusive, so startingChannel 8 and channelNumber 8 cover channels 8 to
        // 15. It is taken once and reused by every click.
        List<? extends ChannelFX> sources = channels.subList(startingChannel, startingChannel + channelNumber);
        // Each click builds a new faders pane. Binding selectedChannel to its selection makes a
        // pick there assign the source, and setting fadersPane swaps the view.
        vBox.setOnMouseClicked(event -> {
            SourcePatchFadersPanel pane = new SourcePatchFadersPanel(virtualDeviceFX, sources);
            selectedChannel.bind(pane.selectedChannelProperty());
            fadersPane.set(pane);
        });

        GridPaneUtilities.replaceNode(grid, vBox, col, row);
    }

    /**
     * Wraps a fixed title in a string property.
     */
    protected void buildMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber, String title, GridPane grid, int col, int row) {
        buildMeterEye(virtualDeviceFX, channels, startingChannel, channelNumber, new SimpleStringProperty(title), grid, col, row);
    }
}
