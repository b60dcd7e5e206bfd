/*
 * Declares the left-channel meter contract for faders. Its defaults supply a timer task that
 * returns the clip indicator to its original fill and requests a foreground refresh, plus an off
 * meter drawn as an RMS of 0.
 */
package pro.alvetro.components.presentation.canvas.skin.fader;

import java.util.TimerTask;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;

public interface MonoFader <T extends Fader<?>> {

	public void setRMSLeft(double rmsValue);
	public void setPeakLeft(double peakValue);
	public void setClipLeft();
	public void computeMeterLeft();
	
	public default TimerTask createClipLeftTask(T fader) {
		return new TimerTask() {
			
			@Override
			public void run() {
				// Any failure, such as a missing "clip" layer, is logged as a warning instead of
				// propagating out of run.
				try {
					StyleableDrawableElement clip = fader.getStyleableElement("clip", 0);
					GUIComponent container = fader.getContainer();
					clip.fillProperty().bind(clip.originalFillProperty());
					
					if (container != null) {
						container.requestForegroundRefresh();
					}	
				} catch(Exception e) {
					LogManager.getLogger().warn(e.getMessage(), e);
				}
				
				
			}
		};
	}
	
	public default void setMeterLeftOff() {
		setRMSLeft(0);
	}
	
}
