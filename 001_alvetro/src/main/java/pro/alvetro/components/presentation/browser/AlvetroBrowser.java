/*
 * Embeds a web browser view with an address bar, navigation buttons and a stop/reload toggle, tied
 * to a VirtualDeviceFX whose currentUrl status follows navigation starts. All instances share one
 * off-screen engine created when the class loads. Each instance makes its own Browser from that
 * engine and makes a new one before loading if its Browser is missing or closed. Separately,
 * setKeepAlive starts a background thread that polls an address over HTTP and publishes CONNECTED,
 * DISCONNECTED or KILLED through a read-only property. closeBrowser detaches and closes the view
 * and stops polling; a later load builds a fresh Browser.
 */
package pro.alvetro.components.presentation.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;
import com.teamdev.jxbrowser.view.javafx.BrowserView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Dialog;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;
import javafx.util.Pair;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.OSValidator;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * AlvetroBrowser component.
 */
public class AlvetroBrowser extends StackPane {

  /**
   * The whole folder is deleted when the class loads; the engine then uses a subfolder named by
   * System.nanoTime() beneath it.
   */
  public static final String CONTEXT_FOLDER = System.getProperty("user.home") + "/.alvetro/browser_context/";
  /**
   * Serves as every HTTP timeout of the keep-alive client and also as the pause between polls.
   */
  private static final int KEEP_ALIVE_TIMEOUT_MS = 5000;
  /**
   * One engine is shared by every AlvetroBrowser. Each instance only creates its own Browser from
   * it.
   */
  private static final Engine engine;
  private static final Image STOP_LOADING;
  private static final Image RELOAD;

  static {
    try {
      // The try/finally makes sure the engine is created even when removing old browser data
      // fails.
      FileUtils.deleteDirectory(new File(CONTEXT_FOLDER));
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    } finally {
      engine = Engine.newInstance(
          EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
              .userDataDir(Paths.get(CONTEXT_FOLDER + System.nanoTime()))
              .build());
    }

    // requireNonNull makes a missing icon resource fail class initialization instead of producing
    // a broken Image.
    STOP_LOADING = new Image(Objects.requireNonNull(
        AlvetroBrowser.class.getClassLoader().getResourceAsStream("browserimages/stoploading.png")));
    RELOAD = new Image(Objects.requireNonNull(AlvetroBrowser.class.getClassLoader()
        .getResourceAsStream("browserimages/reload.png")));
  }

  private final VirtualDeviceFX virtualDeviceFX;
  private final PropertyFX currentURLProperty;
  private String homeURL;
  /**
   * Set while a login dialog is open, so further authentication requests are cancelled instead of
   * opening more dialogs.
   */
  private boolean isShowing;
  private Browser browser;
  private BrowserView browserView;
  private Task<Void> keepAliveTask;
  private Thread keepAliveThread;
  /**
   * Starts as KILLED and goes back to KILLED whenever polling is stopped.
   */
  private ReadOnlyObjectWrapper<KeepAliveState> keepAliveState;

  @FXML
  BorderPane browserBP;
  @FXML
  BorderPane browserBPMain;
  @FXML
  ImageView stopReloadIV;
  @FXML
  TextField addressBarTF;
  @FXML
  ProgressIndicator progressPI;

  public AlvetroBrowser(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.currentURLProperty = virtualDeviceFX.getStatusProperty("currentUrl");
    this.keepAliveState = new ReadOnlyObjectWrapper<>(KeepAliveState.KILLED);
    try {
      FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Browser.fxml"));
      fxmlLoader.setController(this);
      // This object is both root and controller, so the loader injects the fields and calls
      // initialize before the constructor finishes; a load failure is only logged.
      fxmlLoader.setRoot(this);
      fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @FXML
  public void initialize() {
    engine
        .network()
        .set(
            AuthenticateCallback.class,
            (params, action) -> {
              // Proxy challenges, and any challenge that arrives while a dialog is open, go
              // straight to the cancel below.
              if (!params.isProxy() && !isShowing) {
                isShowing = true;
                Platform.runLater(
                    () -> {
                      try {
                        // Asking credentials in an interactive manner
                        MultiBundle bundle = ComponentsBundle.getAllBundlesAbove();
                        Dialog<Pair<String, String>> login =
                            GUIHelper.createLoginDialog(bundle.getString("auth_req") + "\n" + params.url());
                        Scene scene = this.getScene();
                        Window window;
                        // A browser not yet placed in a scene has no window, so the main stage
                        // owns the dialog; if there is no window at all, the dialog gets no owner.
                        if (scene == null) {
                          window = MainStageRepository.getInstance().getMainStage();
                        } else {
                          window = scene.getWindow();
                        }
                        if (window != null) {
                          login.initOwner(window);
                        }
                        Optional<Pair<String, String>> result = login.showAndWait();
                        // Credentials are passed on only when the user confirms; dismissing the
                        // dialog gives an empty Optional.
                        result.ifPresent(
                            resultPair -> action.authenticate(resultPair.getKey(), resultPair.getValue()));
                      } finally {
                        isShowing = false;
                      }
                    });

                // Blocks the callback's thread, checking every 500 ms, until the dialog's finally
                // clears the flag; the loop can only end if this callback is not running on the FX
                // thread, where the dialog is queued.
                while (isShowing) {
                  try {
                    Thread.sleep(500);
                  } catch (InterruptedException e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                  }
                }
              }
              action.cancel();
            });
    initializeBrowser();
  }

  public void setKeepAlive(String ip) {
    // Any earlier polling is stopped first, so each instance polls at most one address.
    this.killKeepAlive();

    if (!ip.startsWith("http://") && !ip.startsWith("https://")) {
      ip = "http://" + ip;
    }

    String finalIP = ip;
    this.keepAliveTask = new Task<>() {
      @Override
      protected Void call() throws Exception {

        try {

          LogManager.getLogger().info("Initializing keep-alive task for IP '" + finalIP + "'");
          RequestConfig requestConfig = RequestConfig.custom()
              .setConnectTimeout(KEEP_ALIVE_TIMEOUT_MS)
              .setConnectionRequestTimeout(KEEP_ALIVE_TIMEOUT_MS)
              .setSocketTimeout(KEEP_ALIVE_TIMEOUT_MS)
              .build();
          HttpClientBuilder httpClientBuilder =
              HttpClientBuilder.create()
                  .setDefaultRequestConfig(requestConfig);
          CloseableHttpClient client = httpClientBuilder.build();

          // Each round takes the request time plus 5 seconds of sleep, e.g. a request that takes 1
          // s makes a 6 s round.
          while (!Thread.currentThread().isInterrupted()) {
            HttpGet get = new HttpGet(finalIP);
            get.setHeader("Accept", "*/*");
            try (CloseableHttpResponse httpResponse = client.execute(get); ) {
              StatusLine statusLine = httpResponse.getStatusLine();
              int statusCode = statusLine.getStatusCode();
              // Only status 200 counts as connected; a 302 redirect or any other code gives
              // DISCONNECTED, as does any exception below.
              boolean isConnected = statusCode == HttpStatus.SC_OK;
              KeepAliveState state = isConnected ? KeepAliveState.CONNECTED : KeepAliveState.DISCONNECTED;
              // The property is set from the polling thread, so its listeners run there and not on
              // the FX thread.
              keepAliveState.set(state);
            } catch (Exception ignored) {
              keepAliveState.set(KeepAliveState.DISCONNECTED);
            }

            // Waits for the next round
            try {
              Thread.sleep(KEEP_ALIVE_TIMEOUT_MS);
            } catch (InterruptedException ignored) {
              // Restoring the interrupt flag ends the loop at its next check; without it, an
              // interrupt during sleep would be lost and polling would go on.
              Thread.currentThread().interrupt();
            }
          }

        } catch (Exception e) {

          LogManager.getLogger().error(e.getMessage(), e);

        }

        return null;

      }
    };
    // The thread is kept so that killKeepAlive can interrupt it.
    this.keepAliveThread = Executor.runInNewThread(() -> this.keepAliveTask.run());
  }

  public Task<Void> getKeepAliveTask() {
    return this.keepAliveTask;
  }

  public Thread getKeepAliveThread() {
    return this.keepAliveThread;
  }

  private void initializeBrowser() {
    // Called from initialize and again from checkBrowserProcess; each call builds a new Browser
    // and view and replaces the center of browserBPMain.
    browser = engine.newBrowser();
    browserView = BrowserView.newInstance(browser);
    browserBPMain.setCenter(browserView);
    browser
        .navigation()
        .on(
            NavigationStarted.class,
            event -> Platform.runLater(
                () -> {
                  // No frame check is made here, unlike the finished handler, so any navigation
                  // start updates the device's currentUrl and the address bar.
                  String url = event.url();
                  currentURLProperty.setValue(url);
                  this.addressBarTF.setText(url);
                  this.progressPI.setVisible(true);
                  this.stopReloadIV.setImage(STOP_LOADING);
                }));
    browser
        .navigation()
        .on(
            NavigationFinished.class,
            event -> {
              // Only main-frame completions end the loading state, so a finishing subframe cannot
              // hide the progress indicator while the page is still loading.
              if (!event.isInMainFrame()) {
                return;
              }
              Platform.runLater(
                  () -> {
                    this.progressPI.setVisible(false);
                    this.stopReloadIV.setImage(RELOAD);
                  });
            });
  }

  @FXML
  private void browserBackButtonAction(ActionEvent event) {
    browser.navigation().goBack();
  }

  @FXML
  private void browserForwardButtonAction(ActionEvent event) {
    browser.navigation().goForward();
  }

  @FXML
  public void browserGoButtonAction(ActionEvent event) {
    // Trimmed empty input is ignored; otherwise the normalized address is written back to the bar
    // before loading.
    String url = addressBarTF.getText().trim();
    if (url.isEmpty()) {
      return;
    }
    if (!url.startsWith("http://") && !url.startsWith("https://")) {
      url = "http://" + url;
    }
    String address = url;
    addressBarTF.setText(address);
    // Rebuilds the browser if closeBrowser was called earlier, so loading still works after a
    // close.
    checkBrowserProcess();
    browser.navigation().loadUrl(address);
  }

  @FXML
  private void browserStopReloadButtonAction(ActionEvent event) {
    checkBrowserProcess();
    // Works as stop while a page loads and as reload otherwise; the icon then shows the action the
    // button will take next.
    if (this.browser.navigation().isLoading()) {
      this.browser.navigation().stop();
      this.progressPI.setVisible(false);
      this.stopReloadIV.setImage(RELOAD);
    } else {
      this.browser.navigation().reload();
      this.stopReloadIV.setImage(STOP_LOADING);
    }
  }

  @FXML
  private void browserHomeButtonAction(ActionEvent event) {
    load(this.homeURL);
  }

  /**
   * It loads the page of the given url.
   *
   * @param url the url of the page to load
   */
  public void load(String url) {
    checkBrowserProcess();
    this.addressBarTF.setText(url);
    // Hands off to the go action with a null event, which that method never reads, so the same
    // trimming and scheme rules apply.
    browserGoButtonAction(null);
  }

  /**
   * It sets the home url of the browser.
   *
   * @param homeURL the home url of the browser
   */
  public void setHome(String homeURL) {
    this.homeURL = homeURL;
  }

  public void closeBrowser() {
    LogManager.getLogger().debug("Disposing Browser... " + browser);
    ThreadHelper.moveToFXThread(() -> this.browserBPMain.getChildren().remove(this.browserView));

    // Closing is handed off, to the FX thread on macOS and to a new thread named browser-dispose
    // elsewhere, rather than done inline here.
    if (OSValidator.isMac()) {
      // on macOS the browser is closed on the FX thread
      Platform.runLater(browser::close);
      LogManager.getLogger().debug("Disposing Browser... " + browser + " DONE!");
    } else {
      // elsewhere the browser is closed on a dedicated thread
      Runnable runnable = () -> {
        browser.close();
        LogManager.getLogger().debug("Disposing Browser... " + browser + " DONE!");
      };
      Executor.runInNewThread(runnable, "browser-dispose");
    }
    // Polling is stopped as well.
    this.killKeepAlive();
  }

  public void killKeepAlive() {
    // A null task means no polling was started, so repeated calls do nothing.
    if (!Objects.isNull(this.keepAliveTask)) {
      // The state becomes KILLED before the thread is interrupted, and both references are cleared
      // so setKeepAlive can start fresh.
      this.keepAliveState.set(KeepAliveState.KILLED);
      this.keepAliveTask.cancel();
      this.keepAliveTask = null;
      this.keepAliveThread.interrupt();
      this.keepAliveThread = null;
      LogManager.getLogger().debug("Keep-Alive killed!");
    }
  }

  private void checkBrowserProcess() {
    // E.g. after closeBrowser, the next load or stop/reload builds a new Browser from the shared
    // engine.
    if (this.browser == null || this.browser.isClosed()) {
      initializeBrowser();
    }
  }

  public ReadOnlyObjectProperty<KeepAliveState> keepAliveStateProperty() {
    return this.keepAliveState;
  }

  public KeepAliveState getKeepAliveState() {
    return this.keepAliveState.get();
  }

  public enum KeepAliveState {
    KILLED,
    CONNECTED,
    DISCONNECTED
  }
}
