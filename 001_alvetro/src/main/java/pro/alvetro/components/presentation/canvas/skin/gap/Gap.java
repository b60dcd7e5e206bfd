/*
 * A Skin built from a given width and height that adds no elements to the background, realtime or
 * foreground lists.
 */
package pro.alvetro.components.presentation.canvas.skin.gap;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;

public class Gap extends Skin {

    public Gap(double width, double height) {
        super(width, height);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
    }
}
