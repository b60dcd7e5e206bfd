/*
 * Draws a fixed chart frame onto the background canvas. It paints a background fill, a filled plot
 * area and its border, and then, for each enabled side, the greyed-out ranges, tick marks, grid
 * lines and formatted labels of that side's axis. Each visibility, fill and font property asks for
 * a background refresh whenever it changes. The stroke and text colours are bound to CSSHelper's
 * high-contrast properties and cached in fields by computeColors, and drawBase reads those cached
 * fields. Each axis is drawn in a fixed order: unavailable sections, small ticks, label ticks,
 * then labels pushed out by the length of the last tick kind shown.
 */
package pro.alvetro.components.presentation.plot;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.geometry.VPos;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.custom.CustomDrawableElement;
import pro.alvetro.components.presentation.plot.axis.PlotAxis;
import pro.alvetro.components.presentation.util.manager.FontManager;

public class RegularPlot extends Plot {

    /**
     * Fixed drawing sizes in canvas units. LABEL_TICKS_LENGTH only moves the labels outward;
     * drawTicks draws every tick mark SMALL_TICKS_LENGTH long.
     */
    private final static double BORDER_THICKNESS=1.5;
    private final static double SMALL_TICKS_LENGTH=5;
    private final static double SMALL_TICKS_THICKNESS=0.15;
    private final static double LABEL_TICKS_LENGTH=7;
    private final static double LABEL_TICKS_THICKNESS=0.8;

    /**
     * Each side's axis is shown by default, and toggling a flag only triggers a background redraw.
     */
    private final BooleanProperty showTopAxis;
    private final BooleanProperty showBottomAxis;
    private final BooleanProperty showLeftAxis;
    private final BooleanProperty showRightAxis;
    
    /**
     * Not final because they are created in initColorProperties, which the constructor runs before
     * the other properties.
     */
    private ObjectProperty<Color> textFillProperty;
    private ObjectProperty<Color> strokeFillProperty;
    
    /**
     * Cached copies of the two bound colours, refreshed by computeColors, so that drawBase does
     * not query the bindings during painting.
     */
    private Color thisStrokeColor;
    private Color thisFillColor;
    
    /**
     * The background starts transparent, while the plot-area fill has no initial value until one
     * is set.
     */
    private final ObjectProperty<Paint> backgroundFill;
    private final ObjectProperty<Paint> plotFill;
    
    private final ObjectProperty<Font> labelsFont;

    public RegularPlot() {
        super(false);
        
        // Must run before init so the cached colours exist before the first paint.
        initColorProperties();
        
        showTopAxis=new SimpleBooleanProperty(true){
            protected void invalidated() {
                requestBackgroundRefresh();
            }
        };
        
        showBottomAxis=new SimpleBooleanProperty(true){
            protected void invalidated() {
                requestBackgroundRefresh();
            }
        };
        
        showLeftAxis=new SimpleBooleanProperty(true){
            protected void invalidated() {
                requestBackgroundRefresh();
            }
        };
        
        showRightAxis=new SimpleBooleanProperty(true){
            protected void invalidated() {
                requestBackgroundRefresh();
            }
        };
        
        backgroundFill=new SimpleObjectProperty<Paint>(Color.TRANSPARENT){
            protected void invalidated() {
                requestBackgroundRefresh();
            }
        };
        
        plotFill=new SimpleObjectProperty<Paint>(){
            protected void invalidated() {
                requestBackgroundRefresh();
            }
        };
        
        // The default label font is Arial at size 12, obtained through FontManager.
        labelsFont=new SimpleObjectProperty<Font>(FontManager.getFont("Arial",12.)){
            protected void invalidated() {
                requestBackgroundRefresh();
            }
        };
        
        // Called last, once all the properties that drawBase reads have been created.
        init();
    }
    
    private void initColorProperties(){
        CSSHelper helper=CSSHelper.getInstance();
        
        textFillProperty=new SimpleObjectProperty<Color>(){
            protected void invalidated() {
                computeColors();
            }
        };
        
        strokeFillProperty=new SimpleObjectProperty<Color>(){
            protected void invalidated() {
                computeColors();
            }
        };
        
        // Binding marks each property invalid, which runs computeColors once per bind, so both
        // cached colours hold the CSS values as soon as this method returns.
        textFillProperty.bind(helper.highContrastTextFillProperty());
        strokeFillProperty.bind(helper.highContrastStrokeProperty());
    }
    
    public ObjectProperty<Color> textFillProperty(){
        return textFillProperty;
    }
    
    public Color getTextFill(){
        return textFillProperty.get();
    }
    
    public ObjectProperty<Color> strokeFillProperty(){
        return strokeFillProperty;
    }
    
    public Color getStrokeFill(){
        return strokeFillProperty.get();
    }
    
    /**
     * Calling get on both properties revalidates them, so a later change to either CSS value
     * invalidates again and re-runs this method.
     */
    private void computeColors(){
        thisStrokeColor=getStrokeFill();
        thisFillColor=getTextFill();
    }

    @Override
    protected void init() {
        // Registers drawBase as a background-canvas element before the superclass init runs.
        backgroundCanvas.addElement(new CustomDrawableElement() {
            @Override
            protected void drawElement(GraphicsContext gc) {
                drawBase(gc);
            }
        });
        
        super.init();
    }
    
    /**
     * Paints the whole static frame using the preferred size, not the current layout size, so the
     * background always covers the full preferred area.
     */
    private void drawBase(GraphicsContext gc){
        double width=getPrefWidth();
        double height=getPrefHeight();
        
        //background
        
        gc.setFill(getBackgroundFill());
        // The whole area is filled first, and the plot rectangle is painted over it.
        gc.fillRect(0,0,width,height);

        //plot
        
        Rectangle2D plotArea=getPlotArea();
        
        gc.setFill(getPlotFill());
        gc.fillRect(plotArea.getMinX(),plotArea.getMinY(),plotArea.getWidth(),plotArea.getHeight());
        
        //plot border
        
        gc.setStroke(thisStrokeColor);
        gc.setLineWidth(BORDER_THICKNESS);
        // The border is stroked after the plot fill so that the fill does not cover it.
        gc.strokeRect(plotArea.getMinX(),plotArea.getMinY(),plotArea.getWidth(),plotArea.getHeight());
        
        //axis
        
        gc.setFill(thisFillColor);
        gc.setFont(getLabelsFont());
        
        // Sides are drawn top, bottom, left, right, so where they overlap the later sides paint
        // over the earlier ones.
        if(isShowTopAxis())drawAxis(gc,getTopAxis(),PlotAxisPosition.TOP);
        if(isShowBottomAxis())drawAxis(gc,getBottomAxis(),PlotAxisPosition.BOTTOM);
        if(isShowLeftAxis())drawAxis(gc,getLeftAxis(),PlotAxisPosition.LEFT);
        if(isShowRightAxis())drawAxis(gc,getRightAxis(),PlotAxisPosition.RIGHT);
    }
    
    /**
     * A missing axis is skipped. The label offset takes the last tick kind that was drawn: 5 if
     * only small ticks are shown, 7 if label ticks are shown, and 0 if neither is shown.
     */
    private void drawAxis(GraphicsContext gc,PlotAxis plotAxis,PlotAxisPosition position){
        if(plotAxis==null)return;
        
        double labelOffset;
        labelOffset=0.;
        
        drawUnavailableSections(gc,plotAxis,position);
        if(drawSmallTicks(gc,plotAxis,position))labelOffset=SMALL_TICKS_LENGTH;
        if(drawLabelsTicks(gc,plotAxis,position))labelOffset=LABEL_TICKS_LENGTH;
        drawLabels(gc,plotAxis,position,labelOffset);
    }
    
    /**
     * Shades in dim grey the parts of the plot area whose axis values fall outside the axis's
     * available range, at the start side, the end side, or both.
     */
    private void drawUnavailableSections(GraphicsContext gc,PlotAxis plotAxis,PlotAxisPosition position){
        Rectangle2D plotArea=getPlotArea();
        
        double start=plotAxis.getAxisStartValue();
        double availableStart=plotAxis.getAvailableStartValue();
        
        // For a horizontal axis the start strip runs from the left edge to the x of
        // availableStart. For a vertical axis it runs from the y of availableStart down to the
        // bottom, because values grow upward. For example, with minY=10, height=100 and
        // y(availableStart)=80, the strip has y=80 and h=30.
        if(availableStart>start){
            // Saving and restoring the context keeps the DIMGRAY fill from leaking into the label
            // text colour set in drawBase.
            gc.save();
            gc.setFill(Color.DIMGRAY);
            
            double x,y,w,h;
            x=0;
            y=0;
            w=0;
            h=0;
            
            switch(position){
                case TOP:
                case BOTTOM:
                    x=plotArea.getMinX();
                    y=plotArea.getMinY();
                    w=getXFromAxisValue(plotAxis,availableStart)-x;
                    h=plotArea.getHeight();
                    break;
                case LEFT:
                case RIGHT:
                    x=plotArea.getMinX();
                    y=getYFromAxisValue(plotAxis,availableStart);
                    w=plotArea.getWidth();
                    h=plotArea.getMaxY()-y;
                    break;
            }
            
            gc.fillRect(x,y,w,h);
            
            gc.restore();
        }
        
        double end=plotAxis.getAxisEndValue();
        double availableEnd=plotAxis.getAvailableEndValue();
        
        // For the end side, a horizontal strip runs from x(availableEnd) to the right edge, and a
        // vertical strip runs from the top down to y(availableEnd).
        if(availableEnd<end){
            gc.save();
            gc.setFill(Color.DIMGRAY);
            
            double x,y,w,h;
            x=0;
            y=0;
            w=0;
            h=0;
            
            switch(position){
                case TOP:
                case BOTTOM:
                    x=getXFromAxisValue(plotAxis,availableEnd);
                    y=plotArea.getMinY();
                    w=plotArea.getMaxX()-x;
                    h=plotArea.getHeight();
                    break;
                case LEFT:
                case RIGHT:
                    x=plotArea.getMinX();
                    y=plotArea.getMinY();
                    w=plotArea.getWidth();
                    h=getYFromAxisValue(plotAxis,availableEnd)-y;
                    break;
            }
            
            gc.fillRect(x,y,w,h);
            
            gc.restore();
        }
    }
    
    /**
     * Maps each tick value to a fraction of the axis. Horizontal positions are minX +
     * width·fraction, and vertical positions are maxY − height·fraction, so larger values appear
     * higher. For example, minX=50, width=200 and fraction 0.25 give x=100. The tick mark sticks
     * outward from the border by SMALL_TICKS_LENGTH, while the grid line spans the whole plot
     * area. Each one is drawn only if its flag is set.
     */
    private void drawTicks(GraphicsContext gc,PlotAxis plotAxis,PlotAxisPosition position,boolean drawTicks,boolean drawLines,double... ticks){
        Rectangle2D plotArea=getPlotArea();
        
        for(double tick:ticks){
            double tickEndY,tickEndX,tickStartY,tickStartX;
            double lineEndY,lineEndX,lineStartY,lineStartX;
            double percentage=plotAxis.getPercentageFromValue(tick);
            
            tickEndY=0;
            tickEndX=0;
            tickStartY=0;
            tickStartX=0;
            
            lineEndY=0;
            lineEndX=0;
            lineStartY=0;
            lineStartX=0;
            
            switch(position){
                case TOP:
                    lineEndX=lineStartX=tickEndX=tickStartX=plotArea.getMinX()+plotArea.getWidth()*percentage;
                    tickStartY=plotArea.getMinY();
                    tickEndY=plotArea.getMinY()-SMALL_TICKS_LENGTH;
                    lineStartY=plotArea.getMinY();
                    lineEndY=plotArea.getMaxY();
                    break;
                case BOTTOM:
                    lineEndX=lineStartX=tickEndX=tickStartX=plotArea.getMinX()+plotArea.getWidth()*percentage;
                    tickStartY=plotArea.getMaxY();
                    tickEndY=plotArea.getMaxY()+SMALL_TICKS_LENGTH;
                    lineStartY=plotArea.getMinY();
                    lineEndY=plotArea.getMaxY();
                    break;
                case LEFT:
                    tickStartX=plotArea.getMinX();
                    tickEndX=plotArea.getMinX()-SMALL_TICKS_LENGTH;
                    lineStartX=plotArea.getMinX();
                    lineEndX=plotArea.getMaxX();
                    lineEndY=lineStartY=tickEndY=tickStartY=plotArea.getMaxY()-plotArea.getHeight()*percentage;
                    break;
                case RIGHT:
                    tickStartX=plotArea.getMaxX();
                    tickEndX=plotArea.getMaxX()+SMALL_TICKS_LENGTH;
                    lineStartX=plotArea.getMinX();
                    lineEndX=plotArea.getMaxX();
                    lineEndY=lineStartY=tickEndY=tickStartY=plotArea.getMaxY()-plotArea.getHeight()*percentage;
                    break;
            }
            
            if(drawTicks)gc.strokeLine(tickStartX,tickStartY,tickEndX,tickEndY);
            if(drawLines)gc.strokeLine(lineStartX,lineStartY,lineEndX,lineEndY);
        }
    }
    
    /**
     * Uses the thin line width for both the small ticks and their grid lines. It reports only
     * whether tick marks were shown, because grid lines do not push the labels outward.
     */
    private boolean drawSmallTicks(GraphicsContext gc,PlotAxis plotAxis,PlotAxisPosition position){
        gc.setLineWidth(SMALL_TICKS_THICKNESS);
        drawTicks(gc,plotAxis,position,plotAxis.isShowSmallTicks(),plotAxis.isShowSmallLines(),plotAxis.getSmallTicks());
        return plotAxis.isShowSmallTicks();
    }
    
    private boolean drawLabelsTicks(GraphicsContext gc,PlotAxis plotAxis,PlotAxisPosition position){
        // Highlighting thickens both the label tick marks and the label grid lines, since both are
        // drawn with this one width.
        if(plotAxis.isHighlightLabelsLines())gc.setLineWidth(LABEL_TICKS_THICKNESS);
        else gc.setLineWidth(SMALL_TICKS_THICKNESS);
        
        drawTicks(gc,plotAxis,position,plotAxis.isShowLabelsTicks(),plotAxis.isShowLabelsLines(),plotAxis.getLabels());
        // Same value set as the labels drawn next, so each label lines up with its tick.
        return plotAxis.isShowLabelsTicks();
    }
    
    /**
     * Aligns the text so it sits outside the plot on each side. Top labels sit centred above their
     * anchor and bottom labels centred below it. Left labels end at their anchor and right labels
     * start at it, both vertically centred.
     */
    private void drawLabels(GraphicsContext gc,PlotAxis plotAxis,PlotAxisPosition position,double offset){
        
        switch(position){
            case TOP:
                gc.setTextAlign(TextAlignment.CENTER);
                gc.setTextBaseline(VPos.BOTTOM);
                break;
            case BOTTOM:
                gc.setTextAlign(TextAlignment.CENTER);
                gc.setTextBaseline(VPos.TOP);
                break;
            case LEFT:
                gc.setTextAlign(TextAlignment.RIGHT);
                gc.setTextBaseline(VPos.CENTER);
                break;
            case RIGHT:
                gc.setTextAlign(TextAlignment.LEFT);
                gc.setTextBaseline(VPos.CENTER);
                break;
        }
        
        Rectangle2D plotArea=getPlotArea();
        double[] labels=plotAxis.getLabels();
        
        for(double label:labels){
            double x,y,percentage;
            x=0;
            y=0;
            
            percentage=plotAxis.getPercentageFromValue(label);
            
            // Each anchor is the tick position moved outward by offset, so the text clears the
            // ticks. The axis's own x/y label offsets are then added as a final nudge.
            switch(position){
                case TOP:
                    x=plotArea.getMinX()+plotArea.getWidth()*percentage+plotAxis.getLabelsXOffset();
                    y=plotArea.getMinY()-offset+plotAxis.getLabelsYOffset();
                    break;
                case BOTTOM:
                    x=plotArea.getMinX()+plotArea.getWidth()*percentage+plotAxis.getLabelsXOffset();
                    y=plotArea.getMaxY()+offset+plotAxis.getLabelsYOffset();
                    break;
                case LEFT:
                    x=plotArea.getMinX()-offset+plotAxis.getLabelsXOffset();
                    y=plotArea.getMaxY()-plotArea.getHeight()*percentage+plotAxis.getLabelsYOffset();
                    break;
                case RIGHT:
                    x=plotArea.getMaxX()+offset+plotAxis.getLabelsXOffset();
                    y=plotArea.getMaxY()-plotArea.getHeight()*percentage+plotAxis.getLabelsYOffset();
                    break;
            }
            
            // The axis formatter turns each numeric label into the displayed string.
            gc.fillText(plotAxis.getLabelsFormatter().apply(label),x,y);
        }
    }

    public BooleanProperty showTopAxisProperty() {
        return showTopAxis;
    }

    public void setShowTopAxis(boolean showTopAxis) {
        this.showTopAxis.set(showTopAxis);
    }

    public boolean isShowTopAxis() {
        return showTopAxis.get();
    }

    public BooleanProperty showBottomAxisProperty() {
        return showBottomAxis;
    }

    public void setShowBottomAxis(boolean showBottomAxis) {
        this.showBottomAxis.set(showBottomAxis);
    }

    public boolean isShowBottomAxis() {
        return showBottomAxis.get();
    }

    public BooleanProperty showLeftAxisProperty() {
        return showLeftAxis;
    }

    public void setShowLeftAxis(boolean showLeftAxis) {
        this.showLeftAxis.set(showLeftAxis);
    }

    public boolean isShowLeftAxis() {
        return showLeftAxis.get();
    }

    public BooleanProperty showRightAxisProperty() {
        return showRightAxis;
    }

    public void setShowRightAxis(boolean showRightAxis) {
        this.showRightAxis.set(showRightAxis);
    }

    public boolean isShowRightAxis() {
        return showRightAxis.get();
    }

    public ObjectProperty<Paint> backgroundFillProperty() {
        return backgroundFill;
    }

    public void setBackgroundFill(Paint backgroundFill) {
        this.backgroundFill.set(backgroundFill);
    }
    
    public Paint getBackgroundFill() {
        return backgroundFill.get();
    }

    public ObjectProperty<Paint> plotFillProperty() {
        return plotFill;
    }

    public void setPlotFill(Paint plotFill) {
        this.plotFill.set(plotFill);
    }
    
    public Paint getPlotFill() {
        return plotFill.get();
    }

    public ObjectProperty<Font> labelsFontProperty() {
        return labelsFont;
    }

    public void setLabelsFont(Font labelsFont) {
        this.labelsFont.set(labelsFont);
    }
    
    public Font getLabelsFont() {
        return labelsFont.get();
    }
    
    /**
     * Tick changes affect only the static frame, so a background redraw is enough.
     */
    @Override
    public void ticksConfigurationChanged() {
        requestBackgroundRefresh();
    }
}
