/*
 * Fills a resizable child window with an embedded browser pointed at the device's 'ip' status
 * value. init builds the browser, loads the page and keeps it following IP changes. onStageChanged
 * sets size limits on whichever stage hosts the content, and dispose closes the browser.
 */
package pro.alvetro.directout.device.exbox.gui.home.browser;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxRavBrowserStageContent extends ChildStageContent<ExBoxRavBrowserBuildingElement> {

    /**
     * Preferred content size, also passed to ResizeHelper as the base size.
     */
    private static final int INITIAL_WIDTH = 1320;
    private static final int INITIAL_HEIGHT = 900;

    private AlvetroBrowser browser;

    public ExBoxRavBrowserStageContent(final VirtualDeviceFX virtualDeviceFX) {
        // Builds its own building element; because equality goes by device, it equals the one the
        // stage creates.
        super(new ExBoxRavBrowserBuildingElement(virtualDeviceFX));
    }

    @Override
    protected void init() {
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        final PropertyFX ip = virtualDeviceFX.getStatusProperty("ip");

        setPrefWidth(INITIAL_WIDTH);
        setPrefHeight(INITIAL_HEIGHT);

        browser = new AlvetroBrowser(virtualDeviceFX);
        browser.setPadding(new Insets(10));

        final String url = "http://" + ip.getValue();
        browser.setHome(url);
        browser.load(url);

        // Reloads on the FX thread with the new IP. It is held strongly below because the property
        // keeps only a weak reference to it.
        final ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> Platform.runLater(() -> {
            final String newUrl = "http://" + newValue;
            browser.setHome(newUrl);
            browser.load(newUrl);
        });
        storeStrongReference(changeListener);
        ip.valueProperty().addListener(new WeakChangeListener<>(changeListener));

        setContent(browser, ContentPos.CENTER);
    }

    @Override
    protected void onStageChanged(final ChildStage<?, ?> old, final ChildStage<?, ?> stage) {
        super.onStageChanged(old, stage);
        // Only a non-null new stage is configured: it gets a minimum of 500 by 300, and the resize
        // listener starts from 1320 by 900.
        if (stage != null) {
            stage.setResizable(true);
            stage.setMinWidth(500);
            stage.setMinHeight(300);
            ResizeHelper.addResizeListener(stage, INITIAL_WIDTH, INITIAL_HEIGHT);
        }
    }

    @Override
    public void dispose() {
        // browser is assigned only in init, so dispose relies on init having run; the browser is
        // closed after the base dispose.
        super.dispose();
        browser.closeBrowser();
    }
}
