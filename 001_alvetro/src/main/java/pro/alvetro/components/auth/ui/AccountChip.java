package pro.alvetro.components.auth.ui;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.auth.Auth0Service;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Compact "signed-in user" pill.
 *
 * <p>Two visual states:
 * <ul>
 *     <li><b>Signed out:</b> white labelled button with a sign-in icon and the
 *         text "Sign in". Triggers {@link Auth0Service#login()}.</li>
 *     <li><b>Signed in:</b> rounded chip with a small circular avatar (the
 *         user's Auth0 picture, or coloured initials fallback) followed by
 *         the user's email. Clicking it opens a context menu with the user's
 *         full identity plus a "Sign out" item.</li>
 * </ul>
 *
 * Listens to {@link Auth0Service#authenticatedProperty()},
 * {@link Auth0Service#loginInProgressProperty()} and
 * {@link Auth0Service#userInfoProperty()} so it updates instantly
 * without polling.
 */
public class AccountChip extends StackPane {

    private static final Logger logger = LogManager.getLogger(AccountChip.class);

    private static final double AVATAR_SIZE = 22;

    /**
     * Singleton shared by every chip; the listeners added in the constructor keep this chip
     * reachable from it until dispose() runs.
     */
    private final Auth0Service auth = Auth0Service.getInstance();

    // Signed-out node
    private final Button signInButton;
    private final FontIcon signInIcon;
    private final ProgressIndicator signInSpinner;

    // Signed-in nodes
    private final HBox signedInNode;
    private final ImageView avatarView;
    private final Label initialsLabel;
    private final StackPane avatarPane;
    private final Label emailLabel;

    /**
     * Kept in fields so dispose() can remove the same listener instances; removing a freshly built
     * lambda would match nothing.
     */
    private final ChangeListener<Boolean> authListener;
    private final ChangeListener<Boolean> loginInProgressListener;
    private final ChangeListener<Auth0Service.UserInfo> userInfoListener;

    public AccountChip() {
        this(false);
    }

    /**
     * @param compact When {@code true} the email label is hidden so only the
     *                circular avatar is shown.
     */
    public AccountChip(boolean compact) {
        getStyleClass().add("account-chip");
        setPadding(new Insets(0, 6, 0, 6));

        // ============== Sign-in button ==============
        signInIcon = new FontIcon(FontAwesome.SIGN_IN);
        signInIcon.setIconSize(14);
        signInIcon.setIconColor(Color.WHITE);

        signInSpinner = new ProgressIndicator();
        signInSpinner.setPrefSize(14, 14);
        signInSpinner.setMinSize(14, 14);
        signInSpinner.setMaxSize(14, 14);

        signInButton = buildSignInButton();

        // ============== Signed-in avatar ==============
        avatarView = new ImageView();
        avatarView.setFitWidth(AVATAR_SIZE);
        avatarView.setFitHeight(AVATAR_SIZE);
        avatarView.setPreserveRatio(true);
        // The circle is centred at (11, 11) with radius 11 for the 22 px avatar, so the square
        // picture is cropped to the same disc as the initials background.
        avatarView.setClip(new Circle(AVATAR_SIZE/2.0, AVATAR_SIZE/2.0, AVATAR_SIZE/2.0));

        initialsLabel = new Label();
        initialsLabel.setFont(Font.font("System", FontWeight.BOLD, 11));
        initialsLabel.setTextFill(Color.WHITE);

        javafx.scene.shape.Circle initialsBg = new javafx.scene.shape.Circle(AVATAR_SIZE/2.0);
        initialsBg.setFill(Color.web("#4a6572"));

        // When the avatar image loads successfully we show it; otherwise the
        // initials underneath stay visible.
        avatarPane = new StackPane(initialsBg, initialsLabel, avatarView);
        avatarPane.setPrefSize(AVATAR_SIZE, AVATAR_SIZE);
        avatarPane.setMinSize(AVATAR_SIZE, AVATAR_SIZE);
        avatarPane.setMaxSize(AVATAR_SIZE, AVATAR_SIZE);

        emailLabel = new Label();
        emailLabel.getStyleClass().add("account-chip-label");
        emailLabel.setTextFill(Color.WHITE);
        emailLabel.setMaxWidth(180);
        // Both flags are cleared so the hidden label takes no layout space; clearing visibility
        // alone would leave a gap after the avatar.
        if (compact) {
            // Compact mode: avatar only.
            emailLabel.setVisible(false);
            emailLabel.setManaged(false);
        }

        signedInNode = new HBox(6, avatarPane, emailLabel);
        signedInNode.setAlignment(Pos.CENTER_LEFT);
        signedInNode.setCursor(Cursor.HAND);
        // Screen coordinates are passed because ContextMenu.show(node, x, y) positions in screen
        // space.
        signedInNode.setOnMouseClicked(e -> showAccountMenu(e.getScreenX(), e.getScreenY()));

        // Both nodes stay children for the chip's lifetime; updateState toggles visible and
        // managed so exactly one shows and takes space.
        getChildren().addAll(signInButton, signedInNode);

        // ============== Listeners ==============
        authListener = (obs, wasAuth, isAuth) -> ThreadHelper.moveToFXThread((Runnable) this::updateState);
        loginInProgressListener = (obs, was, now) -> ThreadHelper.moveToFXThread((Runnable) this::updateState);
        userInfoListener = (obs, oldUser, newUser) -> ThreadHelper.moveToFXThread((Runnable) this::updateState);

        auth.authenticatedProperty().addListener(authListener);
        auth.loginInProgressProperty().addListener(loginInProgressListener);
        auth.userInfoProperty().addListener(userInfoListener);

        // Listeners fire only on change, so the state already present at construction is applied
        // here.
        updateState();
    }

    /**
     * Disconnects the property listeners attached to {@link Auth0Service}.
     * Must be called when the chip is about to be discarded, otherwise the
     * Auth0Service singleton keeps the chip strongly reachable.
     */
    public void dispose() {
        auth.authenticatedProperty().removeListener(authListener);
        auth.loginInProgressProperty().removeListener(loginInProgressListener);
        auth.userInfoProperty().removeListener(userInfoListener);
    }

    private Button buildSignInButton() {
        Button btn = new Button("Sign in");
        btn.setGraphic(signInIcon);
        btn.setTextFill(Color.WHITE);
        btn.getStyleClass().add("account-chip-signin");
        btn.setTooltip(new Tooltip("Sign in to Examplesoft Studio"));
        btn.setOnAction(e -> startLogin());
        return btn;
    }

    private void startLogin() {
        // This only logs; the visuals are refreshed by the property listeners. A null result
        // counts as an unsuccessful sign-in.
        auth.login().whenComplete((success, err) -> ThreadHelper.moveToFXThread(() -> {
            if (err != null) {
                logger.error("Sign-in failed", err);
            } else if (success == null || !success) {
                logger.warn("Sign-in did not complete successfully");
            }
            // The authenticatedProperty listener will refresh us on success.
        }));
    }

    /**
     * Refreshes the chip's visuals according to the current Auth0 state.
     */
    private void updateState() {
        boolean isAuth = auth.isAuthenticated();
        // loggingIn only affects the signed-out button; once authenticated it is ignored.
        boolean loggingIn = auth.loginInProgressProperty().get();

        signInButton.setVisible(!isAuth);
        signInButton.setManaged(!isAuth);
        signedInNode.setVisible(isAuth);
        signedInNode.setManaged(isAuth);

        if (!isAuth) {
            signInButton.setGraphic(loggingIn ? signInSpinner : signInIcon);
            signInButton.setText(loggingIn ? "Signing in…" : "Sign in");
        } else {
            Auth0Service.UserInfo info = auth.getUserInfo();
            updateAvatar(info);
            // Authenticated with no user info still renders, as "Account" with "?" initials.
            emailLabel.setText(info != null ? info.getDisplayLabel() : "Account");
        }
    }

    /**
     * Runs on every state refresh, so each call builds a new Image for the current URL.
     */
    private void updateAvatar(Auth0Service.UserInfo info) {
        // Always draw initials first so the user sees something even if the
        // picture URL is missing or fails to load.
        initialsLabel.setText(computeInitials(info));

        String url = info != null ? info.getPictureUrl() : null;
        if (url != null && !url.isBlank()) {
            try {
                // requestedW/H + preserveRatio + smooth + backgroundLoading for non-blocking fetch
                Image img = new Image(url, AVATAR_SIZE, AVATAR_SIZE,
                        true, true, true);
                img.errorProperty().addListener((obs, wasErr, isErr) -> {
                    if (Boolean.TRUE.equals(isErr)) {
                        // Keep the initials visible when the picture fails to load.
                        Platform.runLater(() -> {
                            avatarView.setImage(null);
                            avatarView.setVisible(false);
                        });
                    }
                });
                avatarView.setImage(img);
                avatarView.setVisible(true);
            } catch (Exception e) {
                logger.warn("Failed to load avatar picture: {}", url, e);
                avatarView.setImage(null);
                avatarView.setVisible(false);
            }
        } else {
            avatarView.setImage(null);
            avatarView.setVisible(false);
        }
    }

    private static String computeInitials(Auth0Service.UserInfo info) {
        if (info == null) return "?";
        String source = info.getName();
        if (source == null || source.isBlank()) source = info.getEmail();
        if (source == null || source.isBlank()) return "?";
        source = source.trim();
        String[] parts = source.split("[\\s@._-]+");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // A leading separator, as in "_x", yields an empty first token, which is skipped.
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0)));
            if (sb.length() >= 2) break;
        }
        return sb.length() == 0 ? "?" : sb.toString();
    }

    private void showAccountMenu(double screenX, double screenY) {
        Auth0Service.UserInfo info = auth.getUserInfo();
        ContextMenu menu = new ContextMenu();

        if (info != null) {
            // Falls back to the display label when there is no email.
            Label emailHeader = new Label(info.getEmail() != null ? info.getEmail() : info.getDisplayLabel());
            emailHeader.getStyleClass().add("account-chip-menu-header");
            emailHeader.setPadding(new Insets(4, 12, 4, 12));
            // The false argument keeps clicks on the header from closing the menu, since it is
            // only informational.
            CustomMenuItem header = new CustomMenuItem(emailHeader, false);
            header.setHideOnClick(false);
            menu.getItems().add(header);

            // The name line is shown only when it adds something beyond the email.
            if (info.getName() != null && !info.getName().isBlank()
                    && !info.getName().equals(info.getEmail())) {
                Label nameLabel = new Label(info.getName());
                nameLabel.getStyleClass().add("account-chip-menu-subheader");
                nameLabel.setPadding(new Insets(0, 12, 4, 12));
                CustomMenuItem nameItem = new CustomMenuItem(nameLabel, false);
                nameItem.setHideOnClick(false);
                menu.getItems().add(nameItem);
            }

            menu.getItems().add(new SeparatorMenuItem());
        }

        MenuItem signOut = new MenuItem("Sign out");
        FontIcon outIcon = new FontIcon(FontAwesome.SIGN_OUT);
        outIcon.setIconSize(12);
        signOut.setGraphic(outIcon);
        signOut.setOnAction(e -> auth.logout());
        menu.getItems().add(signOut);

        // A new menu is built on each click, so it always reflects the current user info.
        menu.show(this, screenX, screenY);
    }

    /**
     * Convenience for placing the chip flush right inside an HBox.
     */
    public static Region spacer() {
        Region r = new Region();
        HBox.setHgrow(r, Priority.ALWAYS);
        return r;
    }
}
