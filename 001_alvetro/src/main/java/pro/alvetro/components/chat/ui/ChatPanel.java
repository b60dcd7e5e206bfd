package pro.alvetro.components.chat.ui;

import java.awt.Desktop;
import java.net.URI;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.Tooltip;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.auth.Auth0Service;
import pro.alvetro.components.auth.ui.AccountChip;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.chat.ChatAttachment;
import pro.alvetro.domain.chat.ChatMessage;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Main side panel composing the chat UI: toolbar, message area, and input area.
 * Can be embedded in any container (e.g. a sidebar).
 *
 * <p>{@link #setContentMaxWidth(double)} caps the toolbar/input/messages inner column
 * width so message bubbles and the composer don't sprawl on wide screens.
 */
public class ChatPanel extends StackPane {

    private static final Logger logger = LogManager.getLogger(ChatPanel.class);

    private static final String SIGN_UP_URL = "https://my.contoso.example/register";

    private final VirtualDeviceFX device;
    private final ChatViewModel viewModel;
    private final Intro intro;
    private final Welcome welcome;
    private final ChangeListener<Boolean> authListener;

    private BorderPane chatPane;
    private VBox messagesBox;
    private ScrollPane scrollPane;
    private FlowPane attachmentsStrip;
    private HBox inputRow;
    private AccountChip accountChip;

    private double contentMaxWidth = Double.MAX_VALUE;

    /**
     * {@code true} while the view should keep tracking the bottom edge of
     * the conversation. Re-engaged when the scroll position reaches the
     * bottom again (or when a new message is added); released as soon as
     * the user scrolls up so that layout growth no longer jumps the
     * viewport to the newest message.
     */
    private boolean stickToBottom = true;

    /**
     * {@code true} between a mouse button being pressed on the scroll area
     * and being released. Lets us tell user-driven scrolling (which must
     * release the stick) apart from layout reflowing under a stationary
     * viewport.
     */
    private boolean userInteracting = false;

    public ChatPanel(VirtualDeviceFX device, String agentKey, Runnable onClose) {
        this(device, agentKey, onClose, null, null);
    }

    public ChatPanel(VirtualDeviceFX device, String agentKey, Runnable onClose, Intro intro) {
        this(device, agentKey, onClose, intro, null);
    }

    public ChatPanel(VirtualDeviceFX device,
                     String agentKey,
                     Runnable onClose,
                     Intro intro,
                     Welcome welcome) {
        // The device is not used by the panel itself; it is handed to every ChatMessageCell that
        // renders a message.
        this.device = device;
        this.viewModel = new ChatViewModel(agentKey);
        this.intro = intro;
        this.welcome = welcome;

        getStyleClass().add("chat-panel");

        chatPane = new BorderPane();
        chatPane.getStyleClass().add("chat-pane");
        chatPane.setTop(createToolbar(onClose));
        chatPane.setCenter(createMessageArea());
        chatPane.setBottom(createInputArea());

        // Full-window drop overlay — hidden until a drag carrying files enters
        // this panel. Sits above the chat column so users see where the drop
        // will land.
        StackPane dropOverlay = createDropOverlay();
        dropOverlay.setVisible(false);
        dropOverlay.setManaged(false);
        dropOverlay.setMouseTransparent(true);
        getChildren().addAll(chatPane, dropOverlay);
        installDragAndDrop(dropOverlay);

        String css = getClass().getClassLoader().getResource("style/Chat.css").toExternalForm();
        getStylesheets().add(css);

        // When the user signs in mid-session while no thread exists yet,
        // auto-start a thread so the input area becomes usable. The intro
        // flow relies on its own start buttons instead.
        Auth0Service auth = Auth0Service.getInstance();
        // The listener is kept in a field so dispose() can remove this exact instance from the
        // shared Auth0Service property. The work is moved to the FX thread because it starts a
        // thread and changes bound UI state, whichever thread flips the flag.
        authListener = (obs, wasAuth, isAuth) ->
            ThreadHelper.moveToFXThread(this::autoStartThreadIfAuthenticated);
        // The singleton now holds a reference to this panel through the lambda until dispose()
        // removes it.
        auth.authenticatedProperty().addListener(authListener);

        // If the user is already signed in when the panel is constructed, set
        // up a chat thread straight away — except for the intro flow, which
        // has an explicit entry point.
        if (intro == null && auth.isAuthenticated()) {
            // Only the constructor and autoStartThreadIfAuthenticated start a thread without a
            // click. Both skip the intro flow.
            viewModel.startNewThread();
        }
    }

    public ChatViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Caps the width of the toolbar/input/messages inner column, including
     * the message column inside the scroll pane and the attachments strip.
     */
    public void setContentMaxWidth(double w) {
        // The field is read by createMessageArea and createInputArea during construction, so it is
        // uncapped (Double.MAX_VALUE) at build time. Later calls have to push the new cap onto
        // each built node below.
        this.contentMaxWidth = w;
        if (chatPane != null) {
            chatPane.setMaxWidth(w);
        }
        if (messagesBox != null) {
            messagesBox.setMaxWidth(w);
        }
        if (inputRow != null) {
            inputRow.setMaxWidth(w);
        }
        if (attachmentsStrip != null) {
            attachmentsStrip.setMaxWidth(w);
        }
    }

    /**
     * Call this when the panel is discarded. Otherwise the Auth0Service singleton keeps the panel
     * reachable and keeps calling autoStartThreadIfAuthenticated on every sign-in change.
     */
    public void dispose() {
        Auth0Service.getInstance().authenticatedProperty().removeListener(authListener);
        if (accountChip != null) {
            accountChip.dispose();
        }
    }

    private void autoStartThreadIfAuthenticated() {
        // The intro flow has its own explicit start buttons, so we only
        // auto-start when the pane is showing the regular chat UI.
        if (intro != null) {
            return;
        }
        // The listener fires on sign-out as well as sign-in, so the state is read again here. The
        // null-thread check keeps an existing conversation from being replaced when the user signs
        // in again.
        if (Auth0Service.getInstance().isAuthenticated() && viewModel.currentThreadProperty().get() == null) {
            viewModel.startNewThread();
        }
    }

    private HBox createToolbar(Runnable onClose) {
        HBox toolbar = new HBox(8);
        toolbar.getStyleClass().add("chat-toolbar");
        toolbar.setAlignment(Pos.CENTER_LEFT);
        toolbar.setPadding(new javafx.geometry.Insets(6, 8, 6, 8));

        Label title = new Label(intro != null ? intro.title() : "AI Assistant");
        title.getStyleClass().add("chat-title");

        Region spacer = new Region();
        HBox.setHgrow(spacer, javafx.scene.layout.Priority.ALWAYS);

        // New thread button: with an intro, resets the conversation back to
        // the intro screen; for generic chat it starts a fresh thread.
        Button newThreadBtn = new Button();
        FontIcon plusIcon = new FontIcon(FontAwesome.PLUS);
        plusIcon.setIconSize(12);
        newThreadBtn.setGraphic(plusIcon);
        newThreadBtn.getStyleClass().add("chat-new-thread-btn");
        newThreadBtn.setTooltip(new Tooltip("New thread"));
        newThreadBtn.setOnAction(e -> {
            if (intro != null) {
                viewModel.resetConversation();
            } else {
                viewModel.startNewThread();
            }
        });
        // While signed out the button stays disabled, so neither resetConversation nor
        // startNewThread runs without an account.
        newThreadBtn.disableProperty().bind(Auth0Service.getInstance().authenticatedProperty().not());

        // The shared account chip.
        accountChip = new AccountChip(true);

        toolbar.getChildren().addAll(title, spacer, newThreadBtn, accountChip);

        if (onClose != null) {
            Button closeBtn = new Button();
            closeBtn.getStyleClass().add("chat-close-btn");
            FontIcon chevron = new FontIcon(FontAwesome.CHEVRON_RIGHT);
            chevron.setIconSize(12);
            closeBtn.setGraphic(chevron);
            closeBtn.setTooltip(new Tooltip("Close assistant"));
            closeBtn.setOnAction(e -> onClose.run());
            toolbar.getChildren().add(closeBtn);
        }

        return toolbar;
    }

    private VBox createMessageArea() {
        VBox area = new VBox();
        area.getStyleClass().add("chat-messages-area");

        // messagesBox holds the actual chat messages. The ScrollPane fits to
        // width; the scrollbar kicks in once content exceeds the viewport.
        messagesBox = new VBox(4);
        messagesBox.setPadding(new javafx.geometry.Insets(8));
        messagesBox.setMaxWidth(contentMaxWidth);

        // Center messagesBox horizontally. The wrapper VBox fills the
        // ScrollPane viewport width (fitToWidth); Pos.TOP_CENTER centers the
        // capped message column without shifting anything downward.
        VBox messagesCenterer = new VBox(messagesBox);
        messagesCenterer.setAlignment(Pos.TOP_CENTER);

        scrollPane = new ScrollPane(messagesCenterer);
        scrollPane.setFitToWidth(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        // ALWAYS so the ScrollPane takes whatever the VBox has left after
        // the other children.
        VBox.setVgrow(scrollPane, javafx.scene.layout.Priority.ALWAYS);

        // Mutually-exclusive sub-areas:
        // - Generic chat signed-in-no-thread: brief "Starting new conversation..."
        // - With intro, signed-in-no-thread: intro/landing with start + describe
        // - Not signed in: full-pane Sign-in button
        // Once a thread exists, these hide and the scroll pane shows.
        Auth0Service auth = Auth0Service.getInstance();
        Node landingPane = (intro != null) ? createIntroPane(intro) : createStartingPane();
        // Panes visible for each state: signed out shows signInPane only; signed in with no thread
        // shows landingPane only; signed in with a thread shows the welcome pane or the scroll
        // pane. No two of these bindings are true at once.
        landingPane.visibleProperty().bind(
            auth.authenticatedProperty().and(viewModel.currentThreadProperty().isNull()));
        // Managed follows visible, so a hidden pane takes no space in the VBox and the one visible
        // pane gets the full height.
        landingPane.managedProperty().bind(landingPane.visibleProperty());

        Node signInPane = createSignInPane();
        signInPane.visibleProperty().bind(auth.authenticatedProperty().not());
        signInPane.managedProperty().bind(signInPane.visibleProperty());

        // Optional welcome screen (suggested prompts). When supplied, it
        // replaces the transcript while signed in with a thread that has no
        // messages yet.
        BooleanBinding signedInWithThread = auth.authenticatedProperty()
            .and(viewModel.currentThreadProperty().isNotNull());
        Node welcomePane = null;
        if (welcome != null) {
            welcomePane = createWelcomePane(welcome);
            VBox.setVgrow(welcomePane, javafx.scene.layout.Priority.ALWAYS);
            BooleanBinding conversationEmpty = Bindings.isEmpty(viewModel.getMessages());
            welcomePane.visibleProperty().bind(signedInWithThread.and(conversationEmpty));
            welcomePane.managedProperty().bind(welcomePane.visibleProperty());
            // With a welcome screen the transcript also waits for the first message. Both
            // conditions derive from the same binding, so exactly one of welcome and transcript
            // shows while signed in with a thread.
            scrollPane.visibleProperty().bind(signedInWithThread.and(conversationEmpty.not()));
        } else {
            scrollPane.visibleProperty().bind(signedInWithThread);
        }
        scrollPane.managedProperty().bind(scrollPane.visibleProperty());

        // Track whether the user is currently anchored at the bottom of the
        // chat. Used to keep the view sticky while a message streams in
        // without yanking the user back if they've scrolled up to read
        // history.
        scrollPane.addEventFilter(javafx.scene.input.ScrollEvent.SCROLL, e -> {
            // The user is intentionally leaving the bottom — drop the stick.
            if (e.getDeltaY() > 0) {
                // A positive deltaY is a wheel or trackpad scroll towards the top. Scrolling down
                // never sets the flag here; the vvalue listener re-engages it once the bottom is
                // reached.
                stickToBottom = false;
            }
        });

        // Bracket user-driven interactions (drag of the scrollbar thumb, click
        // on the scrollbar track) so the vvalue listener can tell user-driven
        // changes apart from programmatic ones.
        scrollPane.addEventFilter(javafx.scene.input.MouseEvent.MOUSE_PRESSED,
            e -> userInteracting = true);
        // Presses anywhere in the scroll pane count, not only on the scrollbar. Event filters see
        // them before any child can consume them.
        scrollPane.addEventFilter(javafx.scene.input.MouseEvent.MOUSE_RELEASED,
            e -> userInteracting = false);

        // Re-engage the stick whenever the view reaches the bottom, whether
        // by the user's hand or programmatically.
        scrollPane.vvalueProperty().addListener((obs, oldV, newV) -> {
            // The 0.01 tolerance, in vvalue units (0..vmax), absorbs rounding so a position like
            // 0.9999 after a snap still counts as the bottom.
            if (newV.doubleValue() >= scrollPane.getVmax() - 0.01) {
                stickToBottom = true;
            } else if (userInteracting
                    && oldV != null
                    && newV.doubleValue() < oldV.doubleValue()) {
                // User dragged the thumb up (or clicked the scrollbar track
                // above it) — release the stick. Programmatic vvalue writes
                // outside a mouse press leave stickToBottom alone.
                stickToBottom = false;
            }
        });

        // When the messages list changes height, keep the view in the right
        // place:
        //  - Sticking to bottom: runLater lets layout commit, then snap to
        //    vmax.
        //  - Otherwise: rescale vvalue against the new scrollable distance
        //    so the user keeps reading the same chat section.
        messagesBox.heightProperty().addListener((obs, oldH, newH) -> {
            if (stickToBottom) {
                scrollToBottom();
            } else {
                // Both heights are passed through because the rescale needs the scrollable
                // distance from before the change.
                freezeAtSection(oldH.doubleValue(), newH.doubleValue());
            }
        });

        // Populate messages as they arrive
        viewModel.getMessages().addListener((ListChangeListener.Change<? extends ChatMessage> change) -> {
            // Additions append one cell each; any removal rebuilds every cell from the list. On a
            // replace change (added and removed together) the appended cells are discarded by the
            // rebuild, so the cells always match the list order.
            while (change.next()) {
                if (change.wasAdded()) {
                    for (ChatMessage msg : change.getAddedSubList()) {
                        messagesBox.getChildren().add(new ChatMessageCell(msg, device, viewModel::submitFeedback));
                    }
                    // A new message pulls the view to the bottom, regardless
                    // of where the user had scrolled.
                    stickToBottom = true;
                    // Setting the flag before scrolling keeps the height listener in sticky mode
                    // while the new cell lays out and grows.
                    scrollToBottom();
                }
                if (change.wasRemoved()) {
                    rebuildMessages();
                }
            }
        });

        area.getChildren().addAll(signInPane, landingPane);
        if (welcomePane != null) {
            area.getChildren().add(welcomePane);
        }
        area.getChildren().add(scrollPane);
        return area;
    }

    /**
     * Full-pane "Sign in to use the AI Assistant" body shown when the user is
     * not yet authenticated. The input strip (see {@link #createInputArea()})
     * is hidden in the same condition.
     */
    private Node createSignInPane() {
        VBox box = new VBox(12);
        box.setAlignment(Pos.CENTER);
        box.setPadding(new javafx.geometry.Insets(32));
        box.getStyleClass().add("chat-signin-pane");

        FontIcon lockIcon = new FontIcon(FontAwesome.LOCK);
        lockIcon.setIconSize(36);
        lockIcon.getStyleClass().add("chat-signin-icon");

        Label title = new Label("Sign in to use the AI Assistant");
        title.getStyleClass().add("chat-signin-title");

        Label subtitle = new Label("Connect your Contoso account to start chatting.");
        subtitle.getStyleClass().add("chat-signin-subtitle");
        subtitle.setWrapText(true);
        subtitle.setMaxWidth(320);
        subtitle.setAlignment(Pos.CENTER);

        Button signInBtn = new Button("Sign in");
        FontIcon inIcon = new FontIcon(FontAwesome.SIGN_IN);
        inIcon.setIconSize(14);
        signInBtn.setGraphic(inIcon);
        signInBtn.getStyleClass().add("chat-signin-btn");
        signInBtn.setOnAction(e -> startSignIn());

        // Spinner shown while a login is in progress.
        javafx.beans.property.BooleanProperty loginInProgress = Auth0Service.getInstance().loginInProgressProperty();
        ProgressIndicator spinner = new ProgressIndicator();
        spinner.setPrefSize(20, 20);
        spinner.visibleProperty().bind(loginInProgress);
        spinner.managedProperty().bind(loginInProgress);

        // No account yet? A small prompt followed by a link that opens the
        // registration page.
        Label signUpPrompt = new Label("Don't have a Contoso account?");
        signUpPrompt.getStyleClass().add("chat-signin-signup-prompt");

        Hyperlink signUpLink = new Hyperlink("Sign up");
        signUpLink.getStyleClass().add("chat-signin-signup-link");
        signUpLink.setOnAction(e -> openSignUp());

        HBox signUpRow = new HBox(4, signUpPrompt, signUpLink);
        signUpRow.setAlignment(Pos.CENTER);
        signUpRow.getStyleClass().add("chat-signin-signup");

        box.getChildren().addAll(lockIcon, title, subtitle, signInBtn, spinner, signUpRow);
        return box;
    }

    /**
     * Opens the account-registration page in the user's default browser.
     * Cancels any pending login first.
     */
    private void openSignUp() {
        // The pending login is cancelled before the browser opens, so the sign-in spinner stops
        // while the user registers.
        Auth0Service.getInstance().cancelPendingLogin();
        try {
            // Without BROWSE support the method only logs; no exception reaches the Hyperlink
            // action handler.
            if (!Desktop.isDesktopSupported()
                    || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                logger.warn("Cannot open sign-up page: desktop browsing not supported on this platform");
                return;
            }
            Desktop.getDesktop().browse(URI.create(SIGN_UP_URL));
        } catch (Exception e) {
            logger.error("Failed to open Contoso AI sign-up page", e);
        }
    }

    /**
     * Transient screen shown while signed in but before a thread exists.
     * Bound to {@code signedIn && thread==null} so it disappears as soon as
     * the thread is set.
     */
    private Node createStartingPane() {
        Label emptyLabel = new Label("Starting new conversation...");
        emptyLabel.getStyleClass().add("chat-empty-label");
        emptyLabel.setAlignment(Pos.CENTER);
        return new StackPane(emptyLabel);
    }

    /**
     * Simple welcome body for the generic AI chat: a title + subtitle
     * header and a list of clickable suggestion chips. Clicking a chip puts
     * the prompt into the input field and sends it. Visibility (signed-in,
     * thread present, no messages) is bound by the caller in
     * {@link #createMessageArea()}.
     */
    private Node createWelcomePane(Welcome welcome) {
        VBox box = new VBox(14);
        box.setAlignment(Pos.CENTER);
        box.setPadding(new javafx.geometry.Insets(32, 24, 32, 24));
        box.getStyleClass().add("chat-welcome-pane");

        FontIcon icon = new FontIcon(FontAwesome.COMMENTS);
        icon.setIconSize(38);
        icon.getStyleClass().add("chat-welcome-icon");

        Label title = new Label(welcome.title());
        title.getStyleClass().add("chat-welcome-title");
        title.setWrapText(true);
        title.setMaxWidth(420);
        title.setAlignment(Pos.CENTER);
        title.setTextAlignment(TextAlignment.CENTER);

        Label subtitle = new Label(welcome.subtitle());
        subtitle.getStyleClass().add("chat-welcome-subtitle");
        subtitle.setWrapText(true);
        subtitle.setMaxWidth(420);
        subtitle.setAlignment(Pos.CENTER);
        subtitle.setTextAlignment(TextAlignment.CENTER);

        VBox prompts = new VBox(8);
        prompts.setAlignment(Pos.CENTER);
        prompts.setMaxWidth(340);
        prompts.setPadding(new javafx.geometry.Insets(6, 0, 0, 0));
        for (String prompt : welcome.prompts()) {
            prompts.getChildren().add(createPromptChip(prompt));
        }

        box.getChildren().addAll(icon, title, subtitle, prompts);
        return box;
    }

    private Button createPromptChip(String prompt) {
        Button chip = new Button(prompt);
        chip.getStyleClass().add("chat-welcome-prompt");
        chip.setWrapText(true);
        chip.setMaxWidth(Double.MAX_VALUE);
        chip.setAlignment(Pos.CENTER_LEFT);
        chip.setOnAction(e -> {
            // The input field is bound bidirectionally to this property, so the prompt shows in
            // the field and sendMessage reads it from the view model.
            viewModel.inputTextProperty().set(prompt);
            viewModel.sendMessage();
        });
        // A chip cannot send while a reply is loading or after the budget is exhausted.
        chip.disableProperty().bind(viewModel.loadingProperty().or(viewModel.budgetExhaustedProperty()));
        return chip;
    }

    /**
     * Landing card shown when an intro is configured but no thread has been
     * started yet. Offers two actions: a primary start button and a
     * secondary describe button.
     */
    private Node createIntroPane(Intro intro) {
        VBox box = new VBox(16);
        box.setAlignment(Pos.CENTER);
        box.setPadding(new javafx.geometry.Insets(40));
        box.getStyleClass().add("chat-intro-pane");

        FontIcon icon = new FontIcon(FontAwesome.MAGIC);
        icon.setIconSize(40);
        icon.getStyleClass().add("chat-intro-icon");

        Label title = new Label(intro.title());
        title.getStyleClass().add("chat-intro-title");

        Label desc = new Label(intro.description());
        desc.getStyleClass().add("chat-intro-description");
        desc.setWrapText(true);
        desc.setMaxWidth(460);
        desc.setAlignment(Pos.CENTER);
        desc.setTextAlignment(TextAlignment.CENTER);

        Button startBtn = new Button(intro.startLabel());
        FontIcon arrow = new FontIcon(FontAwesome.ARROW_RIGHT);
        arrow.setIconSize(13);
        startBtn.setGraphic(arrow);
        startBtn.setContentDisplay(ContentDisplay.RIGHT);
        startBtn.getStyleClass().add("chat-intro-start-btn");
        startBtn.setMaxWidth(Double.MAX_VALUE);
        startBtn.disableProperty().bind(
            Auth0Service.getInstance().authenticatedProperty().not()
                .or(viewModel.loadingProperty()));
        // Both intro buttons start a thread; the boolean passed to startNewThread is the only
        // difference between them.
        startBtn.setOnAction(e -> viewModel.startNewThread(true));

        Button describeBtn = new Button(intro.describeLabel());
        FontIcon pencil = new FontIcon(FontAwesome.PENCIL);
        pencil.setIconSize(12);
        describeBtn.setGraphic(pencil);
        describeBtn.setContentDisplay(ContentDisplay.LEFT);
        describeBtn.getStyleClass().add("chat-intro-secondary-btn");
        describeBtn.setMaxWidth(Double.MAX_VALUE);
        describeBtn.disableProperty().bind(
            Auth0Service.getInstance().authenticatedProperty().not()
                .or(viewModel.loadingProperty()));
        describeBtn.setOnAction(e -> viewModel.startNewThread(false));

        // Keep the button column at its preferred width instead of letting it
        // stretch across the whole card; the buttons then share that width.
        VBox buttons = new VBox(10, startBtn, describeBtn);
        buttons.setAlignment(Pos.CENTER);
        // Double.NEGATIVE_INFINITY is the value of Region.USE_PREF_SIZE, so the max width equals
        // the preferred width.
        buttons.setMaxWidth(Double.NEGATIVE_INFINITY);

        box.getChildren().addAll(icon, title, desc, buttons);
        return box;
    }

    private void startSignIn() {
        // The login future may complete off the FX thread, so the outcome is handled on the FX
        // thread. A null or false result without an error only means the login did not finish and
        // is logged as a warning.
        Auth0Service.getInstance().login().whenComplete((success, err) ->
            ThreadHelper.moveToFXThread(() -> {
                if (err != null) {
                    logger.error("AI Assistant sign-in failed", err);
                } else if (success == null || !success) {
                    logger.warn("AI Assistant sign-in did not complete");
                }
            }));
    }

    private VBox createInputArea() {
        VBox container = new VBox(6);
        container.getStyleClass().add("chat-input-area");
        container.setPadding(new javafx.geometry.Insets(8));
        container.setAlignment(Pos.TOP_CENTER);

        // Pending-attachment strip (one chip per file). FlowPane wraps if the
        // panel is narrow.
        attachmentsStrip = new FlowPane(6, 6);
        attachmentsStrip.getStyleClass().add("chat-attachments-strip");
        attachmentsStrip.setMaxWidth(contentMaxWidth);
        // The strip takes no space while nothing is pending.
        attachmentsStrip.visibleProperty().bind(
            Bindings.isNotEmpty(viewModel.getPendingAttachments()));
        attachmentsStrip.managedProperty().bind(attachmentsStrip.visibleProperty());

        // AI-accuracy disclaimer below the input row. Hidden while the budget
        // banner is shown.
        HBox disclaimer = new HBox(6);
        disclaimer.setAlignment(Pos.CENTER);
        disclaimer.getStyleClass().add("chat-ai-disclaimer");
        FontIcon disclaimerIcon = new FontIcon(FontAwesome.INFO_CIRCLE);
        disclaimerIcon.setIconSize(10);
        disclaimerIcon.getStyleClass().add("chat-ai-disclaimer-icon");
        Label disclaimerLabel = new Label(intro != null
            ? "AI Configurator may be inaccurate. Check the configuration before you apply it."
            : "AI Assistant may be inaccurate. Confirm critical settings before relying on them.");
        disclaimerLabel.getStyleClass().add("chat-ai-disclaimer-label");
        disclaimer.getChildren().addAll(disclaimerIcon, disclaimerLabel);
        disclaimer.visibleProperty().bind(viewModel.budgetExhaustedProperty().not());
        disclaimer.managedProperty().bind(disclaimer.visibleProperty());

        // Inline warning banner shown when the AI budget is exhausted.
        // Replaces the disclaimer in-place so the user understands why the
        // input is disabled.
        HBox budgetBanner = new HBox(6);
        budgetBanner.setAlignment(Pos.CENTER);
        budgetBanner.getStyleClass().add("chat-budget-banner");
        FontIcon budgetIcon = new FontIcon(FontAwesome.EXCLAMATION_TRIANGLE);
        budgetIcon.setIconSize(11);
        budgetIcon.getStyleClass().add("chat-budget-banner-icon");
        Label budgetLabel = new Label(
            "You've reached your AI usage limit. You can't send new messages right now.");
        budgetLabel.getStyleClass().add("chat-budget-banner-label");
        budgetLabel.setWrapText(true);
        budgetBanner.getChildren().addAll(budgetIcon, budgetLabel);
        budgetBanner.visibleProperty().bind(viewModel.budgetExhaustedProperty());
        budgetBanner.managedProperty().bind(budgetBanner.visibleProperty());

        viewModel.getPendingAttachments().addListener(
            (ListChangeListener.Change<? extends ChatAttachment> change) -> {
                while (change.next()) {
                    if (change.wasAdded()) {
                        for (ChatAttachment a : change.getAddedSubList()) {
                            attachmentsStrip.getChildren().add(createAttachmentChip(a));
                        }
                    }
                    if (change.wasRemoved()) {
                        rebuildAttachmentChips();
                    }
                }
            });

        HBox row = new HBox(8);
        row.setAlignment(Pos.CENTER);
        // Match the message-area column width so input boxes, bubbles, and the
        // toolbar share the same left/right edges.
        row.setMaxWidth(contentMaxWidth);
        inputRow = row;

        TextArea inputField = new TextArea();
        inputField.setPromptText("Type a message...");
        // ~22px per line plus a little padding. The field starts at two lines
        // and grows with its content up to six lines.
        final double rowHeight = 22.0;
        final double padding = 16.0;
        final int minRows = 2;
        final int maxRows = 6;
        // With 22 px rows and 16 px padding: minH = 2 * 22 + 16 = 60 px, maxH = 6 * 22 + 16 = 148
        // px.
        final double minH = minRows * rowHeight + padding;
        final double maxH = maxRows * rowHeight + padding;
        inputField.setPrefRowCount(minRows);
        inputField.setMinHeight(minH);
        inputField.setPrefHeight(minH);
        inputField.setMaxHeight(maxH);
        inputField.setWrapText(true);
        inputField.textProperty().bindBidirectional(viewModel.inputTextProperty());
        // Recompute the height on every text change. Resets to minH when the
        // text has fewer than minRows lines; capped at maxH, beyond which the
        // inner scrollbar takes over.
        inputField.textProperty().addListener((obs, oldText, newText) -> {
            // A null text is treated as an empty field at the minimum height.
            int lineCount = newText == null
                ? minRows
                : Math.max(minRows, newText.split("\n", -1).length);
            // For 4 lines h = 4 * 22 + 16 = 104 px; 9 lines would give 214 px and are capped at
            // 148 px.
            double h = Math.min(maxH, lineCount * rowHeight + padding);
            // Min is moved with pref so the parent cannot squeeze the field below its content
            // height.
            inputField.setMinHeight(h);
            inputField.setPrefHeight(h);
        });
        HBox.setHgrow(inputField, javafx.scene.layout.Priority.ALWAYS);
        // Like the Attach button below, the field is frozen once the AI
        // budget is exhausted.
        inputField.disableProperty().bind(
            Auth0Service.getInstance().authenticatedProperty().not()
                .or(viewModel.budgetExhaustedProperty()));

        // Enter sends; Shift+Enter inserts a newline at the caret.
        inputField.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            // Shift+Space is swallowed before it reaches the field.
            if (event.getCode() == KeyCode.SPACE && event.isShiftDown()) {
                event.consume();
                return;
            }
            if (event.getCode() == KeyCode.ENTER) {
                if (event.isShiftDown()) {
                    int caret = inputField.getCaretPosition();
                    // The newline is inserted at the caret by hand. Consuming the event keeps the
                    // default Enter handling from adding a second newline.
                    inputField.insertText(caret, "\n");
                    event.consume();
                } else {
                    // The event is consumed before sending so the Enter press never puts a newline
                    // into the text that is sent.
                    event.consume();
                    viewModel.sendMessage();
                }
            }
        });

        Button attachBtn = new Button();
        attachBtn.getStyleClass().add("chat-attach-btn");
        attachBtn.setGraphic(new FontIcon(FontAwesome.PAPERCLIP));
        attachBtn.setOnAction(e -> openFilePicker());
        attachBtn.setTooltip(new Tooltip("Attach files (or drag & drop them onto the chat)"));
        attachBtn.disableProperty().bind(
            Auth0Service.getInstance().authenticatedProperty().not()
                .or(viewModel.budgetExhaustedProperty()));

        Button sendBtn = new Button();
        sendBtn.getStyleClass().add("chat-send-btn");
        sendBtn.setGraphic(new FontIcon(FontAwesome.PAPER_PLANE));
        sendBtn.setOnAction(e -> viewModel.sendMessage());
        // Sending also waits for every attachment upload to finish and for any pending reply to
        // arrive.
        sendBtn.disableProperty().bind(
            viewModel.currentThreadProperty().isNull()
                .or(Auth0Service.getInstance().authenticatedProperty().not())
                .or(viewModel.loadingProperty())
                .or(viewModel.hasUploadingAttachmentProperty())
                .or(viewModel.budgetExhaustedProperty()));

        row.getChildren().addAll(attachBtn, inputField, sendBtn);
        container.getChildren().addAll(attachmentsStrip, row, disclaimer, budgetBanner);

        // Only show the input area when signed in with an active thread to
        // talk to.
        container.visibleProperty().bind(
            Auth0Service.getInstance().authenticatedProperty()
                .and(viewModel.currentThreadProperty().isNotNull()));
        // The input strip shows under the same condition as the transcript or welcome pane, and is
        // hidden while the sign-in or landing pane shows.
        container.managedProperty().bind(container.visibleProperty());

        return container;
    }

    /**
     * Wires OS-level drag-and-drop onto the panel root. The overlay is shown
     * when a drag carrying files enters while signed in; non-file drags are
     * silently ignored.
     */
    private void installDragAndDrop(StackPane dropOverlay) {
        setOnDragEntered(event -> {
            // When signed out the event is neither handled nor consumed, so no overlay appears and
            // the drop is never accepted.
            if (!Auth0Service.getInstance().isAuthenticated()) return;
            if (event.getDragboard().hasFiles()) {
                dropOverlay.setVisible(true);
                dropOverlay.setManaged(true);
            }
            event.consume();
        });
        setOnDragOver(event -> {
            if (!Auth0Service.getInstance().isAuthenticated()) return;
            if (event.getDragboard().hasFiles()) {
                // Without acceptTransferModes the platform does not allow a drop here, so non-file
                // drags end with no drop event on this panel.
                event.acceptTransferModes(TransferMode.COPY);
            }
            event.consume();
        });
        setOnDragExited(event -> {
            // Exit also fires when the drag ends elsewhere, so the overlay cannot stay on screen
            // after a cancelled drag.
            dropOverlay.setVisible(false);
            dropOverlay.setManaged(false);
            event.consume();
        });
        setOnDragDropped(event -> {
            dropOverlay.setVisible(false);
            dropOverlay.setManaged(false);
            Dragboard db = event.getDragboard();
            boolean success = false;
            // Sign-in is checked again at drop time because the session may have ended during the
            // drag.
            if (db.hasFiles() && Auth0Service.getInstance().isAuthenticated()) {
                for (java.io.File f : db.getFiles()) {
                    // Directories and other non-regular entries are skipped and only logged.
                    if (f.isFile()) {
                        viewModel.attachFile(f);
                        success = true;
                    } else {
                        logger.info("Drag&drop: skipping non-file '{}'", f.getAbsolutePath());
                    }
                }
            }
            // The drop is reported complete only if at least one regular file was attached.
            event.setDropCompleted(success);
            event.consume();
        });
    }

    /**
     * Overlay shown while a drag is hovering over the chat panel. Purely a
     * visual cue — never intercepts mouse events.
     */
    private StackPane createDropOverlay() {
        VBox content = new VBox(12);
        content.setAlignment(Pos.CENTER);
        content.getStyleClass().add("chat-drop-overlay-content");
        content.setPadding(new javafx.geometry.Insets(24, 32, 24, 32));

        FontIcon icon = new FontIcon(FontAwesome.CLOUD_UPLOAD);
        icon.setIconSize(48);
        icon.getStyleClass().add("chat-drop-overlay-icon");

        Label title = new Label("Drop files to attach");
        title.getStyleClass().add("chat-drop-overlay-title");

        content.getChildren().addAll(icon, title);

        StackPane overlay = new StackPane(content);
        overlay.getStyleClass().add("chat-drop-overlay");
        return overlay;
    }

    private void openFilePicker() {
        FileChooser chooser = new FileChooser();
        chooser.setTitle("Attach files");
        // The picker belongs to the panel's window when the panel is in a scene; otherwise the
        // dialog has no owner.
        java.util.List<java.io.File> files = chooser.showOpenMultipleDialog(getScene() != null ? getScene().getWindow() : null);
        // A null result means the user cancelled the dialog.
        if (files == null) {
            return;
        }
        for (java.io.File f : files) {
            viewModel.attachFile(f);
        }
    }

    /**
     * Renders one pending-attachment chip: file icon + truncated name +
     * progress bar (uploading) or status icon + tooltip (ready/failed) + ✕.
     */
    private Node createAttachmentChip(ChatAttachment attachment) {
        HBox chip = new HBox(6);
        chip.getStyleClass().add("chat-attachment-chip");
        chip.setAlignment(Pos.CENTER_LEFT);
        chip.setPadding(new javafx.geometry.Insets(4, 6, 4, 8));

        FontIcon icon = new FontIcon(FontAwesome.FILE_O);
        icon.setIconSize(12);

        Label name = new Label(attachment.getFileName());
        name.getStyleClass().add("chat-attachment-name");
        name.setMaxWidth(180);
        name.setEllipsisString("…");

        // Progress bar visible while the status is neither READY nor FAILED.
        javafx.scene.control.ProgressBar bar = new javafx.scene.control.ProgressBar();
        bar.getStyleClass().add("chat-attachment-progress");
        bar.setPrefWidth(60);
        bar.progressProperty().bind(attachment.progressProperty());
        bar.visibleProperty().bind(
            attachment.statusProperty().isNotEqualTo(ChatAttachment.Status.READY)
                .and(attachment.statusProperty().isNotEqualTo(ChatAttachment.Status.FAILED)));
        bar.managedProperty().bind(bar.visibleProperty());

        // Static status indicator (shown only when the progress bar is
        // hidden). Tooltip carries the failure reason.
        FontIcon statusIcon = new FontIcon();
        statusIcon.setIconSize(11);
        statusIcon.getStyleClass().add("chat-attachment-status-icon");
        // The status icon and the progress bar are never shown together.
        statusIcon.visibleProperty().bind(bar.visibleProperty().not());
        statusIcon.managedProperty().bind(statusIcon.visibleProperty());
        Runnable updateStatusIcon = () -> {
            ChatAttachment.Status s = attachment.getStatus();
            if (s == ChatAttachment.Status.READY) {
                statusIcon.setIconCode(FontAwesome.CHECK_CIRCLE);
                statusIcon.setStyle("-fx-icon-color: #2e7d32;");
                Tooltip.install(chip, new Tooltip("Ready"));
            } else if (s == ChatAttachment.Status.FAILED) {
                statusIcon.setIconCode(FontAwesome.EXCLAMATION_CIRCLE);
                statusIcon.setStyle("-fx-icon-color: #c62828;");
                String msg = attachment.getErrorMessage();
                Tooltip.install(chip, new Tooltip(msg != null ? msg : "Upload failed"));
            }
        };
        // Running once at creation covers attachments that are already READY or FAILED when the
        // chip is built. For other statuses no icon is set, and the icon is hidden anyway while
        // the bar shows.
        updateStatusIcon.run();
        attachment.statusProperty().addListener(
            (obs, o, n) -> updateStatusIcon.run());

        Button removeBtn = new Button();
        removeBtn.getStyleClass().add("chat-attachment-remove-btn");
        FontIcon xIcon = new FontIcon(FontAwesome.TIMES);
        xIcon.setIconSize(10);
        removeBtn.setGraphic(xIcon);
        removeBtn.setOnAction(e -> viewModel.removeAttachment(attachment));

        chip.getChildren().addAll(icon, name, bar, statusIcon, removeBtn);
        return chip;
    }

    private void rebuildAttachmentChips() {
        // Chips are rebuilt from the list, so their order always matches the pending list after a
        // removal.
        attachmentsStrip.getChildren().clear();
        for (ChatAttachment a : viewModel.getPendingAttachments()) {
            attachmentsStrip.getChildren().add(createAttachmentChip(a));
        }
    }

    private void scrollToBottom() {
        // Run after layout so getVmax() reflects newly-added content.
        javafx.application.Platform.runLater(() -> scrollPane.setVvalue(scrollPane.getVmax()));
    }

    /**
     * Keeps the visible chat-relative position when {@link #messagesBox}'s
     * height changed but {@link #stickToBottom} is {@code false}: the
     * current pixel offset is re-scaled against the updated scrollable
     * distance so the user keeps looking at the same section of the
     * conversation.
     */
    private void freezeAtSection(double oldContentHeight, double newContentHeight) {
        // Deferred so the viewport bounds and vmax reflect the layout pass that changed the
        // height.
        javafx.application.Platform.runLater(() -> {
            double viewport = scrollPane.getViewportBounds() != null
                ? scrollPane.getViewportBounds().getHeight() : 0;
            // The scrollable distance is the content height minus the viewport height. The floor
            // of 1.0 avoids dividing by zero, or by a negative number, when the content fits
            // inside the viewport.
            double oldScrollable = Math.max(1.0, oldContentHeight - viewport);
            double newScrollable = Math.max(1.0, newContentHeight - viewport);
            // Example: viewport 400, old content 1400 gives 1000 scrollable; at vvalue 0.5 the
            // offset is 500 px. New content 2400 gives 2000 scrollable, so vvalue becomes 0.25,
            // still 500 px from the top.
            double pixelOffset = scrollPane.getVvalue() * oldScrollable;
            // The cap at vmax handles shrinking content, where the old offset would exceed the new
            // scrollable distance.
            scrollPane.setVvalue(Math.min(scrollPane.getVmax(), pixelOffset / newScrollable));
        });
    }

    private void rebuildMessages() {
        messagesBox.getChildren().clear();
        for (ChatMessage msg : viewModel.getMessages()) {
            messagesBox.getChildren().add(new ChatMessageCell(msg, device, viewModel::submitFeedback));
        }
        // After a rebuild the view always jumps to the newest message, even if stickToBottom was
        // false.
        scrollToBottom();
    }

    /**
     * Configuration for the chat panel's pre-thread intro: heading, body
     * text, and the two action-button labels. Pass {@code null} for the
     * generic AI assistant — the panel will skip the intro entirely and
     * drop straight into a chat thread once the user is signed in.
     */
    public record Intro(String title, String description, String startLabel, String describeLabel) {
    }

    /**
     * Optional welcome screen shown when the conversation is empty. The
     * {@link #prompts()} list renders as clickable chip buttons that fill
     * the input field with the prompt text and send it. Pass {@code null}
     * to show the transcript directly.
     */
    public record Welcome(String title, String subtitle, List<String> prompts) {
    }
}
