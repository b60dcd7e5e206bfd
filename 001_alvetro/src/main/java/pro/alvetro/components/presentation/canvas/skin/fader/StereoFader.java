/*
 * Declares the right-channel meter contract for stereo output faders, matching MonoFader's
 * left-channel methods. The default task clears the "clipright" layer by rebinding its fill to the
 * original fill and requests a refresh. An off right meter is drawn as an RMS of 0.
 */
package pro.alvetro.components.presentation.canvas.skin.fader;

import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.StereoOutputFader;

public interface StereoFader <T extends StereoOutputFader<?>> {

	public void setRMSRight(double rmsValue);
	public void setPeakRight(double peakValue);
	public void setClipRight();
	public void computeMeterRight();
	
	public default TimerTask createClipRightTask(T fader) {
		return new TimerTask() {
			
			@Override
			public void run() {
				// The clip indicator is restored by rebinding, which undoes the fixed red set when
				// the clip occurred. Exceptions are logged rather than thrown from run.
				try {
					StyleableDrawableElement clip = fader.getStyleableElement("clipright", 0);
					GUIComponent container = fader.getContainer();
					clip.fillProperty().bind(clip.originalFillProperty());
					
					if (container != null) {
						container.requestForegroundRefresh();
					}	
				}catch (Exception e) {
					LogManager.getLogger().warn(e.getMessage(), e);
				}
				
				
			}
		};
	}
	
	public default void setMeterRightOff() {
		setRMSRight(0);
	}
	

}
