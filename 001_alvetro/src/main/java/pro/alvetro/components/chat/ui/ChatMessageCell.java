/*
 * Renders one chat message as a JavaFX row: a styled bubble whose text is parsed as Markdown into
 * JavaFX nodes, a footer with time and copy controls, and, for assistant messages, status badges
 * above, config-proposal cards with a two-click APPLY below, and optional thumbs feedback. The
 * constructor builds everything once, then listeners on the message keep it current: content
 * changes are debounced and re-rendered, the thinking flag toggles animated dots, and added status
 * items and proposals append new nodes. Text inside artifact_signal tags is cut out and shown as
 * clickable file cards between Markdown segments. Removing the cell from its scene triggers
 * dispose, which stops every running animation the cell started.
 */
package pro.alvetro.components.chat.ui;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.regex.Matcher;

import javafx.animation.AnimationTimer;
import javafx.animation.KeyFrame;
import javafx.animation.PauseTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Separator;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.commonmark.ext.autolink.AutolinkExtension;
import org.commonmark.ext.gfm.strikethrough.Strikethrough;
import org.commonmark.ext.gfm.strikethrough.StrikethroughExtension;
import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableHead;
import org.commonmark.ext.gfm.tables.TableRow;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.node.BlockQuote;
import org.commonmark.node.BulletList;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.HardLineBreak;
import org.commonmark.node.Heading;
import org.commonmark.node.IndentedCodeBlock;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.OrderedList;
import org.commonmark.node.Paragraph;
import org.commonmark.node.SoftLineBreak;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.ThematicBreak;
import org.commonmark.parser.Parser;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.api.device.DeviceConfigApplyExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.chat.ChatMessage;
import pro.alvetro.domain.chat.FeedbackType;

public class ChatMessageCell extends HBox {

    private static final Logger logger = LogManager.getLogger(ChatMessageCell.class);
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    /**
     * Primary parser with GFM tables, strikethrough and autolinks; renderMarkdownBlock tries it
     * first and drops to the parser below, which lacks the tables extension, only if this parse
     * throws.
     */
    private static final Parser MARKDOWN_PARSER = Parser.builder()
            .extensions(Arrays.asList(
                    TablesExtension.create(),
                    StrikethroughExtension.create(),
                    AutolinkExtension.create()
            ))
            .build();

    private static final Parser MARKDOWN_PARSER_SAFE = Parser.builder()
            .extensions(Arrays.asList(
                    StrikethroughExtension.create(),
                    AutolinkExtension.create()
            ))
            .build();

    /**
     * Base body size; headings are sized as offsets from it and inline code uses one point less,
     * so changing it rescales all rendered text together.
     */
    private static final double FONT_SIZE = 14;
    private static final String FONT_FAMILY = "Arial";
    private static final String MONO_FAMILY = "Monospace";
    /**
     * Subtracted from the cell width to cap bubble, feedback box and proposal widths; with a 600
     * px cell the cap is 556 px.
     */
    private static final double CONTENT_GUTTER = 44;

    /**
     * Children are ordered attachments (user only), contentContainer, typing dots while thinking,
     * then the footer last; updateThinkingIndicator relies on the footer being the final child.
     */
    private final VBox bubble;
    /**
     * Holds only the rendered Markdown and artifact cards; renderMarkdown clears and refills it on
     * every real content change.
     */
    private final VBox contentContainer;
    private final VirtualDeviceFX virtualDevice;
    private final FeedbackSubmitter feedbackSubmitter;
    /**
     * Both containers stay null for user messages; only the assistant branch of the constructor
     * creates them.
     */
    private VBox statusContainer;
    private VBox configProposalsContainer;
    /**
     * Non-null only while the thinking indicator is in the bubble; that null check is what keeps a
     * second thinking=true from adding another set of dots.
     */
    private HBox typingDots;
    private Timeline dotsTimeline;
    /**
     * Null for user messages, which is why dispose checks it before stopping.
     */
    private PauseTransition renderDebounce;
    /**
     * One countdown timer per proposal card, kept so dispose can stop any that is mid-countdown
     * when the cell leaves the scene.
     */
    private final java.util.List<AnimationTimer> proposalTimers = new java.util.ArrayList<>();
    /**
     * Last text passed to renderMarkdown with null mapped to ""; an equal value skips the rebuild,
     * which makes the debounced render and the flush on thinking=false cheap when they carry the
     * same text.
     */
    private String lastRenderedContent;

    /**
     * Group 1 captures the attribute text of an artifact_signal tag, with or without the closing
     * slash; the lazy quantifier leaves trailing spaces and the slash outside it, so path="a.pdf"
     * /> yields path="a.pdf".
     */
    private static final java.util.regex.Pattern ARTIFACT_PATTERN =
            java.util.regex.Pattern.compile(
                    "<artifact_signal\\s+([^>]*?)\\s*/?>",
                    java.util.regex.Pattern.DOTALL);
    /**
     * Matches only name="value" pairs in double quotes with no quote inside the value;
     * single-quoted or unquoted attributes are skipped.
     */
    private static final java.util.regex.Pattern ATTR_PATTERN =
            java.util.regex.Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

    /**
     * Builds the whole row in one pass; any role other than exactly "user", including null, takes
     * the assistant layout with status, proposals, feedback and live updates.
     */
    public ChatMessageCell(ChatMessage message, VirtualDeviceFX virtualDevice,
                           FeedbackSubmitter feedbackSubmitter) {
        this.virtualDevice = virtualDevice;
        this.feedbackSubmitter = feedbackSubmitter;
        boolean isUser = "user".equals(message.getRole());

        bubble = new VBox(4);
        bubble.setPadding(new Insets(10, 14, 10, 14));
        // Binds rather than sets, so the bubble narrows or widens as the cell is resized.
        bindAdaptiveMaxWidth(bubble);
        contentContainer = new VBox(2);

        if (isUser) {
            bubble.getStyleClass().add("chat-bubble-user");
            setAlignment(Pos.CENTER_RIGHT);
            // Attachment names go above the text, inside the bubble, only when the list is
            // non-empty.
            if (!message.getAttachmentNames().isEmpty()) {
                bubble.getChildren().add(createAttachmentList(message.getAttachmentNames()));
            }
            renderMarkdown(message.getContent());
            bubble.getChildren().add(contentContainer);
        } else {
            bubble.getStyleClass().add("chat-bubble-assistant");
            setAlignment(Pos.CENTER_LEFT);
            renderMarkdown(message.getContent());
            bubble.getChildren().add(contentContainer);
        }

        // Time label + hover copy-message button
        HBox footer = new HBox(6);
        footer.setAlignment(isUser ? Pos.CENTER_RIGHT : Pos.CENTER_LEFT);

        Label timeLabel = new Label();
        timeLabel.getStyleClass().add("chat-message-time");
        // With no timestamp the label stays empty but still occupies its footer slot.
        if (message.getCreatedAt() != null) {
            timeLabel.setText(TIME_FORMAT.format(message.getCreatedAt()));
        }

        Button copyMsgBtn = new Button();
        FontIcon copyMsgIcon = new FontIcon(FontAwesome.CLONE);
        copyMsgIcon.setIconSize(11);
        copyMsgBtn.setGraphic(copyMsgIcon);
        copyMsgBtn.getStyleClass().add("chat-msg-copy-btn");
        copyMsgBtn.setVisible(false);
        // Reads the message content at click time, so a streamed answer copies its latest text;
        // copyToClipboard ignores null or empty text.
        copyMsgBtn.setOnAction(e -> copyToClipboard(message.getContent()));

        footer.getChildren().addAll(timeLabel, copyMsgBtn);
        bubble.getChildren().add(footer);

        // Show copy button on hover
        bubble.setOnMouseEntered(e -> copyMsgBtn.setVisible(true));
        bubble.setOnMouseExited(e -> copyMsgBtn.setVisible(false));

        // Right-click context menu
        ContextMenu contextMenu = new ContextMenu();
        MenuItem copyItem = new MenuItem("Copy");
        copyItem.setOnAction(e -> copyToClipboard(message.getContent()));
        contextMenu.getItems().add(copyItem);
        // Consuming the request keeps it from also reaching handlers further up the scene graph.
        bubble.setOnContextMenuRequested(e -> {
            contextMenu.show(bubble, e.getScreenX(), e.getScreenY());
            e.consume();
        });

        // The growing spacer pushes the bubble to the right when placed before it (user) and to
        // the left when placed after it (assistant).
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        if (isUser) {
            getChildren().addAll(spacer, bubble);
        } else {
            // Create status indicators container
            statusContainer = new VBox(4);
            statusContainer.setPadding(new Insets(0, 0, 0, 4));

            // Config-proposal container. Sits BELOW the bubble,
            // outside the bubble's border.
            configProposalsContainer = new VBox(6);
            configProposalsContainer.setPadding(new Insets(2, 0, 2, 0));

            // Column order is status badges, bubble, proposals; installFeedbackControls later
            // appends the feedback box, so it sits below the proposals.
            VBox wrapper = new VBox(4, statusContainer, bubble, configProposalsContainer);

            getChildren().addAll(wrapper, spacer);

            // Populate existing status items
            for (ChatMessage.StatusItem status : message.getStatusItems()) {
                statusContainer.getChildren().add(createStatusBadge(status));
            }

            // Listen for new status items
            message.getStatusItems().addListener((ListChangeListener<ChatMessage.StatusItem>) change -> {
                while (change.next()) {
                    if (change.wasRemoved() && !change.wasAdded()) {
                        statusContainer.getChildren().clear();
                        for (ChatMessage.StatusItem status : message.getStatusItems()) {
                            statusContainer.getChildren().add(createStatusBadge(status));
                        }
                    } else if (change.wasAdded()) {
                        for (ChatMessage.StatusItem status : change.getAddedSubList()) {
                            statusContainer.getChildren().add(createStatusBadge(status));
                        }
                    }
                }
            });

            // Render any config proposals already on the message
            for (JsonNode proposal : message.getConfigProposals()) {
                configProposalsContainer.getChildren().add(createConfigProposalCard(proposal));
            }
            // Only additions are acted on, each becoming a new card appended at the bottom of the
            // proposals container.
            message.getConfigProposals().addListener((ListChangeListener<JsonNode>) change -> {
                while (change.next()) {
                    if (change.wasAdded()) {
                        for (JsonNode proposal : change.getAddedSubList()) {
                            configProposalsContainer.getChildren().add(createConfigProposalCard(proposal));
                        }
                    }
                }
            });

            // Thumbs up/down feedback — assistant messages only, visibility
            // bound to the message's feedback-enabled property.
            installFeedbackControls(message, footer, wrapper);
        }

        setPadding(new Insets(2, 8, 2, 8));
        getStyleClass().add("chat-message-cell");

        // Debounced content updates — batch rapid token arrivals into fewer re-renders
        if (!isUser) {
            // Each content change restarts this 60 ms pause, so tokens arriving at 0, 20 and 40 ms
            // produce one render at 100 ms; a steady stream faster than 60 ms renders only when it
            // pauses or thinking ends.
            renderDebounce = new PauseTransition(Duration.millis(60));
            // Renders the message's current content when the pause ends rather than the value from
            // the change that started it.
            renderDebounce.setOnFinished(e -> renderMarkdown(message.getContent()));

            message.contentProperty().addListener((obs, oldVal, newVal) -> {
                logger.debug("ChatMessageCell content updated: len={}", newVal != null ? newVal.length() : 0);
                if (newVal != null) {
                    renderDebounce.playFromStart();
                }
            });

            // Applies the starting thinking state before the listener exists, so a message already
            // thinking shows dots at once.
            updateThinkingIndicator(message.isThinking());
            message.thinkingProperty().addListener((obs, oldVal, newVal) -> {
                // On streaming end the pending pause is cancelled and the final text rendered
                // immediately; if the debounce already rendered that text, lastRenderedContent
                // makes this a no-op.
                if (Boolean.FALSE.equals(newVal)) {
                    // Streaming finished — flush any pending render immediately
                    renderDebounce.stop();
                    renderMarkdown(message.getContent());
                }
                updateThinkingIndicator(newVal);
            });
        }

        // A null new scene means the cell was removed from the display, so timers and animations
        // are stopped; nothing here restarts them if the cell is shown again.
        sceneProperty().addListener((obs, oldScene, newScene) -> {
            if (newScene == null) {
                dispose();
            }
        });
    }

    /**
     * Max width is max(160, cell width − 44), recomputed on every width change: a 500 px cell
     * gives 456, a 150 px cell still gives 160.
     */
    private void bindAdaptiveMaxWidth(Region region) {
        region.maxWidthProperty().bind(Bindings.createDoubleBinding(
                () -> Math.max(160, getWidth() - CONTENT_GUTTER),
                widthProperty()));
    }

    /**
     * Adds dots once on true and removes them on false; the insert index is one before the last
     * child, so with [contentContainer, footer] the dots land at index 1, just above the footer.
     */
    private void updateThinkingIndicator(boolean thinking) {
        if (thinking) {
            if (typingDots == null) {
                typingDots = createTypingDots();
                int insertAt = Math.max(0, bubble.getChildren().size() - 1);
                bubble.getChildren().add(insertAt, typingDots);
            }
        } else if (typingDots != null) {
            stopTypingAnimation();
            bubble.getChildren().remove(typingDots);
            typingDots = null;
        }
    }

    /**
     * Null or empty text leaves the clipboard unchanged; otherwise the system clipboard content is
     * replaced with a plain string.
     */
    private static void copyToClipboard(String text) {
        if (text == null || text.isEmpty()) return;
        ClipboardContent clip = new ClipboardContent();
        clip.putString(text);
        Clipboard.getSystemClipboard().setContent(clip);
    }

    /**
     * Badge text depends on the type: AGENT gives "Agent: X", TOOL gives "The agent is using
     * X...", any other type shows the text unchanged.
     */
    private HBox createStatusBadge(ChatMessage.StatusItem status) {
        HBox badge = new HBox(4);
        badge.setAlignment(Pos.CENTER_LEFT);
        badge.setStyle("-fx-background-color: derive(-back-like-color, 15%); " +
                "-fx-background-radius: 12; " +
                "-fx-padding: 4 10 4 10;");
        // Pinning max width to the preferred size keeps each badge as wide as its label instead of
        // stretching across the column.
        badge.setMaxWidth(Region.USE_PREF_SIZE);

        String text;
        switch (status.type) {
            case AGENT:
                text = "Agent: " + status.text;
                break;
            case TOOL:
                text = "The agent is using " + status.text + "...";
                break;
            default:
                text = status.text;
        }

        Label label = new Label(text);
        label.setStyle("-fx-text-fill: -fx-high-contrast-text; -fx-font-size: 11;");

        badge.getChildren().add(label);

        return badge;
    }

    // ── Feedback (thumbs up/down) ──────────────────────────────────

    /**
     * Wires the thumb buttons + open-on-click comment box + submit logic.
     * Only invoked for assistant messages; visibility is additionally bound to
     * {@link ChatMessage#feedbackEnabledProperty()} so disabled feedback renders
     * nothing. The comment box is a SUB-PANE that drops down below the bubble —
     * clicking a thumb opens it, the user types optionally, and "Send" submits.
     *
     * @param wrapper the assistant-message column (status / bubble / proposals)
     */
    private void installFeedbackControls(ChatMessage message, HBox footer, VBox wrapper) {
        // Without a submitter no thumbs or comment box are built at all, whatever the message's
        // feedback-enabled flag says.
        if (feedbackSubmitter == null) return;

        // Thumb buttons in the footer.
        FontIcon upIcon = new FontIcon(FontAwesome.THUMBS_O_UP);
        upIcon.setIconSize(12);
        Button thumbUp = new Button();
        thumbUp.setGraphic(upIcon);
        thumbUp.getStyleClass().add("chat-feedback-btn");
        thumbUp.setTooltip(new Tooltip("Good answer"));

        FontIcon downIcon = new FontIcon(FontAwesome.THUMBS_O_DOWN);
        downIcon.setIconSize(12);
        Button thumbDown = new Button();
        thumbDown.setGraphic(downIcon);
        thumbDown.getStyleClass().add("chat-feedback-btn");
        thumbDown.setTooltip(new Tooltip("Bad answer"));

        // Hidden entirely when feedback is disabled.
        for (Button b : new Button[]{thumbUp, thumbDown}) {
            // Binding managed as well as visible means disabled feedback takes up no footer space.
            b.visibleProperty().bind(message.feedbackEnabledProperty());
            b.managedProperty().bind(message.feedbackEnabledProperty());
        }

        // ---- Comment sub-pane (shown on thumb click) ----
        TextArea commentField = new TextArea();
        commentField.setPromptText("Add a comment (optional)…");
        commentField.setWrapText(true);
        commentField.setPrefRowCount(2);
        commentField.getStyleClass().add("chat-feedback-comment");

        Label errorLabel = new Label();
        errorLabel.getStyleClass().add("chat-feedback-error");
        errorLabel.setWrapText(true);
        errorLabel.setVisible(false);
        errorLabel.setManaged(false);

        Button cancelBtn = new Button("Cancel");
        cancelBtn.getStyleClass().add("chat-feedback-cancel");
        Button sendBtn = new Button("Send");
        sendBtn.getStyleClass().add("chat-feedback-send");

        HBox actions = new HBox(8, cancelBtn, sendBtn);
        actions.setAlignment(Pos.CENTER_RIGHT);

        VBox feedbackBox = new VBox(6, commentField, errorLabel, actions);
        feedbackBox.getStyleClass().add("chat-feedback-box");
        bindAdaptiveMaxWidth(feedbackBox);
        feedbackBox.setVisible(false);
        feedbackBox.setManaged(false);

        // One-element array so the lambdas below can change it; it holds the armed but unsent vote
        // and is cleared only by closeBox.
        final FeedbackType[] pending = {null}; // vote being commented before sending

        // Derives the whole control look from the message's submitted vote: clears both highlights
        // and restores outline icons, then fills in the chosen one, disables both thumbs and hides
        // the box when a vote exists.
        Runnable renderState = () -> {
            FeedbackType chosen = message.getSubmittedFeedback();
            thumbUp.getStyleClass().remove("selected");
            thumbDown.getStyleClass().remove("selected");
            upIcon.setIconCode(FontAwesome.THUMBS_O_UP);
            downIcon.setIconCode(FontAwesome.THUMBS_O_DOWN);
            if (chosen == FeedbackType.POSITIVE) {
                thumbUp.getStyleClass().add("selected");
                upIcon.setIconCode(FontAwesome.THUMBS_UP);
            } else if (chosen == FeedbackType.NEGATIVE) {
                thumbDown.getStyleClass().add("selected");
                downIcon.setIconCode(FontAwesome.THUMBS_DOWN);
            }
            // Once a vote is sent the whole control locks (one-shot).
            boolean rated = chosen != null;
            thumbUp.setDisable(rated);
            thumbDown.setDisable(rated);
            if (rated) {
                feedbackBox.setVisible(false);
                feedbackBox.setManaged(false);
            }
        };

        // Resets the comment box to its hidden, empty state without touching thumb highlights,
        // which is why Cancel runs renderState afterward.
        Runnable closeBox = () -> {
            feedbackBox.setVisible(false);
            feedbackBox.setManaged(false);
            commentField.clear();
            errorLabel.setVisible(false);
            errorLabel.setManaged(false);
            pending[0] = null;
        };

        // Does nothing once a vote is recorded; otherwise arms the chosen type and highlights that
        // thumb. Clicking the other thumb just re-arms with the other type and keeps any typed
        // comment.
        Consumer<FeedbackType> armAndOpen = (FeedbackType type) -> {
            if (message.getSubmittedFeedback() != null) return;
            pending[0] = type;
            // Show which thumb the user picked, then open the comment box.
            thumbUp.getStyleClass().remove("selected");
            thumbDown.getStyleClass().remove("selected");
            (type == FeedbackType.POSITIVE ? thumbUp : thumbDown).getStyleClass().add("selected");
            errorLabel.setVisible(false);
            errorLabel.setManaged(false);
            feedbackBox.setVisible(true);
            feedbackBox.setManaged(true);
            commentField.requestFocus();
        };

        thumbUp.setOnAction(e -> armAndOpen.accept(FeedbackType.POSITIVE));
        thumbDown.setOnAction(e -> armAndOpen.accept(FeedbackType.NEGATIVE));

        cancelBtn.setOnAction(e -> {
            closeBox.run();
            renderState.run();
        });

        // Send is a no-op unless a thumb was armed. Inputs are disabled while the future is
        // pending and re-enabled on the FX thread via runLater, since the future may complete on
        // another thread.
        sendBtn.setOnAction(e -> {
            if (pending[0] == null) return;
            FeedbackType type = pending[0];
            sendBtn.setDisable(true);
            cancelBtn.setDisable(true);
            commentField.setDisable(true);
            feedbackSubmitter.submit(message, type, commentField.getText())
                    .whenComplete((v, err) -> Platform.runLater(() -> {
                        sendBtn.setDisable(false);
                        cancelBtn.setDisable(false);
                        commentField.setDisable(false);
                        // On failure the box stays open with the comment and armed vote intact, so
                        // pressing Send again retries the same submission.
                        if (err != null) {
                            errorLabel.setText("Couldn't send your feedback. Please try again.");
                            errorLabel.setVisible(true);
                            errorLabel.setManaged(true);
                        } else {
                            // Closing the box does not lock the thumbs; locking happens only when
                            // the message's submitted vote is set, which this handler does not do
                            // itself.
                            closeBox.run(); // success → close
                        }
                    }));
        });

        // Re-render whenever a submitted vote is recorded (lock + highlight).
        message.submittedFeedbackProperty().addListener((obs, oldVal, newVal) -> renderState.run());
        // Runs once at build time so a message that already carries a vote opens locked and
        // highlighted.
        renderState.run();

        footer.getChildren().addAll(thumbUp, thumbDown);
        wrapper.getChildren().add(feedbackBox);
    }

    /**
     * Rebuilds contentContainer from scratch; null or empty text leaves it empty. Text is split at
     * artifact tags, each trimmed piece parsed separately: "See <artifact_signal label=\"R\"/>
     * done" yields a "See" block, a card, then a "done" block.
     */
    private void renderMarkdown(String content) {
        String c = content == null ? "" : content;
        if (c.equals(lastRenderedContent)) return;
        lastRenderedContent = c;
        contentContainer.getChildren().clear();
        if (content == null || content.isEmpty()) {
            return;
        }

        // Split content around <artifact_signal ... /> tags
        Matcher matcher = ARTIFACT_PATTERN.matcher(content);
        int lastEnd = 0;

        while (matcher.find()) {
            // Render markdown text before the artifact tag
            String before = content.substring(lastEnd, matcher.start()).trim();
            if (!before.isEmpty()) {
                renderMarkdownBlock(before);
            }

            // Parse attributes from the artifact tag
            String attrs = matcher.group(1);
            Matcher attrMatcher = ATTR_PATTERN.matcher(attrs);
            // Attributes default to null; unknown names are ignored and a repeated name keeps its
            // last value.
            String path = null, mime = null, label = null;
            while (attrMatcher.find()) {
                switch (attrMatcher.group(1)) {
                    case "path" -> path = attrMatcher.group(2);
                    case "mime" -> mime = attrMatcher.group(2);
                    case "label" -> label = attrMatcher.group(2);
                }
            }

            contentContainer.getChildren().add(createArtifactCard(path, mime, label));
            lastEnd = matcher.end();
        }

        // Render remaining markdown after last artifact (or the whole text if no artifacts)
        String remaining = content.substring(lastEnd).trim();
        if (!remaining.isEmpty()) {
            renderMarkdownBlock(remaining);
        }
    }

    /**
     * Parse a block of markdown text and add TextFlow/Node elements to contentContainer.
     */
    private void renderMarkdownBlock(String text) {
        // Falls back to the parser without tables if the first parse throws, and to one
        // unformatted Text node if that also fails; otherwise each top-level block is rendered at
        // depth 0 and null results are skipped.
        org.commonmark.node.Node document;
        try {
            document = MARKDOWN_PARSER.parse(text);
        } catch (Exception e) {
            logger.debug("Markdown parse failed with tables extension, falling back: {}", e.getMessage());
            try {
                document = MARKDOWN_PARSER_SAFE.parse(text);
            } catch (Exception e2) {
                Text t = createStyledText(text, false, false, false, FONT_SIZE);
                contentContainer.getChildren().add(new TextFlow(t));
                return;
            }
        }

        for (org.commonmark.node.Node node = document.getFirstChild(); node != null; node = node.getNext()) {
            Node rendered = renderBlock(node, 0);
            if (rendered != null) {
                contentContainer.getChildren().add(rendered);
            }
        }
    }

    // ── Attachment list (user messages) ────────────────────────────

    private Node createAttachmentList(java.util.List<String> attachmentNames) {
        // One row per name with a paperclip icon, in the order given; names are shown as plain
        // labels.
        VBox list = new VBox(2);
        list.getStyleClass().add("chat-bubble-attachments");
        list.setPadding(new Insets(0, 0, 4, 0));
        for (String name : attachmentNames) {
            HBox row = new HBox(6);
            row.setAlignment(Pos.CENTER_LEFT);
            FontIcon icon = new FontIcon(FontAwesome.PAPERCLIP);
            icon.setIconSize(11);
            icon.getStyleClass().add("chat-bubble-attachment-icon");
            Label label = new Label(name);
            label.getStyleClass().add("chat-bubble-attachment-name");
            row.getChildren().addAll(icon, label);
            list.getChildren().add(row);
        }
        return list;
    }

    // ── Config proposal ─────────────────────────────────────────────


    private Node createConfigProposalCard(JsonNode config) {
        // Builds an APPLY button that needs two clicks within five seconds: the first arms it and
        // starts a shrinking countdown fill, the second applies the config through the device's
        // extension and shows DONE or FAILED.
        final String buttonStyleBase =
            " -fx-text-fill: white;" +
            " -fx-font-weight: bold;" +
            " -fx-font-size: 14;" +
            " -fx-letter-spacing: 2;" +
            " -fx-padding: 12 28 12 28;" +
            " -fx-background-radius: 6;" +
            " -fx-cursor: hand;";

        final String idleStyle =
            "-fx-background-color: -alvetro-accent-blue;" + buttonStyleBase;
        final String doneStyle =
            "-fx-background-color: #2e7d32;" + buttonStyleBase;
        final String errorStyle =
            "-fx-background-color: #b3261e;" + buttonStyleBase;

        final double countdownSeconds = 5.0;

        Button applyBtn = new Button("APPLY");
        applyBtn.setMaxWidth(Double.MAX_VALUE);
        applyBtn.setStyle(idleStyle);

        // ── Two-click confirmation state ───────────────────────────
        final boolean[] armed = {false};
        // Set to −1 whenever a countdown starts so the timer's first frame records its own
        // nanosecond timestamp as the start.
        final long[] startTime = {-1L};
        final AnimationTimer timer = new AnimationTimer() {
            @Override
            public void handle(long now) {
                if (startTime[0] < 0) {
                    startTime[0] = now;
                }
                // Frame timestamps are nanoseconds; 2_500_000_000 ns elapsed gives 2.5 s.
                double elapsed = (now - startTime[0]) / 1_000_000_000.0; // seconds
                // Reaching five seconds without a second click disarms the button, restores APPLY
                // and stops the timer.
                if (elapsed >= countdownSeconds) {
                    armed[0] = false;
                    applyBtn.setText("APPLY");
                    applyBtn.setStyle(idleStyle);
                    startTime[0] = -1;
                    stop();
                    return;
                }
                // Two-color horizontal sweep: the filled portion shrinks
                // as time runs out.
                double p = (1.0 - (elapsed / countdownSeconds)) * 100.0;
                String dim = "derive(-alvetro-accent-blue, -55%)";
                String style =
                    "-fx-background-color: linear-gradient(to right," +
                    " -alvetro-accent-blue 0%," +
                    " -alvetro-accent-blue " + p + "%," +
                    " " + dim + " " + p + "%," +
                    " " + dim + " 100%);" +
                    buttonStyleBase;
                applyBtn.setStyle(style);
            }
        };
        // Timers stay in the list until dispose; they are never removed per card.
        proposalTimers.add(timer);

        // Status line shown below the button on failure.
        Label errorLabel = new Label();
        errorLabel.setWrapText(true);
        errorLabel.setVisible(false);
        errorLabel.setManaged(false);
        errorLabel.setStyle(
            "-fx-text-fill: #e5534b;" +
            " -fx-font-size: 12;" +
            " -fx-padding: 2 0 0 0;");

        applyBtn.setOnAction(e -> {
            // First click only arms and starts the countdown; nothing is applied yet.
            if (!armed[0]) {
                armed[0] = true;
                applyBtn.setText("CLICK AGAIN TO CONFIRM");
                startTime[0] = -1;
                timer.start();
                return;
            }

            // Second click within the window disarms and stops the countdown before applying, so
            // the timer cannot overwrite the result styling.
            armed[0] = false;
            timer.stop();
            startTime[0] = -1;

            // ── Actual apply ───────────────────────────────────────
            DeviceConfigApplyExtension ext = findApplyExtension();
            if (ext == null) {
                showApplyError(applyBtn, errorLabel, idleStyle, errorStyle,
                        "This device type can't apply configurations.");
                return;
            }
            try {
                // Runs synchronously on the FX thread; any exception it throws is logged and its
                // message shown under the button.
                ext.apply(virtualDevice, config);
                errorLabel.setVisible(false);
                errorLabel.setManaged(false);
                applyBtn.setText("DONE!");
                applyBtn.setStyle(doneStyle);
                // DONE stays for two seconds before the button returns to APPLY.
                PauseTransition resetAfterDone = new PauseTransition(Duration.seconds(2.0));
                resetAfterDone.setOnFinished(ev -> {
                    applyBtn.setText("APPLY");
                    applyBtn.setStyle(idleStyle);
                });
                resetAfterDone.play();
            } catch (Exception ex) {
                logger.warn("Config apply failed for '{}'",
                        virtualDevice == null ? "?" : virtualDevice.getDeviceType(), ex);
                showApplyError(applyBtn, errorLabel, idleStyle, errorStyle, ex.getMessage());
            }
        });

        HBox btnRow = new HBox(applyBtn);
        HBox.setHgrow(applyBtn, Priority.ALWAYS);

        VBox wrapper = new VBox(4, btnRow, errorLabel);
        bindAdaptiveMaxWidth(wrapper);
        wrapper.setPadding(new Insets(4, 0, 4, 0));
        return wrapper;
    }

    // Common failure path: flip the button to a red FAILED state, surface the human-readable
    // error from the extension in the status label, then revert to APPLY after a few seconds.
    private static void showApplyError(Button btn, Label errorLabel, String idleStyle, String errorStyle, String message) {
        btn.setText("FAILED");
        btn.setStyle(errorStyle);
        errorLabel.setText(message == null || message.isBlank()
                ? "Couldn't apply the configuration. Please try again."
                : message);
        errorLabel.setVisible(true);
        errorLabel.setManaged(true);
        PauseTransition resetAfterFail = new PauseTransition(Duration.seconds(3.0));
        resetAfterFail.setOnFinished(e -> {
            btn.setText("APPLY");
            btn.setStyle(idleStyle);
        });
        resetAfterFail.play();
    }

    /**
     * Returns null when there is no device or no plugin manager; otherwise the first extension
     * whose device type equals the device's, in the order the manager lists them.
     */
    private DeviceConfigApplyExtension findApplyExtension() {
        if (virtualDevice == null) return null;
        String deviceType = virtualDevice.getDeviceType();
        IPlugInManagerComponents pm = PlugInManagerComponents.getInstance().getIPlugInManager();
        if (pm == null) return null;
        for (DeviceConfigApplyExtension ext : pm.getExtensions(DeviceConfigApplyExtension.class)) {
            if (deviceType.equals(ext.getDeviceType())) {
                return ext;
            }
        }
        return null;
    }

    // ── Artifact card ──────────────────────────────────────────────

    private Node createArtifactCard(String path, String mime, String label) {
        // Card width is fixed at most 400 px, unlike other cells content that follows the adaptive
        // binding.
        HBox card = new HBox(8);
        card.setAlignment(Pos.CENTER_LEFT);
        card.setPadding(new Insets(8, 12, 8, 12));
        card.setStyle("-fx-background-color: derive(-back-like-color, -10%); " +
                "-fx-background-radius: 8; " +
                "-fx-cursor: hand;");
        card.setMaxWidth(400);

        // File-type icon based on MIME
        FontAwesome iconType = FontAwesome.FILE_O;
        // Checked in order, so "application/zip" reaches the archive test and gets the archive
        // icon, while "application/json" matches nothing and keeps the generic file icon.
        if (mime != null) {
            if (mime.startsWith("application/pdf")) iconType = FontAwesome.FILE_PDF_O;
            else if (mime.startsWith("image/")) iconType = FontAwesome.FILE_IMAGE_O;
            else if (mime.startsWith("audio/")) iconType = FontAwesome.FILE_AUDIO_O;
            else if (mime.startsWith("video/")) iconType = FontAwesome.FILE_VIDEO_O;
            else if (mime.startsWith("text/")) iconType = FontAwesome.FILE_TEXT_O;
            else if (mime.contains("zip") || mime.contains("tar") || mime.contains("compress")) iconType = FontAwesome.FILE_ARCHIVE_O;
        }

        FontIcon icon = new FontIcon(iconType);
        icon.setIconSize(20);
        icon.setStyle("-fx-icon-color: -alvetro-accent-blue;");

        VBox info = new VBox(2);
        // Title is the label if given, else the path's file name, else "Artifact".
        Label titleLabel = new Label(label != null ? label : (path != null ? new File(path).getName() : "Artifact"));
        titleLabel.setStyle("-fx-text-fill: -fx-high-contrast-text; -fx-font-size: 12; -fx-font-weight: bold;");
        titleLabel.setWrapText(true);

        info.getChildren().add(titleLabel);

        if (path != null) {
            // Show just the filename, not the full path
            String fileName = new File(path).getName();
            // A second line with the file name appears only when a label exists and differs from
            // that name, so the name is never shown twice.
            if (label != null && !label.equals(fileName)) {
                Label pathLabel = new Label(fileName);
                pathLabel.setStyle("-fx-text-fill: -fx-gray; -fx-font-size: 11;");
                info.getChildren().add(pathLabel);
            }
        }

        card.getChildren().addAll(icon, info);

        // Click to open the file
        if (path != null) {
            String filePath = path;
            // Clicks open the file with the desktop's default application only if it exists; a
            // missing file or open failure is logged and otherwise ignored.
            card.setOnMouseClicked(e -> {
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        Desktop.getDesktop().open(file);
                    } else {
                        logger.warn("Artifact file not found: {}", filePath);
                    }
                } catch (Exception ex) {
                    logger.warn("Failed to open artifact: {}", filePath, ex);
                }
            });
        }

        return card;
    }

    /**
     * Dispatches a parsed block to its renderer; depth only matters for lists. Unrecognised blocks
     * are rendered as inline text and yield null if that produces nothing, which callers skip.
     */
    private Node renderBlock(org.commonmark.node.Node block, int depth) {
        if (block instanceof Heading) {
            return renderHeading((Heading) block);
        }
        if (block instanceof Paragraph) {
            return renderParagraph((Paragraph) block);
        }
        if (block instanceof FencedCodeBlock) {
            FencedCodeBlock fenced = (FencedCodeBlock) block;
            return createCodeBlock(fenced.getInfo(), fenced.getLiteral());
        }
        if (block instanceof IndentedCodeBlock) {
            IndentedCodeBlock indented = (IndentedCodeBlock) block;
            return createCodeBlock(null, indented.getLiteral());
        }
        if (block instanceof BulletList) {
            return renderBulletList((BulletList) block, depth);
        }
        if (block instanceof OrderedList) {
            return renderOrderedList((OrderedList) block, depth);
        }
        if (block instanceof BlockQuote) {
            return renderBlockQuote((BlockQuote) block);
        }
        if (block instanceof ThematicBreak) {
            Separator sep = new Separator();
            sep.getStyleClass().add("chat-md-separator");
            return sep;
        }
        if (block instanceof TableBlock) {
            return renderTable((TableBlock) block);
        }

        // Fallback: render as inline content in a TextFlow
        TextFlow flow = new TextFlow();
        collectInlineNodes(block, flow, false, false, FONT_SIZE);
        if (!flow.getChildren().isEmpty()) {
            return flow;
        }
        return null;
    }

    /**
     * Heading sizes are 19, 16 and 14.5 for levels 1 to 3 and 13.5 for deeper levels, all bold,
     * with top margins of 14, 12, 10 and 8.
     */
    private Node renderHeading(Heading heading) {
        double size;
        double topMargin;
        switch (heading.getLevel()) {
            case 1:
                size = FONT_SIZE + 5;
                topMargin = 14;
                break;
            case 2:
                size = FONT_SIZE + 2;
                topMargin = 12;
                break;
            case 3:
                size = FONT_SIZE + 0.5;
                topMargin = 10;
                break;
            default:
                size = FONT_SIZE - 0.5;
                topMargin = 8;
                break;
        }
        TextFlow flow = new TextFlow();
        flow.setLineSpacing(2);
        collectInlineNodes(heading, flow, true, false, size);
        VBox wrapper = new VBox(flow);
        wrapper.setPadding(new Insets(topMargin, 0, 4, 0));
        return wrapper;
    }

    private Node renderParagraph(Paragraph para) {
        TextFlow flow = new TextFlow();
        flow.setLineSpacing(3);
        collectInlineNodes(para, flow, false, false, FONT_SIZE);
        VBox wrapper = new VBox(flow);
        wrapper.setPadding(new Insets(2, 0, 2, 0));
        return wrapper;
    }

    /**
     * Walks inline children depth-first, carrying bold and italic down, so **a *b*** renders b
     * bold italic. Soft breaks become newlines rather than spaces, and inline code and links take
     * no bold or italic.
     */
    private void collectInlineNodes(org.commonmark.node.Node parent, TextFlow flow,
                                     boolean bold, boolean italic, double fontSize) {
        for (org.commonmark.node.Node child = parent.getFirstChild(); child != null; child = child.getNext()) {
            if (child instanceof org.commonmark.node.Text) {
                String literal = ((org.commonmark.node.Text) child).getLiteral();
                flow.getChildren().add(createStyledText(literal, bold, italic, false, fontSize));

            } else if (child instanceof StrongEmphasis) {
                collectInlineNodes(child, flow, true, italic, fontSize);

            } else if (child instanceof Emphasis) {
                collectInlineNodes(child, flow, bold, true, fontSize);

            } else if (child instanceof Strikethrough) {
                collectStrikethroughNodes(child, flow, bold, italic, fontSize);

            } else if (child instanceof Code) {
                Code code = (Code) child;
                Label codeLabel = new Label(code.getLiteral());
                codeLabel.setStyle(
                        "-fx-font-family: '" + MONO_FAMILY + "'; " +
                        "-fx-font-size: " + (fontSize - 1) + "; " +
                        "-fx-text-fill: -fx-high-contrast-text; " +
                        "-fx-background-color: derive(-back-like-color, -20%); " +
                        "-fx-background-radius: 4; " +
                        "-fx-padding: 1 5 1 5;");
                flow.getChildren().add(codeLabel);

            } else if (child instanceof SoftLineBreak) {
                flow.getChildren().add(new Text("\n"));

            } else if (child instanceof HardLineBreak) {
                flow.getChildren().add(new Text("\n"));

            } else if (child instanceof Link) {
                org.commonmark.node.Link link = (org.commonmark.node.Link) child;
                StringBuilder sb = new StringBuilder();
                collectPlainText(child, sb);
                String label = sb.toString();
                // Link text is the plain text of its children, or the raw destination when that is
                // empty; a destination URI.create rejects throws inside the click handler and is
                // only logged.
                Text t = new Text(label.isEmpty() ? link.getDestination() : label);
                t.setFont(Font.font(FONT_FAMILY, fontSize));
                t.setStyle("-fx-fill: #5ec4e6;");
                t.setUnderline(true);
                t.setCursor(Cursor.HAND);
                String url = link.getDestination();
                t.setOnMouseClicked(e -> {
                    try {
                        Desktop.getDesktop().browse(URI.create(url));
                    } catch (Exception ex) {
                        logger.warn("Failed to open URL: {}", url, ex);
                    }
                });
                flow.getChildren().add(t);

            } else {
                collectInlineNodes(child, flow, bold, italic, fontSize);
            }
        }
    }

    /**
     * Same walk with strikethrough forced on, but only Text and emphasis are treated specially;
     * every other node is descended into and only its Text children are drawn.
     */
    private void collectStrikethroughNodes(org.commonmark.node.Node parent, TextFlow flow,
                                            boolean bold, boolean italic, double fontSize) {
        for (org.commonmark.node.Node child = parent.getFirstChild(); child != null; child = child.getNext()) {
            if (child instanceof org.commonmark.node.Text) {
                String literal = ((org.commonmark.node.Text) child).getLiteral();
                flow.getChildren().add(createStyledText(literal, bold, italic, true, fontSize));
            } else if (child instanceof StrongEmphasis) {
                collectStrikethroughNodes(child, flow, true, italic, fontSize);
            } else if (child instanceof Emphasis) {
                collectStrikethroughNodes(child, flow, bold, true, fontSize);
            } else {
                collectStrikethroughNodes(child, flow, bold, italic, fontSize);
            }
        }
    }

    /**
     * Every text run uses the same family and fill; weight, posture, strike and size are the only
     * variations.
     */
    private Text createStyledText(String content, boolean bold, boolean italic,
                                   boolean strikethrough, double fontSize) {
        Text t = new Text(content);
        FontWeight weight = bold ? FontWeight.BOLD : FontWeight.NORMAL;
        FontPosture posture = italic ? FontPosture.ITALIC : FontPosture.REGULAR;
        t.setFont(Font.font(FONT_FAMILY, weight, posture, fontSize));
        t.setStyle("-fx-fill: -fx-high-contrast-text;");
        t.setStrikethrough(strikethrough);
        return t;
    }

    /**
     * Concatenates Text and inline code literals depth-first and ignores everything else, so
     * "**Hi** `x`" gives "Hi x"; links and table cells use this, losing their formatting.
     */
    private void collectPlainText(org.commonmark.node.Node node, StringBuilder sb) {
        if (node instanceof org.commonmark.node.Text) {
            sb.append(((org.commonmark.node.Text) node).getLiteral());
        } else if (node instanceof Code) {
            sb.append(((Code) node).getLiteral());
        }
        for (org.commonmark.node.Node child = node.getFirstChild(); child != null; child = child.getNext()) {
            collectPlainText(child, sb);
        }
    }

    /**
     * Top-level lists are inset 8 px and nested ones 16 px; nested insets add up because each
     * nested list sits inside its parent item's box.
     */
    private Node renderBulletList(BulletList list, int depth) {
        VBox box = new VBox(4);
        box.setPadding(new Insets(2, 0, 2, depth > 0 ? 16 : 8));
        for (org.commonmark.node.Node item = list.getFirstChild(); item != null; item = item.getNext()) {
            if (item instanceof ListItem) {
                box.getChildren().add(renderListItem((ListItem) item, bulletChar(depth), depth));
            }
        }
        return box;
    }

    private Node renderOrderedList(OrderedList list, int depth) {
        VBox box = new VBox(4);
        box.setPadding(new Insets(2, 0, 2, depth > 0 ? 16 : 8));
        // Numbering starts at the list's own start number, so a list beginning "3." renders 3.,
        // 4., 5.
        int number = list.getStartNumber();
        for (org.commonmark.node.Node item = list.getFirstChild(); item != null; item = item.getNext()) {
            if (item instanceof ListItem) {
                box.getChildren().add(renderListItem((ListItem) item, number + ".", depth));
                number++;
            }
        }
        return box;
    }

    /**
     * Renders one item: the first non-list child sits inline beside the prefix, later blocks go
     * full width below it, and nested lists render at depth + 1.
     */
    private Node renderListItem(ListItem item, String prefix, int depth) {
        VBox itemBox = new VBox(2);

        // Check if this is a task list item
        org.commonmark.node.Node firstChild = item.getFirstChild();
        if (firstChild instanceof Paragraph) {
            org.commonmark.node.Node firstInline = firstChild.getFirstChild();
            if (firstInline instanceof org.commonmark.node.Text) {
                String text = ((org.commonmark.node.Text) firstInline).getLiteral();
                // A first text starting with "[ ] ", "[x] " or "[X] " marks a task item; its
                // prefix becomes a ballot box and the four-character marker is cut from the parsed
                // node itself, which is harmless because every render reparses.
                if (text.startsWith("[ ] ") || text.startsWith("[x] ") || text.startsWith("[X] ")) {
                    // The character between the brackets is a space only for an unchecked box.
                    boolean checked = text.charAt(1) != ' ';
                    prefix = checked ? "\u2611" : "\u2610";
                    // Remove the checkbox text from display
                    ((org.commonmark.node.Text) firstInline).setLiteral(text.substring(4));
                }
            }
        }

        boolean first = true;
        for (org.commonmark.node.Node child = item.getFirstChild(); child != null; child = child.getNext()) {
            if (child instanceof BulletList) {
                itemBox.getChildren().add(renderBulletList((BulletList) child, depth + 1));
            } else if (child instanceof OrderedList) {
                itemBox.getChildren().add(renderOrderedList((OrderedList) child, depth + 1));
            } else if (first) {
                HBox row = new HBox(4);
                row.setAlignment(Pos.TOP_LEFT);
                Label prefixLabel = new Label(String.valueOf(prefix));
                prefixLabel.setStyle("-fx-text-fill: -fx-high-contrast-text; -fx-font-size: 13;");
                prefixLabel.setMinWidth(Region.USE_PREF_SIZE);
                TextFlow flow = new TextFlow();
                flow.setLineSpacing(2);
                collectInlineNodes(child, flow, false, false, FONT_SIZE);
                row.getChildren().addAll(prefixLabel, flow);
                itemBox.getChildren().add(row);
                first = false;
            } else {
                Node rendered = renderBlock(child, depth);
                if (rendered != null) {
                    itemBox.getChildren().add(rendered);
                }
            }
        }
        return itemBox;
    }

    /**
     * Bullets cycle with depth: 0 •, 1 ◦, 2 ▪, and depth 3 starts over at •.
     */
    private String bulletChar(int depth) {
        switch (depth % 3) {
            case 0: return "\u2022";
            case 1: return "\u25E6";
            default: return "\u25AA";
        }
    }

    /**
     * Quote children render at depth 0, so a list inside a quote starts with the top-level bullet
     * again.
     */
    private Node renderBlockQuote(BlockQuote quote) {
        VBox box = new VBox(4);
        box.setStyle("-fx-border-color: -alvetro-accent-blue; " +
                "-fx-border-width: 0 0 0 3; " +
                "-fx-padding: 6 10 6 14;");
        for (org.commonmark.node.Node child = quote.getFirstChild(); child != null; child = child.getNext()) {
            Node rendered = renderBlock(child, 0);
            if (rendered != null) {
                box.getChildren().add(rendered);
            }
        }
        return box;
    }

    // ── Table rendering ────────────────────────────────────────────

    private Node renderTable(TableBlock table) {
        GridPane grid = new GridPane();
        grid.setHgap(0);
        grid.setVgap(0);

        // The row counter is shared across sections, so body rows continue directly below the
        // header rows.
        int rowIndex = 0;
        for (org.commonmark.node.Node section = table.getFirstChild(); section != null; section = section.getNext()) {
            boolean isHeader = section instanceof TableHead;

            for (org.commonmark.node.Node row = section.getFirstChild(); row != null; row = row.getNext()) {
                if (!(row instanceof TableRow)) continue;
                int colIndex = 0;
                for (org.commonmark.node.Node cell = row.getFirstChild(); cell != null; cell = cell.getNext()) {
                    // Cells are placed left to right in source order; anything that is not a cell
                    // or row is skipped without advancing the counters.
                    if (!(cell instanceof TableCell)) continue;

                    Label cellLabel = new Label();
                    StringBuilder sb = new StringBuilder();
                    collectPlainText(cell, sb);
                    cellLabel.setText(sb.toString());
                    cellLabel.setPadding(new Insets(4, 8, 4, 8));
                    cellLabel.setMaxWidth(Double.MAX_VALUE);

                    if (isHeader) {
                        // Only right and bottom borders are drawn, so neighbouring cells share one
                        // line instead of doubling it.
                        cellLabel.setStyle("-fx-font-weight: bold; -fx-font-size: 12; " +
                                "-fx-text-fill: -fx-high-contrast-text; " +
                                "-fx-background-color: derive(-back-like-color, -10%); " +
                                "-fx-border-color: derive(-back-like-color, -25%); " +
                                "-fx-border-width: 0 1 1 0;");
                    } else {
                        cellLabel.setStyle("-fx-font-size: 12; " +
                                "-fx-text-fill: -fx-high-contrast-text; " +
                                "-fx-border-color: derive(-back-like-color, -25%); " +
                                "-fx-border-width: 0 1 1 0;");
                    }

                    grid.add(cellLabel, colIndex, rowIndex);
                    colIndex++;
                }
                rowIndex++;
            }
        }

        return grid;
    }

    private VBox createCodeBlock(String language, String code) {
        // Trimming removes the trailing newline the parser keeps, but also any leading indentation
        // on the first code line.
        String trimmedCode = code != null ? code.trim() : "";

        VBox codeBlockBox = new VBox();
        codeBlockBox.getStyleClass().add("chat-code-block");

        // Header
        HBox header = new HBox();
        header.getStyleClass().add("chat-code-header");
        header.setAlignment(Pos.CENTER_LEFT);
        header.setPadding(new Insets(4, 8, 4, 8));

        // Blank or missing fence info shows "code" as the language label.
        Label langLabel = new Label(language != null && !language.isEmpty() ? language : "code");
        langLabel.getStyleClass().add("chat-code-lang");

        Region headerSpacer = new Region();
        HBox.setHgrow(headerSpacer, Priority.ALWAYS);

        Button copyBtn = new Button();
        FontIcon copyIcon = new FontIcon(FontAwesome.CLIPBOARD);
        copyIcon.setIconSize(12);
        copyBtn.setGraphic(copyIcon);
        copyBtn.getStyleClass().add("chat-code-copy-btn");
        copyBtn.setOnAction(e -> copyToClipboard(trimmedCode));

        header.getChildren().addAll(langLabel, headerSpacer, copyBtn);

        // Code area (editable=false for native text selection)
        javafx.scene.control.TextArea codeArea = new javafx.scene.control.TextArea(trimmedCode);
        codeArea.setEditable(false);
        codeArea.setWrapText(false);
        codeArea.getStyleClass().add("chat-code-area");
        // The -1 limit keeps trailing empty lines in the count; rows are capped at 20, so 3 lines
        // show 3 rows and 50 lines show 20 with scrolling.
        int lineCount = trimmedCode.split("\n", -1).length;
        codeArea.setPrefRowCount(Math.min(lineCount, 20));

        codeBlockBox.getChildren().addAll(header, codeArea);
        return codeBlockBox;
    }

    private HBox createTypingDots() {
        HBox container = new HBox();
        container.setAlignment(Pos.CENTER_LEFT);
        container.setPadding(new Insets(2, 0, 2, 0));

        Label dotsLabel = new Label(".");
        dotsLabel.setStyle("-fx-text-fill: -fx-high-contrast-text; -fx-min-width: 18;");

        // A 1.2 s loop showing one, two, then three dots at 0, 400 and 800 ms; the empty last
        // frame holds three dots for 400 ms before restarting.
        dotsTimeline = new Timeline(
                new KeyFrame(Duration.ZERO, e -> dotsLabel.setText(".")),
                new KeyFrame(Duration.millis(400), e -> dotsLabel.setText("..")),
                new KeyFrame(Duration.millis(800), e -> dotsLabel.setText("...")),
                new KeyFrame(Duration.millis(1200))
        );
        dotsTimeline.setCycleCount(Timeline.INDEFINITE);
        dotsTimeline.play();

        container.getChildren().add(dotsLabel);
        return container;
    }

    private void stopTypingAnimation() {
        if (dotsTimeline != null) {
            dotsTimeline.stop();
            dotsTimeline = null;
        }
    }

    /**
     * Stops the dots, any pending debounced render and every proposal countdown; listeners on the
     * message stay attached.
     */
    public void dispose() {
        stopTypingAnimation();
        if (renderDebounce != null) {
            renderDebounce.stop();
        }
        for (AnimationTimer t : proposalTimers) {
            t.stop();
        }
        proposalTimers.clear();
    }

    /**
     * Callback the cell uses to submit a thumbs up/down. Returns a future
     * completed on success / exceptionally on failure (the cell shows an
     * inline error + keeps the box open).
     */
    @FunctionalInterface
    public interface FeedbackSubmitter {
        /**
         * Called from the Send button on the FX thread with the armed vote and the raw comment
         * text, which may be empty.
         */
        CompletableFuture<Void> submit(ChatMessage message, FeedbackType type, String comment);
    }
}
