package pro.alvetro.panels.globalview;

import javafx.animation.FadeTransition;
import javafx.util.Duration;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class DeviceRackPanel extends RefsStackPane {

	//Duration of the transition between loadingRack and deviceRack
	private static final Duration FADE_OUT_DURATION = Duration.millis(1000);
	
	private final VirtualDeviceFX virtualDeviceFX;
	private final Rack<?> loadingRack;
	/**
	 * Stays null until buildRealRack() runs.
	 */
	private Rack<?> deviceRack;
	private final FadeTransition fadeOut;

	//Creates a RackPanel with a loadingRack for the given VirtualDeviceFX. buildRealRack() should be called
	//to replace the loadingRack with the real one.
	public DeviceRackPanel(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		GUIHelper.setPrefSize(this, -1, -1);
		this.loadingRack = (Rack<?>) RackFactory.createLoadingRack(virtualDeviceFX);
		
		fadeOut = new FadeTransition(FADE_OUT_DURATION, loadingRack);
		fadeOut.setFromValue(1);
		fadeOut.setToValue(0);

		this.getChildren().add(loadingRack);
	}

	public void buildRealRack() {
		deviceRack = createRack();
		
		// Index 0 puts the device rack beneath the loading rack in the stack, so it shows through
		// as the loading rack fades out.
		ThreadHelper.moveToFXThread(() -> getChildren().add(0, deviceRack)); //Add virtual device beneath loading
		
		// The loading rack is removed and deleted only after the fade ends; removing it earlier
		// would cut the transition short.
		fadeOut.setOnFinished(event -> {
			//Call after transition
			ThreadHelper.moveToFXThread(() -> {
				getChildren().remove(loadingRack);
				loadingRack.delete();
			});
		});
		fadeOut.play();
	}

	/**
	 * Builds the real rack of the device; each kind of panel asks the device's GUI extension for
	 * its own kind of rack.
	 */
	protected abstract Rack<?> createRack();

	/**
	 * The loading rack stops counting as contained once the fade has finished and it has been
	 * removed.
	 */
	public boolean containsRack(Rack<?> rack) {
		return this.getChildren().contains(rack);
	}

	public Rack<?> getLoadingRack() {
		return loadingRack;
	}

	public Rack<?> getDeviceRack() {
		return deviceRack;
	}

	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}
}
