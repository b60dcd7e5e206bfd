package pro.alvetro.components.chat.ui;

import java.io.File;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Duration;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.chat.ChatApiClient;
import pro.alvetro.domain.chat.ChatAttachment;
import pro.alvetro.domain.chat.ChatMessage;
import pro.alvetro.domain.chat.ChatThread;
import pro.alvetro.domain.chat.FeedbackType;

/**
 * State of one conversation with a single agent. Async results are moved back onto the JavaFX
 * application thread with Platform.runLater before they touch properties or lists.
 */
public class ChatViewModel {

    private static final Logger logger = LogManager.getLogger(ChatViewModel.class);

    private final ObjectProperty<ChatThread> currentThread = new SimpleObjectProperty<>();
    private final ObservableList<ChatMessage> messages = FXCollections.observableArrayList();
    private final BooleanProperty loading = new SimpleBooleanProperty(false);
    private final StringProperty inputText = new SimpleStringProperty("");
    private final ObservableList<ChatAttachment> pendingAttachments = FXCollections.observableArrayList();
    private final BooleanProperty hasUploadingAttachment = new SimpleBooleanProperty(false);

    /** Whether the server's AI-usage budget is exhausted. The server is authoritative —
     *  {@link #sendMessage()} refuses to dispatch while this is true regardless of what the UI
     *  tried. Re-checked after every completed answer. */
    private final BooleanProperty budgetExhausted = new SimpleBooleanProperty(false);

    private final ChatApiClient apiClient;
    private final String agentKey;
    /**
     * One ephemeral KB root is shared by all attachments queued for the next turn. It is created
     * by the first attach and dropped after a send or reset.
     */
    private ChatApiClient.EphemeralRoot pendingTurnRoot;

    /** Streaming state: chunks are appended to {@link #streamBuffer} as they arrive and
     *  flushed into {@link #streamingMsg} ~50ms after the latest chunk, or when a step or the
     *  stream ends. {@link #currentTurn} identifies the active turn so stale callbacks are dropped. */
    private int currentTurn = 0;
    private final StringBuilder streamBuffer = new StringBuilder();
    private ChatMessage streamingMsg;
    private PauseTransition contentFlush;

    /** Builds the opening hand-off for the FIRST dispatched query of a fresh thread. Returns
     *  null when there's nothing to add. */
    private Supplier<String> openingContextSupplier;
    /** Set when a new thread is created and cleared the first time {@link #dispatchQuery} runs,
     *  so the hand-off rides on the first turn of a fresh conversation. */
    private boolean openingContextPending;

    /** Canonical agent key of the Configurator portal. A fresh chat against it gets an automatic
     *  localized first message so it talks in the user's language from the start; every other agent
     *  just waits for the user. */
    private static final String CONFIGURATOR_AGENT_KEY = "Ace.Configurator.Playback";

    public ChatViewModel(String agentKey) {
        this.apiClient = ChatApiClient.getInstance();
        this.agentKey = agentKey;
    }

    public void setOpeningContextSupplier(Supplier<String> supplier) {
        this.openingContextSupplier = supplier;
    }

    public void startNewThread() {
        startNewThread(false);
    }

    /**
     * Creates a fresh thread.
     *
     * @param autoKickoff when true AND the agent is the Configurator portal, the view model itself
     *                    sends an automatic first message in the user's language so the agent replies
     *                    in that language from the very first turn. The message is dispatched
     *                    internally and never appended to the visible list. Non-Configurator agents
     *                    ignore the flag and just wait for the user.
     *                    <p>Because the message goes through the normal dispatch path, if it fails
     *                    the user sees the normal "assistant temporarily unavailable" answer.
     */
    public void startNewThread(boolean autoKickoff) {
        logger.info("Creating new chat thread for agent '{}' (kickoff={})...", agentKey, autoKickoff);
        // Loading stays true until the create call completes, so sendMessage ignores input in
        // between.
        loading.set(true);
        // Clearing also bumps the turn counter, so an answer still streaming for the old thread is
        // dropped.
        clearConversationState();
        apiClient.createThread(agentKey).whenComplete((result, error) -> Platform.runLater(() -> {
            loading.set(false);
            // On failure currentThread stays null, so dispatchQuery will not send until a thread
            // exists.
            if (error != null) {
                logger.error("Failed to create thread for agent '{}'", agentKey, error);
                return;
            }
            logger.info("Thread created: uuid={} (agent={})", result.getUuid(), agentKey);
            currentThread.set(result);
            openingContextPending = true;   // hand-off rides on this thread's first turn
            // Every new thread re-reads the budget, so an exhausted flag from earlier can clear.
            refreshBudget();

            if (autoKickoff) {
                String init = kickoffMessage(agentKey);
                if (init != null) {
                    logger.info("Sending hidden kickoff message for agent '{}'", agentKey);
                    // hiddenUser=true → the opener is never shown as a user bubble.
                    dispatchQuery(init, true, List.of(), List.of());
                }
            }
        }));
    }

    /**
     * Drops the current thread and clears the visible message list + pending attachments,
     * but does NOT create a new thread on the server. The chat returns to its pre-thread
     * state where {@code currentThread} is null.
     */
    public void resetConversation() {
        clearConversationState();
        // Reset after clearing because a turn cut off mid-stream never reaches its completion
        // callback (the turn check drops it), which would leave loading stuck at true.
        loading.set(false);
    }

    private void clearConversationState() {
        // Cancel any in-flight stream so its async callbacks can't write into the transcript
        // we're about to clear (or into the next conversation's message).
        invalidateActiveTurn();
        messages.clear();
        currentThread.set(null);
        pendingAttachments.clear();
        hasUploadingAttachment.set(false);
        // The next attachment creates a fresh root.
        pendingTurnRoot = null;
        openingContextPending = false;
    }

    /**
     * The hidden first message auto-sent when a fresh Configurator chat opens. Written in English,
     * naming the user's default-locale display language as the language to reply in. Returns null
     * for non-Configurator agents so they stay quiet until the user types.
     */
    private static String kickoffMessage(String agentKey) {
        if (!CONFIGURATOR_AGENT_KEY.equals(agentKey)) return null;
        // Language name in English, e.g. a French default locale gives "French". A locale with no
        // language gives a blank name, which falls back to the plain opener.
        String language = java.util.Locale.getDefault().getDisplayLanguage(java.util.Locale.ENGLISH);
        if (language == null || language.isBlank()) {
            return "Let's start.";
        }
        return "Let's start. Please reply in " + language + " for the rest of this conversation.";
    }

    /* ============================ Attachments ============================ */

    public void attachFile(File file) {
        if (file == null || !file.exists()) {
            logger.warn("attachFile: invalid file");
            return;
        }
        ChatAttachment attachment = new ChatAttachment(file);
        pendingAttachments.add(attachment);
        // Recomputed at once, so sending is blocked while the new attachment is uploading or
        // indexing.
        recomputeUploadingFlag();

        // The callback runs on whichever thread completes the future, so UI writes go through
        // runLater.
        ensurePendingTurnRoot().whenComplete((root, err) -> {
            // A null root is treated the same as an error.
            if (err != null || root == null) {
                Platform.runLater(() -> {
                    logger.error("Failed to create ephemeral KB root", err);
                    attachment.setStatus(ChatAttachment.Status.FAILED);
                    attachment.setErrorMessage(err != null ? err.getMessage() : "no root");
                    recomputeUploadingFlag();
                });
                return;
            }
            // Three-phase progress: bytes sent → backend indexing → ready.
            // Property writes are funnelled onto the JavaFX application thread.
            apiClient.uploadDocument(
                    root.rootId(),
                    root.folderId(),
                    file,
                    () -> Platform.runLater(() -> attachment.setStatus(ChatAttachment.Status.INDEXING)),
                    progress -> Platform.runLater(() -> attachment.setProgress(progress))
            ).whenComplete((documentId, uploadErr) -> Platform.runLater(() -> {
                // A removed attachment still gets its status set here. It is no longer in
                // pendingAttachments, so the flag ignores it.
                if (uploadErr != null) {
                    logger.error("Upload failed for {}", file.getName(), uploadErr);
                    attachment.setStatus(ChatAttachment.Status.FAILED);
                    attachment.setErrorMessage(uploadErr.getMessage());
                } else {
                    attachment.setDocumentId(documentId);
                    // Forced to 1.0 so the bar reads complete whatever the last reported progress
                    // was.
                    attachment.setProgress(1.0);
                    attachment.setStatus(ChatAttachment.Status.READY);
                    logger.info("Attachment ready: {} → {}", file.getName(), documentId);
                }
                recomputeUploadingFlag();
            }));
        });
    }

    public void removeAttachment(ChatAttachment attachment) {
        // This only drops the entry; upload callbacks still run against the object.
        pendingAttachments.remove(attachment);
        recomputeUploadingFlag();
    }

    private void recomputeUploadingFlag() {
        // Only uploading or indexing attachments block sending; failed and ready ones do not.
        boolean any = pendingAttachments.stream().anyMatch(a ->
                a.getStatus() == ChatAttachment.Status.UPLOADING
                        || a.getStatus() == ChatAttachment.Status.INDEXING);
        hasUploadingAttachment.set(any);
    }

    private CompletableFuture<ChatApiClient.EphemeralRoot> ensurePendingTurnRoot() {
        if (pendingTurnRoot != null) {
            return CompletableFuture.completedFuture(pendingTurnRoot);
        }
        return apiClient.createEphemeralRoot().thenApply(root -> {
            // Cached so later attachments for the same turn reuse this root.
            pendingTurnRoot = root;
            return root;
        });
    }

    /* ============================ Send ============================ */

    public void sendMessage() {
        // One turn at a time. This also blocks sending while a thread is being created.
        if (loading.get()) return;
        // Server is authoritative: never dispatch a query the budget endpoint has reported as
        // exhausted.
        if (budgetExhausted.get()) {
            logger.info("sendMessage blocked: AI usage budget exhausted");
            return;
        }
        if (hasUploadingAttachment.get()) {
            logger.info("sendMessage blocked: attachments still uploading");
            return;
        }

        String text = inputText.get();
        boolean hasText = text != null && !text.isBlank();
        // Failed attachments stay in the list and are not sent; only READY ones go with this turn.
        List<ChatAttachment> ready = pendingAttachments.stream()
                .filter(a -> a.getStatus() == ChatAttachment.Status.READY)
                .collect(Collectors.toList());
        // Nothing to send, so the input is left as it is.
        if (!hasText && ready.isEmpty()) return;

        List<String> docIds = ready.stream().map(ChatAttachment::getDocumentId).collect(Collectors.toList());
        List<String> attachmentNames = ready.stream().map(ChatAttachment::getFileName).collect(Collectors.toList());

        // Input and sent attachments are cleared before dispatch, so a second click cannot resend
        // them.
        inputText.set("");
        pendingAttachments.removeAll(ready);
        recomputeUploadingFlag();
        // The sent documents belong to this turn, so the next attachment starts a new root.
        pendingTurnRoot = null;

        // The text the user actually typed (hasText → text, else "") drives the bubble; the
        // dispatcher owns the opening-context hand-off on the first turn.
        dispatchQuery(hasText ? text : "", false, docIds, attachmentNames);
    }

    /**
     * Single helper that opens the assistant bubble + thinking dots, fires
     * {@link ChatApiClient#askStream}, and routes chunk / agent_info / tool_status events through
     * the shared stream buffer. Used by:
     * <ul>
     *   <li>{@link #sendMessage} for a real user turn (carries any pending attachments + the
     *       opening context if {@link #openingContextPending} is set)</li>
     *   <li>{@link #startNewThread(boolean)} to deliver the hidden kickoff message</li>
     * </ul>
     *
     * @param text             the query text
     * @param hiddenUser       when true, no bubble is added for the user
     * @param attachmentDocIds ids of attachments to ground the turn on (empty list to skip)
     * @param attachmentNames  display names for those attachments (for the bubble footer)
     */
    private void dispatchQuery(String text,
                               boolean hiddenUser,
                               List<String> attachmentDocIds,
                               List<String> attachmentNames) {
        ChatThread thread = currentThread.get();
        if (thread == null) {
            logger.warn("dispatchQuery called but no active thread");
            return;
        }

        // Capture the "fresh conversation" flag before appendOpeningContextOnce clears it, so the
        // failure path below knows whether to re-arm the opening context for a retry.
        boolean firstDispatchThisConversation = openingContextPending;
        // Appends the opening context on the first turn (clears the flag even when the supplier
        // returns null).
        String textToSend = appendOpeningContextOnce(text);

        logger.info("Sending message on thread {} (hiddenUser={}, attachments={}): {}",
                thread.getUuid(), hiddenUser, attachmentDocIds.size(), textToSend);

        if (!hiddenUser) {
            // The bubble shows the typed text, not textToSend, so the opening context never
            // appears in the transcript.
            ChatMessage userMsg = new ChatMessage(null, thread.getUuid(), "user", text, LocalDateTime.now());
            for (String name : attachmentNames) {
                userMsg.addAttachmentName(name);
            }
            messages.add(userMsg);
        }

        // Add the empty assistant message that will be filled as the stream arrives. Thinking=true
        // shows the bouncing-dots placeholder.
        ChatMessage assistantMsg = new ChatMessage(null, thread.getUuid(), "assistant", "", LocalDateTime.now());
        assistantMsg.setThinking(true);
        messages.add(assistantMsg);
        loading.set(true);

        // Pre-increment gives this dispatch its own turn id, which every callback below compares
        // against.
        int turn = ++currentTurn;
        streamingMsg = assistantMsg;
        // The buffer holds the whole answer so far, not a delta. Each flush replaces the message
        // content with it.
        streamBuffer.setLength(0);
        // Stops a flush still pending from the previous turn, since the buffer was just emptied
        // for this one.
        if (contentFlush != null) contentFlush.stop();

        apiClient.askStream(
                thread.getUuid(),
                textToSend,
                agentKey,
                attachmentDocIds,
                chunk -> Platform.runLater(() -> {
                    // Each chunk lands on the JavaFX application thread and is appended into the
                    // shared buffer; the PauseTransition pushes the buffer into the message
                    // (see flushContent()).
                    if (turn != currentTurn) return; // stale stream from a discarded conversation
                    logger.debug("Received text chunk (len={})", chunk.length());
                    streamBuffer.append(chunk);
                    scheduleContentFlush();
                }),
                agentName -> onTurn(turn, () -> {
                    logger.debug("Received agent_info: '{}'", agentName);
                    assistantMsg.addAgentStatus(agentName);
                }),
                toolLabel -> onTurn(turn, () -> {
                    logger.debug("Received tool usage: '{}'", toolLabel);
                    assistantMsg.addToolStatus(toolLabel);
                }),
                // step start / step end → thinking indicator + tool-badge clearing.
                () -> onTurn(turn, () -> {
                    logger.debug("Step started — enabling thinking indicator");
                    assistantMsg.setThinking(true);
                }),
                () -> onTurn(turn, () -> {
                    logger.debug("Step finished — clearing tool badges + thinking");
                    // The text buffered during the step is flushed before the badges clear, so it
                    // is visible when the step ends.
                    flushContent();
                    assistantMsg.clearToolStatus();
                    assistantMsg.setThinking(false);
                }),
                config -> onTurn(turn, () -> {
                    logger.info("Received config proposal (keys={})", config.fieldNames());
                    assistantMsg.addConfigProposal(config);
                }),
                () -> onTurn(turn, () -> {
                    flushContent(); // settle any remaining buffered characters into the bubble
                    loading.set(false);
                    assistantMsg.setThinking(false);
                    logger.info("Stream completed. Final assistant content length: {}", assistantMsg.getContent().length());
                    // The uuid is resolved only after a successful stream, so feedback stays
                    // disabled on failed turns.
                    resolveAssistantMessageUuid(assistantMsg, thread.getUuid());
                    // The turn may have consumed the last of the budget — refresh the exhausted state.
                    refreshBudget();
                })
        ).exceptionally(throwable -> {
            // Log a one-line warning with the root cause; the full stack goes to debug.
            Throwable cause = throwable;
            while (cause.getCause() != null && cause.getCause() != cause) cause = cause.getCause();
            final String causeMsg = cause.getClass().getSimpleName() + ": " + cause.getMessage();
            Platform.runLater(() -> {
                // Stale failures are dropped the same way stale chunks are.
                if (turn != currentTurn) return;
                if (contentFlush != null) contentFlush.stop();
                loading.set(false);
                assistantMsg.setThinking(false);
                logger.warn("Assistant response failed on thread {} (agent {}): {}",
                        thread.getUuid(), agentKey, causeMsg);
                logger.debug("Assistant response failure — full trace", throwable);
                // Replaces any partial text already shown. Text still in the buffer is discarded
                // because the flush was stopped above.
                assistantMsg.setContent("Sorry — the assistant is temporarily unavailable. Please try again.");
                // Re-arm the first-query hand-off so the retry still carries the opening context.
                if (firstDispatchThisConversation) {
                    // Re-armed only when this dispatch consumed the flag. The retry is a new
                    // sendMessage on the same thread.
                    openingContextPending = true;
                }
            });
            // The future's value is unused; returning null just completes it normally.
            return null;
        });
    }

    /** Returns {@code text} followed by the opening-context block on the first turn of a fresh
     *  thread; returns {@code text} unchanged otherwise. Clears {@link #openingContextPending}
     *  as a side-effect so the hand-off is consumed once. */
    private String appendOpeningContextOnce(String text) {
        if (!openingContextPending) return text;
        openingContextPending = false;
        // The flag is already cleared, so a supplier set later will not apply to this thread.
        if (openingContextSupplier == null) return text;
        String context = openingContextSupplier.get();
        if (context == null || context.isBlank()) return text;
        // Example: text "Hi" and context "X" give "Hi  \nX"; a blank text sends the context alone.
        return (text == null || text.isBlank()) ? context : text + "  \n" + context;
    }

    /** Runs an action only when {@code turn} is still the active turn. Every stream callback is
     *  scoped this way so a discarded conversation's late events are dropped instead of landing
     *  in the next conversation's thinking / tool-badge state. */
    private void onTurn(int turn, Runnable action) {
        Platform.runLater(() -> {
            // The check runs on the FX thread, where currentTurn is changed, so the comparison
            // sees the latest turn.
            if (turn == currentTurn) action.run();
        });
    }

    // ===================== Stream buffering =======================

    /** Resets / restarts the {@link #contentFlush} pause so its callback fires ~50ms after the
     *  most recent chunk. The PauseTransition is created once and replayed when new chunks arrive. */
    private void scheduleContentFlush() {
        if (contentFlush == null) {
            contentFlush = new PauseTransition(Duration.millis(50));
            contentFlush.setOnFinished(e -> flushContent());
        }
        // Restarting the 50 ms timer on every chunk means text appears only when chunks pause for
        // 50 ms, or when a step or the stream ends. Chunks arriving every 20 ms stay buffered
        // until a gap.
        contentFlush.playFromStart();
    }

    /** Pushes the currently buffered text into the streaming message at once. Called by
     *  {@link #contentFlush} when the inter-chunk pause elapses, and directly when a step or
     *  the stream finishes. */
    private void flushContent() {
        if (contentFlush != null) contentFlush.stop();
        // streamingMsg is null after invalidateActiveTurn, so a late flush writes nothing.
        if (streamingMsg != null) {
            streamingMsg.setContent(streamBuffer.toString());
        }
    }

    /** Stops the pending flush and bumps {@link #currentTurn} so any in-flight callbacks from
     *  the previous turn no-op against the cleared transcript. */
    private void invalidateActiveTurn() {
        // Incrementing instead of resetting means an old turn id never matches again.
        currentTurn++;
        if (contentFlush != null) contentFlush.stop();
        streamingMsg = null;
        streamBuffer.setLength(0);
    }

    /**
     * Refreshes the {@link #budgetExhausted} flag from the server. The server is authoritative;
     * this is just a UI mirror. Failures are logged and swallowed (fail-open): a transient
     * error must not lock the user out.
     */
    public void refreshBudget() {
        apiClient.checkBudget().whenComplete((allowed, err) -> Platform.runLater(() -> {
            if (err != null) {
                logger.warn("Budget check failed; leaving assistant enabled", err);
                return;
            }
            // Only Boolean.TRUE means allowed; null or false count as exhausted. An error leaves
            // the previous value unchanged.
            boolean exhausted = !Boolean.TRUE.equals(allowed);
            budgetExhausted.set(exhausted);
            if (exhausted) {
                logger.info("AI usage budget exhausted — new questions blocked for agent '{}'", agentKey);
            }
        }));
    }

    /**
     * After a turn completes, fetches the latest assistant message uuid so feedback can be
     * recorded for the message. Failures are non-fatal — the bubble stays usable, just without
     * feedback.
     */
    private void resolveAssistantMessageUuid(ChatMessage assistantMsg, String threadUuid) {
        // Takes whatever the server reports as the thread's latest assistant message and binds it
        // to this bubble.
        apiClient.getLatestAssistantMessageUuid(threadUuid).whenComplete((uuid, err) ->
                Platform.runLater(() -> {
                    if (err == null && uuid != null) {
                        assistantMsg.setUuid(uuid);
                        assistantMsg.setFeedbackEnabled(true);
                        logger.info("Assistant message uuid resolved for feedback: {}", uuid);
                    } else {
                        // The exception is an extra argument after the single placeholder, so
                        // Log4j logs it as the throwable.
                        logger.warn("Could not resolve assistant message uuid for feedback (thread {})",
                                threadUuid, err != null ? err : new IllegalStateException("no assistant message returned"));
                    }
                }));
    }

    /**
     * Submits feedback for {@code message}. On success records what was submitted on the
     * message; on error logs a warning. Fails immediately if the message uuid isn't known yet.
     */
    public CompletableFuture<Void> submitFeedback(ChatMessage message, FeedbackType type, String comment) {
        String messageUuid = message.getUuid();
        if (messageUuid == null) {
            logger.warn("submitFeedback called before the message uuid was resolved");
            // Returned as a failed future rather than thrown, so callers handle this the same way
            // as a server failure.
            return CompletableFuture.failedFuture(new IllegalStateException("Message id not available yet"));
        }
        return apiClient.submitFeedback(messageUuid, type, comment)
                .whenComplete((v, err) -> Platform.runLater(() -> {
                    if (err != null) {
                        logger.warn("Feedback submit failed for message {}", messageUuid, err);
                    } else {
                        // Recorded only after the server accepts. On failure the message keeps its
                        // previous feedback state.
                        message.setSubmittedFeedback(type);
                        logger.info("Feedback '{}' submitted for message {}", type.apiValue(), messageUuid);
                    }
                }));
    }

    /* ============================ Getters ============================ */

    /** UI-bindable mirror of the server-reported budget exhaustion state. */
    public BooleanProperty budgetExhaustedProperty() {
        return budgetExhausted;
    }

    public ObjectProperty<ChatThread> currentThreadProperty() {
        return currentThread;
    }

    public ObservableList<ChatMessage> getMessages() {
        return messages;
    }

    public BooleanProperty loadingProperty() {
        return loading;
    }

    public StringProperty inputTextProperty() {
        return inputText;
    }

    public String getAgentKey() {
        return agentKey;
    }

    public ObservableList<ChatAttachment> getPendingAttachments() {
        return pendingAttachments;
    }

    public BooleanProperty hasUploadingAttachmentProperty() {
        return hasUploadingAttachment;
    }
}
