// Stands in for JxBrowser (com.teamdev.jxbrowser), a commercial browser engine no registry serves:
// a plain stand-in with only the members the program calls, handing on to JavaFX WebView.
package com.teamdev.jxbrowser.navigation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.internal.FxThread;
import com.teamdev.jxbrowser.navigation.event.LoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

/**
 * Loading and history of a browser. Observers are told on the JavaFX thread.
 */
public final class Navigation {

    private static final long LOAD_TIMEOUT_SECONDS = 45;

    private final WebEngine webEngine;
    private final Map<Class<?>, List<Observer<Object>>> observers = new HashMap<>();

    public Navigation(WebEngine webEngine) {
        this.webEngine = webEngine;
        FxThread.run(() -> webEngine.getLoadWorker().stateProperty().addListener((observable, oldValue, newValue) -> {
            switch (newValue) {
                case RUNNING:
                    fire(new NavigationStarted(webEngine.getLocation()));
                    break;
                case SUCCEEDED:
                    fire(new NavigationFinished(webEngine.getLocation()));
                    fire(new LoadFinished());
                    break;
                case FAILED:
                case CANCELLED:
                    fire(new NavigationFinished(webEngine.getLocation()));
                    break;
                default:
                    break;
            }
        }));
    }

    @SuppressWarnings("unchecked")
    public <E> void on(Class<E> eventClass, Observer<E> observer) {
        observers.computeIfAbsent(eventClass, c -> new ArrayList<>()).add((Observer<Object>) observer);
    }

    private void fire(Object event) {
        for (Observer<Object> observer : observers.getOrDefault(event.getClass(), List.of())) {
            observer.on(event);
        }
    }

    /**
     * An absolute file path is loaded as a file URL.
     */
    private static String toUrl(String url) {
        File file = new File(url);
        return file.isAbsolute() ? file.toURI().toString() : url;
    }

    public void loadUrl(String url) {
        FxThread.run(() -> webEngine.load(toUrl(url)));
    }

    /**
     * Waits, at most 45 seconds, until the page has loaded or failed. Must not be called on the
     * JavaFX thread.
     */
    public void loadUrlAndWait(String url) {
        CountDownLatch done = new CountDownLatch(1);
        FxThread.run(() -> {
            webEngine.load(toUrl(url));
            Worker<Void> worker = webEngine.getLoadWorker();
            worker.stateProperty().addListener(new ChangeListener<Worker.State>() {
                @Override
                public void changed(javafx.beans.value.ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
                    if (newValue == Worker.State.SUCCEEDED || newValue == Worker.State.FAILED || newValue == Worker.State.CANCELLED) {
                        worker.stateProperty().removeListener(this);
                        done.countDown();
                    }
                }
            });
        });
        try {
            // The result of await is ignored, so after 45 seconds this returns normally while the
            // page may still be loading, and an interrupt also returns at once; JxBrowser's
            // loadUrlAndWait throws an exception on timeout instead.
            done.await(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isLoading() {
        return FxThread.call(() -> webEngine.getLoadWorker().isRunning());
    }

    public void stop() {
        FxThread.run(() -> webEngine.getLoadWorker().cancel());
    }

    public void reload() {
        FxThread.run(webEngine::reload);
    }

    public void goBack() {
        FxThread.run(() -> {
            WebHistory history = webEngine.getHistory();
            if (history.getCurrentIndex() > 0) {
                history.go(-1);
            }
        });
    }

    public void goForward() {
        FxThread.run(() -> {
            WebHistory history = webEngine.getHistory();
            if (history.getCurrentIndex() < history.getEntries().size() - 1) {
                history.go(1);
            }
        });
    }

    public int entryCount() {
        return FxThread.call(() -> webEngine.getHistory().getEntries().size());
    }

    /**
     * WebView's history cannot drop single entries.
     */
    public void removeEntryAtIndex(int index) {
        // This stub always throws, whatever the index, while JxBrowser removes the history entry
        // at that index.
        throw new UnsupportedOperationException("History entries cannot be removed");
    }
}
