package pro.alvetro.directout.device.m1k2.gui.home.browser;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.util.ResizeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2BrowserStageContent extends ChildStageContent<M1k2BrowserBuildingElement> {

	/**
	 * Preferred size set in init and also passed to ResizeHelper when a stage is attached.
	 */
	private static final int INITIAL_WIDTH = 1320;

	private static final int INITIAL_HEIGHT = 900;

	private AlvetroBrowser browser;

	public M1k2BrowserStageContent(VirtualDeviceFX virtualDeviceFX) {
		super(new M1k2BrowserBuildingElement(virtualDeviceFX));
	}

	@Override
	protected void init() {
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		PropertyFX ip = virtualDeviceFX.getStatusProperty("ip");

		setPrefWidth(INITIAL_WIDTH);
		setPrefHeight(INITIAL_HEIGHT);
		this.browser = new AlvetroBrowser(virtualDeviceFX);
		this.browser.setPadding(new Insets(10));
		String url = "http://" + ip.getValue();
		this.browser.setHome(url);
		this.browser.load(url);

		// Follow IP changes of the device and reload its web interface
		ChangeListener<Object> changeListener = (ObservableValue<? extends Object> observable, Object oldValue, Object newValue) -> {
			// Browser updates are posted to the JavaFX application thread because the property
			// change may be reported on another thread.
			Platform.runLater(() -> {
				String url1 = "http://" + newValue;
				browser.setHome(url1);
				browser.load(url1);

			});
		};
		// The WeakChangeListener holds the lambda only weakly. Storing a strong reference keeps it
		// alive as long as this content; without it, the lambda could be collected and IP changes
		// would stop reloading the page.
		storeStrongReference(changeListener);
		ip.valueProperty().addListener(new WeakChangeListener<>(changeListener));

		setContent(browser, ContentPos.CENTER);
	}

	@Override
	protected void onStageChanged(ChildStage<?, ?> oldStage, ChildStage<?, ?> newStage) {
		super.onStageChanged(oldStage, newStage);

		if (newStage != null) {
			newStage.setResizable(true);
			newStage.setMinWidth(500);
			newStage.setMinHeight(300);
			ResizeHelper.addResizeListener(newStage, INITIAL_WIDTH, INITIAL_HEIGHT);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		browser.closeBrowser();
	}

}
