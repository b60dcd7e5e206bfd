/*
 * Plain stand-in for the sign-in service of the program's account provider. It never signs anyone
 * in: login() completes with false, no user info or access token is ever held, and the account
 * properties keep their signed-out values.
 */
package pro.alvetro.components.auth;

import java.util.concurrent.CompletableFuture;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.logging.log4j.LogManager;

public class Auth0Service {

    private static final Auth0Service instance = new Auth0Service();

    private final ReadOnlyBooleanWrapper authenticated = new ReadOnlyBooleanWrapper(false);
    private final BooleanProperty loginInProgress = new SimpleBooleanProperty(false);
    private final ReadOnlyObjectWrapper<UserInfo> userInfo = new ReadOnlyObjectWrapper<>(null);

    private Auth0Service() {
    }

    public static Auth0Service getInstance() {
        return instance;
    }

    /**
     * No sign-in is available: the returned future completes at once with false.
     */
    public CompletableFuture<Boolean> login() {
        LogManager.getLogger(getClass()).warn("Sign-in is not available");
        return CompletableFuture.completedFuture(false);
    }

    public void logout() {
        authenticated.set(false);
        userInfo.set(null);
    }

    public void cancelPendingLogin() {
        loginInProgress.set(false);
    }

    public boolean isAuthenticated() {
        return authenticated.get();
    }

    public ReadOnlyBooleanProperty authenticatedProperty() {
        return authenticated.getReadOnlyProperty();
    }

    public BooleanProperty loginInProgressProperty() {
        return loginInProgress;
    }

    public UserInfo getUserInfo() {
        return userInfo.get();
    }

    public ReadOnlyObjectProperty<UserInfo> userInfoProperty() {
        return userInfo.getReadOnlyProperty();
    }

    /**
     * Always null, since nobody is signed in.
     */
    public String getAccessToken() {
        return null;
    }

    /**
     * Profile of the signed-in user.
     */
    public static class UserInfo {
        private final String name;
        private final String email;
        private final String pictureUrl;

        public UserInfo(String name, String email, String pictureUrl) {
            this.name = name;
            this.email = email;
            this.pictureUrl = pictureUrl;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        /**
         * The email when known, else the name.
         */
        public String getDisplayLabel() {
            return email != null ? email : name;
        }
    }
}
