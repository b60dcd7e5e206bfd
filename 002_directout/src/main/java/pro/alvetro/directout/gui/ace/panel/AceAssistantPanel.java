/*
 * Everything is driven by the `open` flag. The floating button sets it true, the chat's close
 * callback sets it false, and its listener adds or removes the chat column. Mode changes close the
 * chat when the new mode is unsupported, or re-run `showChat` so the panel is rebuilt if the
 * mode's agent key differs. One `ChatPanel` is cached together with the key it was built for.
 * Calling `dispose` removes the mode listener, so the facade's mode property no longer refers to
 * this panel.
 */
package pro.alvetro.directout.gui.ace.panel;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.chat.ui.ChatPanel;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Wraps the given content and adds an AI chat assistant that opens in a side column
 * of a SplitPane. The assistant is only available in Playback and PA Tuning mode.
 */
public class AceAssistantPanel extends StackPane {

    /**
     * Preferred chat column width in pixels, also used to place the divider.
     */
    private static final double CHAT_WIDTH = 380.0;

    private final VirtualDeviceFX vdfx;
    private final javafx.beans.property.ReadOnlyObjectProperty<AceData.Mode> mode;
    private final BooleanProperty open = new SimpleBooleanProperty(false);
    /**
     * Kept in a field so `dispose` can remove exactly this listener instance.
     */
    private final ChangeListener<AceData.Mode> modeListener;

    private final SplitPane split;
    /**
     * Cached chat panel. It is null until the chat is first opened in a supported mode.
     */
    private ChatPanel chatPanel;
    /**
     * Agent key the cached panel was built with. A mismatch with the current mode's key forces a
     * rebuild.
     */
    private String chatAgentKey;

    public AceAssistantPanel(VirtualDeviceFX vdfx, Node content) {
        this.vdfx = vdfx;
        this.mode = AceFacade.getInstance(vdfx).operationalModeProperty();

        // Content on the left, chat on the right (in the SplitPane) when open.
        split = new SplitPane(content);
        split.setOrientation(Orientation.HORIZONTAL);
        getChildren().add(split);

        Button fab = buildFab();
        StackPane.setAlignment(fab, Pos.BOTTOM_RIGHT);
        StackPane.setMargin(fab, new Insets(0, 18, 18, 0));
        getChildren().add(fab);

        // A property listener fires only on a value change, so setting `open` to true again does
        // nothing. That is why the mode listener calls `showChat` itself when the chat is already
        // open.
        open.addListener((obs, was, is) -> {
            if (is) showChat(); else hideChat();
        });

        // If the chat is open in `PLAYBACK` and the mode switches to `PA_TUNING`, `showChat`
        // rebuilds the panel with the PA Tuning key. Switching to any other mode sets `open` to
        // false, which hides the column through the `open` listener.
        modeListener = (obs, oldM, newM) -> {
            if (!isSupported(newM)) {
                open.set(false);
            } else if (open.get()) {
                showChat();
            }
        };
        mode.addListener(modeListener);
    }

    private Button buildFab() {
        Button fab = new Button();
        FontIcon icon = new FontIcon(FontAwesome.COMMENTS);
        icon.setIconSize(20);
        icon.setIconColor(Color.WHITE);
        fab.setGraphic(icon);
        fab.getStyleClass().add("ai-assistant-fab");
        fab.setMinSize(46, 46);
        fab.setPrefSize(46, 46);
        fab.setMaxSize(46, 46);
        fab.setStyle("-fx-background-color: derive(-alvetro-accent-gray, -30%); -fx-background-radius: 50%; -fx-cursor: hand; -fx-effect: dropshadow(gaussian, rgba(0,0,0,0.5), 10, 0.1, 0, 2);");
        fab.setTooltip(new Tooltip("AI Assistant"));
        fab.setOnAction(e -> open.set(true));
        // The button is visible only in a supported mode while the chat is closed. Binding
        // `managed` to `visible` means the hidden button takes no layout space.
        fab.visibleProperty().bind(Bindings.createBooleanBinding(
                () -> isSupported(mode.get()) && !open.get(), mode, open));
        fab.managedProperty().bind(fab.visibleProperty());
        return fab;
    }

    /**
     * A null mode is unsupported.
     */
    private static boolean isSupported(AceData.Mode m) {
        return m == AceData.Mode.PLAYBACK || m == AceData.Mode.PA_TUNING;
    }

    /** Agent key of the chat, by operational mode. */
    private String agentKeyForMode() {
        AceData.Mode m = mode.get();
        if (m == AceData.Mode.PLAYBACK) {
            return "Ace.Support.Playback";
        }
        if (m == AceData.Mode.PA_TUNING) {
            return "Ace.Support.PaTuning";
        }
        // Any other mode has no agent, which `showChat` treats as a reason to hide.
        return null;
    }

    /** Empty-chat welcome + suggestion chips, picked by operational mode. */
    private ChatPanel.Welcome welcomeForMode() {
        AceData.Mode m = mode.get();
        if (m == AceData.Mode.PLAYBACK) {
            return new ChatPanel.Welcome(
                    "How can I help with Playback?",
                    "Ask me anything about your ACE in Playback mode — routing, EARS redundancy, clock & sync, MADI & network connectivity, and virtual soundcheck. I can explain features, walk you through a setup, and help troubleshoot.",
                    List.of(
                            "What can ACE do in Playback Mode?",
                            "How does ACE protect my show if a computer fails?",
                            "What can I do with USB.MADI on ACE?",
                            "What can I use ACE's 4 MADI ports for?"));
        }
        if (m == AceData.Mode.PA_TUNING) {
            return new ChatPanel.Welcome(
                    "How can I help with PA tuning?",
                    "Ask me anything about tuning your PA with your ACE — integrating Smaart, shaping each PA feed with FIR and IIR EQ, dynamics, delay, and polarity, and working through the PA Tuning workflow. I can explain the tools, walk you through your measurement setup, and help when something doesn't sound right.",
                    List.of(
                            "What can I do in the PA Tuning tab?",
                            "How does ACE work with Smaart?",
                            "What processing can I apply to each PA feed?",
                            "How do I tune my PA step by step?"));
        }
        // For other modes there is no welcome. `showChat` never builds a panel in that case,
        // because the agent key is null too.
        return null;
    }

    private void showChat() {
        String key = agentKeyForMode();
        if (key == null) {
            hideChat();
            return;
        }
        // A new panel is built only when none exists or the mode's key differs. The old panel is
        // disposed and removed from the split first, so only one chat panel is ever live.
        if (chatPanel == null || !key.equals(chatAgentKey)) {
            if (chatPanel != null) {
                chatPanel.dispose();
                split.getItems().remove(chatPanel);
            }
            // The close callback only clears `open`, which hides the column. The panel stays
            // cached for reuse in the same mode.
            chatPanel = new ChatPanel(vdfx, key, () -> open.set(false), null, welcomeForMode());
            chatPanel.setMinWidth(300);
            chatPanel.setPrefWidth(CHAT_WIDTH);
            chatAgentKey = key;
        }
        // The contains check keeps a repeated `showChat` from adding the panel twice or resetting
        // the divider.
        if (!split.getItems().contains(chatPanel)) {
            split.getItems().add(chatPanel);
            // Keep the content pane fluid; the chat column does not resize with the parent.
            SplitPane.setResizableWithParent(chatPanel, false);
            // Before layout the width is 0, so 1600 is assumed. At a width of 1000 the divider
            // sits at 1 − 380/1000 = 0.62. At 500 the value 0.24 is raised to the 0.30 floor.
            double w = getWidth() > 0 ? getWidth() : 1600;
            split.setDividerPositions(Math.max(0.30, 1.0 - CHAT_WIDTH / w));
        }
    }

    /**
     * Hiding only removes the column and does not dispose it, so reopening in the same mode reuses
     * the cached panel.
     */
    private void hideChat() {
        if (chatPanel != null) {
            split.getItems().remove(chatPanel);
        }
    }

    /** Tear down: detach the mode listener and dispose the chat panel. */
    public void dispose() {
        mode.removeListener(modeListener);
        if (chatPanel != null) {
            chatPanel.dispose();
        }
    }
}
