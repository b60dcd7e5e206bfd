/*
 * Plot built with super(true), whose background canvas draws a list of static curves. A listener
 * on the list attaches added curves to this plot and recomputes them, detaches removed curves, and
 * then requests one background refresh. While curves are recomputed, ignoreUpdate is set so that
 * curveUpdated skips per-curve refreshes. Range changes recompute every static curve, tick changes
 * do nothing, and a curve update asks for a limited refresh only for curves in this list.
 */
package pro.alvetro.components.presentation.plot;

import javafx.beans.property.ListProperty;
import javafx.beans.property.SimpleListProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.canvas.GraphicsContext;

import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;

public class TransparentPlot extends Plot {

    /**
     * Starts with no list. The constructor installs an empty observable list after adding the
     * listener.
     */
    private final ListProperty<PlotCurve> backgroundStaticCurves=new SimpleListProperty<>();
    
    public TransparentPlot() {
        super(true);
        
        backgroundStaticCurves.addListener(new ListChangeListener<PlotCurve>() {
            public void onChanged(ListChangeListener.Change<? extends PlotCurve> c) {
                while(c.next()){
                    if(c.wasRemoved())
                        for(PlotCurve curve:c.getRemoved())
                            curve.setPlot(null);
                    if(c.wasAdded()){
                        // Suppresses the curveUpdated callbacks that functionChanged may trigger,
                        // so the single refresh at the end of the change replaces one refresh per
                        // curve.
                        ignoreUpdate=true;
                        
                        for(PlotCurve curve:c.getAddedSubList()){
                            curve.setPlot(TransparentPlot.this);
                            curve.functionChanged();
                        }
                        
                        ignoreUpdate=false;
                    }
                }
                
                // Runs once per change event, after all sub-changes, including pure removals.
                requestBackgroundRefresh();
            }
        });
        
        setBackgroundStaticCurves(FXCollections.observableArrayList());
        
        init();
    }

    @Override
    protected void init() {
        // Static curves are painted through a single background-canvas element registered before
        // the superclass init.
        backgroundCanvas.addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                drawBackgroundStaticCurves(gc);
            }
        });
        
        super.init();
    }
    
    private void drawBackgroundStaticCurves(GraphicsContext gc){
        for(PlotCurve curve:getBackgroundStaticCurves())curve.draw(gc);
    }
    
    public ListProperty<PlotCurve> backgroundStaticCurvesProperty(){
        return backgroundStaticCurves;
    }
    
    public void setBackgroundStaticCurves(ObservableList<PlotCurve> backgroundStaticCurves){
        this.backgroundStaticCurves.set(backgroundStaticCurves);
    }
    
    public ObservableList<PlotCurve> getBackgroundStaticCurves(){
        return backgroundStaticCurves.get();
    }
    
    @Override
    public void ticksConfigurationChanged() {}

    @Override
    public void rangeConfigurationChanged() {
        // Suppresses the per-curve limited refreshes while every static curve is recomputed for
        // the new range, before the superclass handles the range change.
        ignoreUpdate=true;
        for(PlotCurve curve:getBackgroundStaticCurves())curve.functionChanged();
        super.rangeConfigurationChanged();
    }

    @Override
    public void curveUpdated(PlotCurve curve) {
        super.curveUpdated(curve);
        // When updates are suppressed, the caller takes care of the refresh. Otherwise only curves
        // found in the static list trigger the limited background redraw.
        if(ignoreUpdate)return;

        if(getBackgroundStaticCurves().contains(curve))requestLimitedBackgroundRefresh();
    }
}
