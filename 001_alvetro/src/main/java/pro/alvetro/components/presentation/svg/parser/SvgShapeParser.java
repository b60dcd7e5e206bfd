/*
 * Turns an SVG path-data string into an ordered list of DrawingFeature steps that replay the path
 * on a JavaFX GraphicsContext. The same segments are appended to an AWT Path2D.Double, and a box
 * around the end point of every segment is kept up to date. The string constructor does the whole
 * parse in one pass with a shared cursor, pos: parseString reads a command letter, then keeps
 * reading argument groups through nextFloat and nextFlag while nextIsNumber sees another number;
 * toNextNonWsp and toNumberEnd split the tokens. currentCoord and lastControlPoint carry the pen
 * position and the previous control point between commands, so relative and smooth commands become
 * absolute coordinates. Elliptical arcs go through computeArcParameters, which works out their
 * center and angles.
 */
package pro.alvetro.components.presentation.svg.parser;

import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;

import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;

import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;

import pro.alvetro.components.presentation.svg.parser.parameters.ArcParameters;
import pro.alvetro.components.presentation.svg.parser.parameters.CurveParameters;
import pro.alvetro.components.presentation.svg.parser.parameters.LineParameters;

/** 
 * Parses an SVG path string into a list of JavaFX drawing features and an AWT Path2D.
 * Supports the commands M, L, H, V, C, S, Q, T, A and Z in absolute and relative form.
 * Also tracks a JavaFX bounds Rectangle2D for easy autoscaling and centering.
 */
public class SvgShapeParser
{
    /* ********************************* private ******************************************* */
    private Point2D                        currentCoord        = new Point2D( 0, 0 );
    /**
     * Absolute control point of the last curve segment. S/s and T/t reflect it about currentCoord
     * to get their implicit control point. Only the curve commands write it, so after a line or
     * move it still holds the value from the last curve.
     */
    private Point2D                        lastControlPoint    = new Point2D( 0, 0 );
    /**
     * Drawing steps in the order they must be replayed; parseString always adds a beginPath step
     * as the first entry.
     */
    private ArrayList<DrawingFeature>    features            = new ArrayList<>();
    /**
     * The path data being parsed. It is read only through charAt and substring at pos.
     */
    private String                        SVGPath;
    /**
     * The AWT copy of the geometry. Each command appends to it right after adding the matching
     * feature, so both describe the same segments in the same order.
     */
    private Path2D.Double                path                = new Path2D.Double();
    /**
     * Cached length of SVGPath; every scanning loop stops when pos reaches it.
     */
    private int                            len;
    /**
     * Number of command letters parsed so far, counted once per letter and not per repeated group.
     * 'm' checks it to see whether it is the very first command.
     */
    private int                            instrNum            = 0;
    /**
     * Cursor shared by all scanning methods. Each method advances it past what it consumes, so the
     * order of calls decides which token each call reads.
     */
    private int                            pos                    = 0;
    /**
     * When true, toNextNonWsp may skip one comma. The number and flag readers set it once they
     * start on an argument, which lets a comma separate arguments. parseString clears it before
     * each command letter, so the first argument after a letter cannot be preceded by a comma.
     */
    private boolean                        allowcomma;
 
    /**
     * Bounding box kept as minimum x/y (x1, y1) and maximum x/y (x2, y2). The extreme start values
     * make the first extendBounds call replace all four. Example: points (2,3) then (-1,5) give
     * x1=-1, y1=3, x2=2, y2=5.
     */
    private double                        x1                    = Double.MAX_VALUE;
    private double                        y1                    = Double.MAX_VALUE;
    private double                        x2                    = -Double.MAX_VALUE;
    private double                        y2                    = -Double.MAX_VALUE;
    
    
    /* ********************************* constructors ************************************** */
    public SvgShapeParser() { }
    /**
     * Parses the whole string at once, so malformed path data fails here with an
     * IllegalArgumentException; a null string fails with a NullPointerException at the length call
     * in parseString.
     */
    public SvgShapeParser( String SVGPath )
    {
        this();
        // Once this returns, features, path and the bounds are complete; nothing else in the class
        // adds to them.
        parseString( SVGPath );
    }
    
    
    /* ********************************* public getters ************************************ */
    public Rectangle2D getBounds()
    {
        // Width and height are maximum minus minimum. The box covers segment end points only, not
        // control points or the parts of curves and arcs between end points. Before any point has
        // been recorded, both spans come out as negative infinity.
        return new Rectangle2D( x1, y1, x2-x1, y2-y1 );
    }

    public ArrayList< DrawingFeature > getFeatures()
    {
        // Returns the parser's own list, not a copy, so a caller that changes it changes what
        // later callers get.
        return this.features;
    }

    
    /* ********************************* private methods ************************************* */
    private void parseString()
    {
        char cmd;

        // False at the start, so the first non-whitespace character must be a command letter.
        allowcomma = false;

        // Adding beginPath first means that replaying the features in order starts from an empty
        // path on the context.
        this.features.add( new DrawingFeature()
        {
            @Override
            public void drawFeature( GraphicsContext gc )
            {
                gc.beginPath();
            }
        } );
        // isDone also skips whitespace, which leaves pos on the next command letter for getChar.
        while( !isDone() )
        {
            // Cleared before the letter is read. The first argument after a command letter is then
            // read with comma skipping off, so a comma there ends in an exception.
            allowcomma = false;
            // Any character that is not a handled letter, including a stray digit or comma,
            // reaches the default branch and throws.
            cmd = getChar();
            switch( cmd )
            {
                // Absolute elliptical arc. Each group is rx, ry, x-axis rotation in degrees,
                // large-arc flag, sweep flag and end x, y. Groups repeat while another number
                // follows.
                case 'A':
                    instrNum++;
                do
                {      
                    // These locals hide the bounds fields x1 and y1. They hold the arc's start
                    // point and must be read before currentCoord is replaced by the end point.
                    double x1 = currentCoord.getX();
                    double y1 = currentCoord.getY();
                    double rx = nextFloat();
                    double ry = nextFloat();
                    double rotation = nextFloat();
                    boolean largeArc = nextFlag();
                    boolean sweep = nextFlag();
                    // Java evaluates arguments from left to right, so the first nextFloat call
                    // reads x and the second reads y.
                    currentCoord = new Point2D( nextFloat(), nextFloat() );

                    // null comes back only when rx or ry is zero; the arc is then drawn as a
                    // straight line to its end point.
                    ArcParameters arcParams = computeArcParameters( x1, y1, rx, ry, rotation, largeArc, sweep, currentCoord.getX(), currentCoord.getY() );
                    if( arcParams == null )
                    {
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );
                        
                        // The parameters object passed to the DrawingFeature constructor is read
                        // back as this.parameters and cast to the type that was passed in.
                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = 
                                        ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        // Same straight segment added to the AWT path, so both outputs still
                        // match.
                        path.lineTo( line.endx, line.endy );
                    }
                    else
                    {
                        this.features.add( new DrawingFeature( arcParams )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                // The feature keeps the arc's center, radii, start angle, extent
                                // and rotation, so drawing needs no further computation.
                                ArcParameters par = ( ArcParameters ) this.parameters;
                                
                                // Double.compare treats -0.0 as different from 0.0, so a rotation
                                // written as -0 takes the rotating branch and rotates by zero
                                // degrees.
                                if( Double.compare( par.rotation, 0.0 ) != 0 )
                                {
                                    // JavaFX applies the current transform to path elements as
                                    // they are added, so the arc ends up rotated about its own
                                    // center. save and restore keep the rotation from reaching
                                    // later segments.
                                    gc.save();
                                    gc.transform( new Affine( 
                                            new Rotate( par.rotation, par.cx, par.cy ) ) );
                                    gc.arc( par.cx, par.cy, par.rx, par.ry, par.theta1, par.deltaTheta );
                                    gc.restore();
                                }
                                else
                                {
                                    gc.arc( par.cx, par.cy, par.rx, par.ry, par.theta1, par.deltaTheta );
                                }
                            }
                        } );
                        // Arc2D takes the bounding box of the whole ellipse: the top-left corner
                        // is the center minus the radii, and the size is twice each radius. OPEN
                        // adds no chord or pie edges.
                        Arc2D.Double arc = new Arc2D.Double( 
                                arcParams.cx - arcParams.rx, 
                                arcParams.cy - arcParams.ry, 
                                arcParams.rx * 2, 
                                arcParams.ry * 2, 
                                arcParams.theta1, 
                                arcParams.deltaTheta,
                                Arc2D.OPEN );
                        // The same rotation as in the JavaFX branch, converted to radians for
                        // AffineTransform and applied about the arc center.
                        AffineTransform transform = new AffineTransform();
                        transform.rotate( Math.toRadians( arcParams.rotation ), arcParams.cx, arcParams.cy );
                        // With connect set to true, the arc iterator's opening move becomes a line
                        // from the current point, so the arc continues the current subpath instead
                        // of starting a new one.
                        path.append( arc.getPathIterator( transform ), true );
                    }
                    // Only the end point goes into the bounds, so an arc that bulges past its end
                    // points is not fully covered.
                    extendBounds( currentCoord.getX(), currentCoord.getY() );

                } while( nextIsNumber() );
                break;
                // Absolute cubic curve. Both control points and the end point are taken as given;
                // the second control point is kept for a following S or s.
                case 'C':
                {
                    instrNum++;
                    do {
                        // First control point; it is not stored because smooth commands reflect
                        // only the second one.
                        double xc = nextFloat();
                        double yc = nextFloat();
                        lastControlPoint = new Point2D( nextFloat(), nextFloat() );
                        currentCoord = new Point2D( nextFloat(), nextFloat() );
                        // The six-value CurveParameters form is the cubic one: two control points,
                        // then the end point.
                        CurveParameters curve = new CurveParameters( 
                                xc, yc, lastControlPoint.getX(), lastControlPoint.getY(), 
                                currentCoord.getX(), currentCoord.getY() );
                        this.features.add( new DrawingFeature( curve )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                CurveParameters par = 
                                        ( CurveParameters ) this.parameters;
                                gc.bezierCurveTo( par.cx1, par.cy1, par.cx2, par.cy2, par.endx, par.endy );
                            }
                        } );
                        path.curveTo( curve.cx1, curve.cy1, curve.cx2, curve.cy2, curve.endx, curve.endy );
                        // Only the end point is recorded; control points may lie outside the box.
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                }
                break;
                // Horizontal line: one number per group replaces x while y stays the same. 'V'
                // does the opposite.
                case 'H':
                    instrNum++;
                    do
                    {
                        // Point2D is immutable, so each move builds a new point rather than
                        // changing the old one.
                        currentCoord = new Point2D( nextFloat(), currentCoord.getY() );
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        path.lineTo( line.endx, line.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                case 'L':
                    instrNum++;
                do
                {
                    currentCoord = new Point2D( nextFloat(), nextFloat() );
                    LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                    this.features.add( new DrawingFeature( line )
                    {
                        @Override
                        public void drawFeature( GraphicsContext gc )
                        {
                            LineParameters par = ( LineParameters ) this.parameters;
                            gc.lineTo( par.endx, par.endy );
                        }
                    } );
                    path.lineTo( line.endx, line.endy );
                    extendBounds( currentCoord.getX(), currentCoord.getY() );
                } while( nextIsNumber() );
                break;
                // Absolute move. Only the first pair moves the pen; any further pairs before the
                // next letter become absolute line-tos. That is why a while loop follows a single
                // read here, not a do-while.
                case 'M':
                {
                    instrNum++;
                    currentCoord = new Point2D( nextFloat(), nextFloat() );
                    LineParameters moveLine = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                    this.features.add( new DrawingFeature( moveLine )
                    {
                        @Override
                        public void drawFeature( GraphicsContext gc )
                        {
                            LineParameters par = ( LineParameters ) this.parameters;
                            // moveTo starts a new subpath on the context at the given point.
                            gc.moveTo( par.endx, par.endy );
                        }
                    } );
                    // moveTo on the AWT path likewise starts a new subpath there.
                    path.moveTo( moveLine.endx, moveLine.endy );
                    // Move targets count toward the bounds even when no segment is drawn from
                    // them.
                    extendBounds( currentCoord.getX(), currentCoord.getY() );
                    // Example: "M 0 0 10 0 10 10" gives a move to (0,0) and then lines to (10,0)
                    // and (10,10).
                    while( nextIsNumber() )
                    {
                        currentCoord = new Point2D( nextFloat(), nextFloat() );
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        path.lineTo( line.endx, line.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    }
                }
                break;
                // Absolute quadratic curve. Its single control point goes into lastControlPoint so
                // that a following T or t can reflect it.
                case 'Q':
                    instrNum++;
                    do
                    {
                        lastControlPoint = new Point2D( nextFloat(), nextFloat() );
                        currentCoord = new Point2D( nextFloat(), nextFloat() );
                        // The four-value CurveParameters form is the quadratic one; cx1 and cy1
                        // hold the only control point.
                        CurveParameters curve = new CurveParameters( 
                                lastControlPoint.getX(), lastControlPoint.getY(), 
                                currentCoord.getX(), currentCoord.getY() );
                        this.features.add( new DrawingFeature( curve )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                CurveParameters par = 
                                        ( CurveParameters ) this.parameters;
                                gc.quadraticCurveTo( par.cx1, par.cy1, par.endx, par.endy );
                            }
                        } );
                        path.quadTo( curve.cx1, curve.cy1, curve.endx, curve.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                // Absolute smooth cubic. The first control point is the reflection of
                // lastControlPoint about the current point; the group supplies only the second
                // control point and the end point.
                case 'S':
                    instrNum++;
                do
                {
                    // Worked before lastControlPoint and currentCoord are overwritten, since both
                    // go into it. Example: current (10,10) and last control (6,8) give (14,12).
                    double xc = 2 * currentCoord.getX() - lastControlPoint.getX();
                    double yc = 2 * currentCoord.getY() - lastControlPoint.getY();
                    // This becomes the reflection source for the next smooth curve.
                    lastControlPoint = new Point2D( nextFloat(), nextFloat() );
                    currentCoord = new Point2D( nextFloat(), nextFloat() );
                    CurveParameters curve = new CurveParameters( xc, yc, 
                            lastControlPoint.getX(), lastControlPoint.getY(), currentCoord.getX(), currentCoord.getY() );
                    this.features.add( new DrawingFeature( curve )
                    {
                        @Override
                        public void drawFeature( GraphicsContext gc )
                        {
                            CurveParameters par = ( CurveParameters ) this.parameters;
                            gc.bezierCurveTo( par.cx1, par.cy1, par.cx2, par.cy2, par.endx, par.endy );
                        }
                    } );
                    path.curveTo( curve.cx1, curve.cy1, curve.cx2, curve.cy2, curve.endx, curve.endy );
                    extendBounds( currentCoord.getX(), currentCoord.getY() );
                } while( nextIsNumber() );
                break;
                // Absolute smooth quadratic. The control point is the reflection of the previous
                // one and is stored back, so a chain of T commands keeps reflecting. Example:
                // current (4,0) and last control (2,2) give (6,-2).
                case 'T':
                {
                    instrNum++;
                    do {
                        lastControlPoint = new Point2D( 
                                2 * currentCoord.getX() - lastControlPoint.getX(), 
                                2 * currentCoord.getY() - lastControlPoint.getY() );
                        // Only the end point is read for each group; the control point is never in
                        // the data.
                        currentCoord = new Point2D( nextFloat(), nextFloat() );
                        CurveParameters curve = new CurveParameters( 
                                lastControlPoint.getX(), lastControlPoint.getY(), 
                                currentCoord.getX(), currentCoord.getY() );
                        this.features.add( new DrawingFeature( curve )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                CurveParameters par = 
                                        ( CurveParameters ) this.parameters;
                                gc.quadraticCurveTo( par.cx1, par.cy1, par.endx, par.endy );
                            }
                        } );
                        path.quadTo( curve.cx1, curve.cy1, curve.endx, curve.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                }
                // Vertical line: one number per group replaces y while x stays the same.
                case 'V':
                    instrNum++;
                    do
                    {
                        currentCoord = new Point2D( currentCoord.getX(), nextFloat() );
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );
                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        path.lineTo( line.endx, line.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                // Upper and lower case share this branch because closing takes no arguments. No
                // number loop follows, so a number after Z is read next as a command letter and
                // throws.
                case 'Z':
                case 'z':
                    instrNum++;
                    this.features.add( new DrawingFeature()
                    {
                        @Override
                        public void drawFeature( GraphicsContext gc )
                        {
                            // closePath joins the context's current subpath back to its start.
                            gc.closePath();
                        }
                    } );
                    // closePath on the AWT path makes the same join.
                    path.closePath();
                    break;
                // Relative arc. Radii, rotation and flags are read as given; only the end point is
                // an offset from the current point.
                case 'a':
                    instrNum++;
                do
                {
                    double x1 = currentCoord.getX();
                    double y1 = currentCoord.getY();

                    double rx = nextFloat();
                    double ry = nextFloat();
                    double rotation = nextFloat();
                    boolean largeArc = nextFlag();
                    boolean sweep = nextFlag();
                    
                    // currentCoord still holds the start point when add runs, so the offset is
                    // applied to the arc's start.
                    currentCoord = currentCoord.add( nextFloat(), nextFloat() );

                    // The start point passed in is the absolute position saved before the offset
                    // was added.
                    ArcParameters arcParams = computeArcParameters( 
                            x1, y1, rx, ry, rotation, largeArc, sweep, 
                            currentCoord.getX(), currentCoord.getY() );
                    // A zero radius turns the arc into a straight line, as in the absolute case.
                    if( arcParams == null )
                    {
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );
                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = 
                                        ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        path.lineTo( line.endx, line.endy );
                    }
                    else
                    {
                        // Same drawing logic as the absolute branch, because the arc parameters
                        // are already absolute.
                        this.features.add( new DrawingFeature( arcParams )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                ArcParameters par = ( ArcParameters ) this.parameters;

                                if( Double.compare( par.rotation, 0.0 ) != 0 )
                                {
                                    gc.save();
                                    gc.transform( new Affine( 
                                            new Rotate( par.rotation, par.cx, par.cy ) ) );
                                    gc.arc( par.cx, par.cy, par.rx, par.ry, par.theta1, par.deltaTheta );
                                    gc.restore();
                                }
                                else
                                {
                                    gc.arc( par.cx, par.cy, par.rx, par.ry, par.theta1, par.deltaTheta );
                                }
                            }
                        } );
                        // Same bounding box of the full ellipse as in the absolute branch.
                        Arc2D.Double arc = new Arc2D.Double( 
                                arcParams.cx - arcParams.rx, 
                                arcParams.cy - arcParams.ry, 
                                arcParams.rx * 2, 
                                arcParams.ry * 2, 
                                arcParams.theta1, arcParams.deltaTheta, Arc2D.OPEN );
                        AffineTransform transform = new AffineTransform();
                        transform.rotate( Math.toRadians( arcParams.rotation ), arcParams.cx, arcParams.cy );
                        // Joined to the current subpath so the relative arc continues from the pen
                        // position.
                        path.append( arc.getPathIterator( transform ), true );
                    }
                    extendBounds( currentCoord.getX(), currentCoord.getY() );
                } while( nextIsNumber() );
                break;
                // Relative cubic. All three points are offsets from the current point at the start
                // of the group. currentCoord is replaced last, so both control points use that
                // same origin. Example: current (10,10) and arguments 1 2 3 4 5 6 give controls
                // (11,12) and (13,14) and end (15,16).
                case 'c':
                {
                    instrNum++;
                    do {
                        double xc = currentCoord.getX() + nextFloat();
                        double yc = currentCoord.getY() + nextFloat();
                        // The second control point is saved in absolute form, so a following s or
                        // S can reflect it.
                        lastControlPoint = currentCoord.add( nextFloat(), nextFloat() );
                        currentCoord = currentCoord.add( nextFloat(), nextFloat() );

                        CurveParameters curve = new CurveParameters( 
                                xc, yc, lastControlPoint.getX(), lastControlPoint.getY(), 
                                currentCoord.getX(), currentCoord.getY() );
                        
                        this.features.add( new DrawingFeature( curve )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                CurveParameters par = 
                                        ( CurveParameters ) this.parameters;
                                gc.bezierCurveTo( 
                                        par.cx1, par.cy1, 
                                        par.cx2, par.cy2, 
                                        par.endx, par.endy );
                            }
                        } );
                        path.curveTo( 
                                curve.cx1, curve.cy1, 
                                curve.cx2, curve.cy2, 
                                curve.endx, curve.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                }
                break;
                // Relative horizontal line: one number per group is added to x only.
                case 'h':
                    instrNum++;
                    do
                    {
                        // Adding 0 as the y offset keeps the current y exactly.
                        currentCoord = currentCoord.add( nextFloat(), 0 );
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        path.lineTo( line.endx, line.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                // Relative line: each pair is an offset from the end of the previous segment, so
                // "l 1 0 1 0" from (0,0) reaches (1,0) and then (2,0).
                case 'l':
                    instrNum++;
                do
                {
                    currentCoord = currentCoord.add( nextFloat(), nextFloat() );
                    LineParameters line = 
                            new LineParameters( currentCoord.getX(), currentCoord.getY() );

                    this.features.add( new DrawingFeature( line )
                    {
                        @Override
                        public void drawFeature( GraphicsContext gc )
                        {
                            LineParameters par = 
                                    ( LineParameters ) this.parameters;
                            gc.lineTo( par.endx, par.endy );
                        }
                    } );
                    path.lineTo( line.endx, line.endy );
                    extendBounds( currentCoord.getX(), currentCoord.getY() );
                } while( nextIsNumber() );
                break;
                // Relative move. When it is the first command in the string, there is no earlier
                // point, so its first pair is taken as absolute. Later pairs in the same command
                // are relative line-tos.
                case 'm':
                    instrNum++;
                    // instrNum was just increased, so it equals 1 only for the first command in
                    // the string.
                    if( instrNum > 1 )
                    {
                        currentCoord = currentCoord.add( nextFloat(), nextFloat() );
                        LineParameters moveLine = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                        this.features.add( new DrawingFeature( moveLine )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.moveTo( par.endx, par.endy );
                            }
                        } );
                        path.moveTo( moveLine.endx, moveLine.endy );
                    }
                    else
                    {
                        // Example: a path starting "m 5 5 2 0" moves to (5,5) here and then draws
                        // a line to (7,5) in the loop below.
                        currentCoord = new Point2D( nextFloat(), nextFloat() );
                        LineParameters moveLine = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                        this.features.add( new DrawingFeature( moveLine )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.moveTo( par.endx, par.endy );
                            }
                        } );
                        path.moveTo( moveLine.endx, moveLine.endy );
                    }
                    // Recorded for both branches, since either one sets a new pen position.
                    extendBounds( currentCoord.getX(), currentCoord.getY() );
                    // Extra pairs are offsets from the end of the previous segment, so they chain.
                    while( nextIsNumber() )
                    {
                        currentCoord = currentCoord.add( nextFloat(), nextFloat() );
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );

                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        path.lineTo( line.endx, line.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    }
                    break;
                // Relative quadratic. The control point and the end point are both offsets from
                // the current point at the start of the group.
                case 'q':
                    instrNum++;
                    do
                    {
                        // The control point is stored in absolute form for reflection by a later t
                        // or T.
                        lastControlPoint = currentCoord.add( nextFloat(), nextFloat() );
                        currentCoord = currentCoord.add( nextFloat(), nextFloat() );
                        CurveParameters curve = new CurveParameters(
                                lastControlPoint.getX(), lastControlPoint.getY(), 
                                currentCoord.getX(), currentCoord.getY() );
                        
                        this.features.add( new DrawingFeature( curve )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                CurveParameters par = ( CurveParameters ) this.parameters;
                                gc.quadraticCurveTo( par.cx1, par.cy1, par.endx, par.endy );
                            }
                        } );
                        path.quadTo( curve.cx1, curve.cy1, curve.endx, curve.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                // Relative smooth cubic. The reflected first control point is already absolute;
                // the second control point and the end point are offsets from the current point.
                case 's':
                    instrNum++;
                do
                {
                    // Worked from the absolute lastControlPoint and currentCoord before either is
                    // replaced for this group.
                    double xc = 2 * currentCoord.getX() - lastControlPoint.getX();
                    double yc = 2 * currentCoord.getY() - lastControlPoint.getY();
                    lastControlPoint = currentCoord.add( nextFloat(), nextFloat() );
                    currentCoord = currentCoord.add( nextFloat(), nextFloat() );
                    CurveParameters curve = 
                            new CurveParameters( xc, yc, 
                                    lastControlPoint.getX(), lastControlPoint.getY(), 
                                    currentCoord.getX(), currentCoord.getY() );
                    
                    this.features.add( new DrawingFeature( curve )
                    {
                        @Override
                        public void drawFeature( GraphicsContext gc )
                        {
                            CurveParameters par = 
                                    ( CurveParameters ) this.parameters;
                            gc.bezierCurveTo( par.cx1, par.cy1, par.cx2, par.cy2, par.endx, par.endy );
                        }
                    } );
                    path.curveTo( curve.cx1, curve.cy1, curve.cx2, curve.cy2, curve.endx, curve.endy );
                    extendBounds( currentCoord.getX(), currentCoord.getY() );
                } while( nextIsNumber() );
                break;
                // Relative smooth quadratic. The reflected control point is absolute; only the end
                // point is an offset.
                case 't':
                    {
                    instrNum++;
                    do {
                        // The reflection uses the current point before the offset is applied, the
                        // same point the curve starts from.
                        lastControlPoint = new Point2D( 
                                2 * currentCoord.getX() - lastControlPoint.getX(), 
                                2 * currentCoord.getY() - lastControlPoint.getY() );
                        currentCoord = currentCoord.add( nextFloat(), nextFloat() );
                        CurveParameters curve = new CurveParameters( 
                                lastControlPoint.getX(), lastControlPoint.getY(), 
                                currentCoord.getX(), currentCoord.getY() );
                        this.features.add( new DrawingFeature( curve )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                CurveParameters par = 
                                        ( CurveParameters ) this.parameters;
                                gc.quadraticCurveTo( par.cx1, par.cy1, par.endx, par.endy );
                            }
                        } );
                        path.quadTo( curve.cx1, curve.cy1, curve.endx, curve.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                    }
                // Relative vertical line: one number per group is added to y only.
                case 'v':
                    instrNum++;
                    do
                    {
                        currentCoord = currentCoord.add( 0, nextFloat() );
                        LineParameters line = new LineParameters( currentCoord.getX(), currentCoord.getY() );
                        this.features.add( new DrawingFeature( line )
                        {
                            @Override
                            public void drawFeature( GraphicsContext gc )
                            {
                                LineParameters par = ( LineParameters ) this.parameters;
                                gc.lineTo( par.endx, par.endy );
                            }
                        } );
                        path.lineTo( line.endx, line.endy );
                        extendBounds( currentCoord.getX(), currentCoord.getY() );
                    } while( nextIsNumber() );
                    break;
                // The position in the message already points past the bad character, because
                // getChar has advanced pos.
                default:
                    throw new IllegalArgumentException( "invalid command (" + cmd + ") in SVG path at pos=" + pos );
            }
            // Cleared so that the whitespace skip in isDone never consumes a comma; only the
            // nextIsNumber check that ends an argument loop can skip one.
            allowcomma = false;
        }
    }
    /**
     * Depends on pos, instrNum, the bounds, features and path still holding their initial values,
     * since none of them are reset here.
     */
    private void parseString( String SVGPath )
    {
        this.SVGPath = SVGPath;
        // Cached once; the string does not change during the parse.
        len = SVGPath.length();
        parseString();
    }
    /**
     * True when only whitespace, or nothing, is left. As a side effect, pos moves past that
     * whitespace.
     */
    private boolean isDone()
    {
        // The first test avoids scanning when pos is already at the end.
        return pos >= len || toNextNonWsp() >= len;
    }
    /**
     * Has no range check of its own; parseString calls it only after isDone returned false, which
     * ensures pos < len.
     */
    private char getChar()
    {
        return SVGPath.charAt( pos++ );
    }
    /**
     * Looks ahead without consuming the number, but does move pos past whitespace and, when
     * allowed, one comma. A sign or '.' also counts as a number start, so "L1 2-3 4" is read as
     * two groups.
     */
    private boolean nextIsNumber()
    {
        // At the end of the string there is no next number, so argument loops stop there.
        if( toNextNonWsp() < len )
        {
            switch( SVGPath.charAt( pos ) )
            {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case '.':
            case '-':
            case '+':
                return true;
            }
        }
        return false;
    }
    /**
     * Values come back as float, so coordinates keep only float precision even though they are
     * stored in doubles.
     */
    private float nextFloat()
    {
        return getFloat();
    }
    /**
     * Skips separators, allows a comma after this number, then scans the token. When no number
     * characters are at pos, it throws "end of path looking for float" even if the string has not
     * ended.
     */
    private float getFloat()
    {
        int start = toNextNonWsp();
        // Set before scanning so that the separator after this number may be a comma.
        allowcomma = true;
        int end = toNumberEnd();
        if( start < end )
        {
            // The scanned token can still be malformed, such as "1e" or a lone "-", since the
            // scanner checks only character classes.
            String flstr = SVGPath.substring( start, end );
            try
            {
                return Float.parseFloat( flstr );
            }
            catch( NumberFormatException e )
            {
                // Rethrown as IllegalArgumentException with the token's start position, matching
                // the parser's other error reports.
                throw new IllegalArgumentException( "invalid float (" + flstr + ") in path at pos=" + start );
            }
        }
        throw new IllegalArgumentException( "end of path looking for float" );
    }
    /**
     * Flags are one character each and need no separator: in "a5 5 0 11 10 10", the "11" gives
     * large-arc true and sweep true before the end point 10, 10.
     */
    private boolean nextFlag()
    {
        // The return value is not needed; pos is left on the flag character or at the end.
        toNextNonWsp();
        // Set so that a comma may follow the flag.
        allowcomma = true;
        if( pos < len )
            switch( SVGPath.charAt( pos ) )
            {
            // Only '0' and '1' are accepted; anything else, including a sign or another digit,
            // throws below.
            case '0':
                ++pos;
                return false;
            case '1':
                ++pos;
                return true;
            default:
                throw new IllegalArgumentException( "invalid boolean flag (" + SVGPath.charAt( pos ) + ") in path at pos=" + pos );
            }
        throw new IllegalArgumentException( "end of path looking for boolean" );
    }
    /**
     * Skips spaces, tabs, CR and LF, plus at most one comma if allowcomma was true on entry, and
     * returns the new pos (len at the end). Example: with allowcomma true, " , ,5" stops at the
     * second comma.
     */
    private int toNextNonWsp()
    {
        // Copied into a local so that only one comma is skipped per call, without changing the
        // field.
        boolean canbecomma = allowcomma;
        while( pos < len )
            switch( SVGPath.charAt( pos ) )
        {
            case ' ':
            case '\t':
            case '\n':
            case '\r':
                ++pos;
                break;
            case ',':
                // With no break, a comma that is not allowed falls through to default and ends the
                // skip with pos on the comma.
                if( canbecomma )
                {
                    ++pos;
                    canbecomma = false;
                    break;
                }
            default:
                return pos;
        }
        return pos;
    }
    /**
     * Moves pos over one number token and returns its end. A sign is accepted only first or right
     * after the exponent marker, and a '.' only once and before the exponent. Example: "-1.5e-3-2"
     * yields "-1.5e-3" and then "-2"; ".5.5" yields ".5" twice.
     */
    private int toNumberEnd()
    {
        // A sign is allowed only before any digit or point.
        boolean allowsign = true;
        boolean hasexp = false;
        boolean hasdecimal = false;
        while( pos < len )
            switch( SVGPath.charAt( pos ) )
        {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                ++pos;
                allowsign = false;
                break;
            case '-':
            case '+':
                // A second sign ends the token, which is how "3-4" splits into 3 and -4.
                if( allowsign )
                {
                    ++pos;
                    allowsign = false;
                    break;
                }
                return pos;
            case '.':
                // A second point, or a point after the exponent, ends the token and starts the
                // next number.
                if( !hasexp && !hasdecimal )
                {
                    ++pos;
                    hasdecimal = true;
                    allowsign = false;
                    break;
                }
                return pos;
            // The exponent marker allows a sign again, as in "1e-5". A trailing "1e" is still
            // consumed and then rejected by parseFloat.
            case 'e':
            case 'E':
                if( hasexp )
                {
                    // A second exponent marker ends the token.
                    return pos;
                }
                ++pos;
                allowsign = true;
                hasexp = true;
                break;
            default:
                return pos;
        }
        // At the end of the string the token runs to len.
        return pos;
    }
    /**
     * Converts an SVG arc from end-point form to center form: center, corrected radii, start angle
     * and extent in degrees, with the rotation passed through. Returns null when either radius is
     * zero.
     */
    private ArcParameters computeArcParameters(
            double x1, double y1, double rx, double ry, double rotation, 
            boolean largeArc, boolean sweep, double x2, double y2 )
    {
        //convert to center parameterization
        double rot = Math.toRadians(rotation);
        // This matrix rotates by minus the rotation. Applied to half the difference of the end
        // points, it gives (x1p, y1p): the start point relative to the chord midpoint, in the
        // ellipse's unrotated frame.
        RealMatrix A = MatrixUtils.createRealMatrix(
                new double[][]{
                        {Math.cos(rot), Math.sin(rot)},
                        {-Math.sin(rot), Math.cos(rot)}
                });
        RealMatrix B = MatrixUtils.createRealMatrix(
                new double[][]{
                        {(x1 - x2)/2},
                        {(y1 - y2)/2}
                });
        RealMatrix primedStart = A.multiply(B);
        double x1p = primedStart.getEntry(0, 0);
        double y1p = primedStart.getEntry(1, 0);
        // The squared coordinates are used both for checking the radii and for the center formula
        // below.
        double x1p2 = Math.pow(x1p, 2);
        double y1p2 = Math.pow(y1p, 2);
        
        // Radii too small to span the chord are scaled up here; a null result goes straight back
        // to the caller.
        Point2D radii = checkRadii(rx, ry, x1p2, y1p2);
        if(radii == null)
            return null;
        rx = radii.getX();
        ry = radii.getY();
        
        // Picks one of the two possible centers. The sign is -1 when the large-arc and sweep flags
        // are equal; for example, largeArc false with sweep true gives +1.
        double sign = (largeArc == sweep) ? -1d : 1d;
        double rx2 = Math.pow(rx, 2);
        double ry2 = Math.pow(ry, 2);
        // After checkRadii enlarges the radii, this value should be exactly zero, but rounding can
        // make it slightly negative. Clamping to 0 keeps sqrt from returning NaN.
        double delta = (rx2*ry2 - rx2*y1p2 - ry2*x1p2)/(rx2*y1p2 + ry2*x1p2);
        delta = (delta < 0d) ? 0d : delta;
        // Example: start (0,0), end (10,0), rx=ry=5, no rotation. Then x1p=-5, y1p=0 and
        // delta=(625-0-625)/625=0, so root is 0 and the center is the chord midpoint.
        double root = sign*Math.sqrt(delta);
        
        RealMatrix C = MatrixUtils.createRealMatrix(
                new double[][]{
                        {(rx*y1p)/ry},
                        {-(ry*x1p)/rx}
                });
        // The center in the unrotated frame, relative to the chord midpoint.
        RealMatrix primedCenter = C.scalarMultiply(root);
        
        double cxp = primedCenter.getEntry(0, 0);
        double cyp = primedCenter.getEntry(1, 0);
        
        RealMatrix D1 = MatrixUtils.createRealMatrix(
                new double[][]{
                        {(x1 + x2)/2},
                        {(y1 + y2)/2}
                });
        // The transpose of a rotation matrix is its inverse, so this rotates the center back and
        // shifts it by the chord midpoint; in the example, center = (5,0).
        RealMatrix center = A.transpose().multiply(primedCenter).add(D1);
        double cx = center.getEntry(0, 0);
        double cy = center.getEntry(1, 0);
        
        //compute arc angles
        double[] xAxisData = {1d, 0d};
        // Start and end are divided by the radii so that the angles are measured on the unit
        // circle. The end point in this frame is (-x1p, -y1p), because start and end are symmetric
        // about the midpoint.
        double[] startData = {(x1p - cxp)/rx, (y1p - cyp)/ry};
        double[] endData = {((-x1p) - cxp)/rx, ((-y1p) - cyp)/ry};
        
        ArrayRealVector xAxis = new ArrayRealVector(xAxisData);
        ArrayRealVector startVec = new ArrayRealVector(startData);
        ArrayRealVector endVec = new ArrayRealVector(endData);

        // This is the z part of the cross product of the x axis and the start vector. Its sign
        // gives the turning direction, which acos cannot, since acos only returns 0 to 180
        // degrees.
        double diff = (xAxis.getEntry(0) * startVec.getEntry(1)) - (xAxis.getEntry(1) * startVec.getEntry(0));
        sign = (diff < 0d) ? -1d : 1d;
        // The cosine is clamped to [-1, 1] because rounding can push it just outside, and acos
        // would then return NaN.
        double theta1 = Math.toDegrees(
                sign*Math.acos(ensureRange(xAxis.cosine(startVec), -1d, 1d)));

        // In the example, start (-1,0) and end (1,0) give a cross product of 0, so the sign is +1.
        // acos(-1) gives 180, so theta1 is 180 and deltaTheta is 180.
        diff = (startVec.getEntry(0) * endVec.getEntry(1)) - (startVec.getEntry(1) * endVec.getEntry(0));
        sign = (diff < 0d) ? -1d : 1d;
        double deltaTheta = Math.toDegrees(
                sign * Math.acos(ensureRange(startVec.cosine(endVec), -1d, 1d)));

        // Makes the direction of the extent match the sweep flag: negative when sweep is false,
        // positive when it is true. For example, sweep false with 90 becomes -270.
        if(!sweep && deltaTheta > 0d)
            deltaTheta -= 360d;
        else if(sweep && deltaTheta < 0d)
            deltaTheta += 360d;

        // Java's % keeps the sign of the left operand, so both angles stay strictly between -360
        // and 360.
        theta1 = theta1 % 360d;
        deltaTheta = deltaTheta % 360d;
        // The angles are negated because Arc2D counts positive angles counterclockwise on screen,
        // while these were found in y-down path coordinates, where positive angles turn clockwise.
        // The example returns start -180 and extent -180; rotation stays in degrees.
        return new ArcParameters(cx, cy, rx, ry, -theta1, -deltaTheta, rotation);
    }
    /**
     * Returns null for a zero radius. Otherwise it takes absolute values and scales both radii by
     * sqrt(lambda) when they are too small to reach the end point. Example: rx=ry=1 with x1p=-5,
     * y1p=0 gives lambda=25, so the radii become 5.
     */
    private Point2D checkRadii(double rx, double ry, double x1p2, double y1p2)
    {
        // Double.compare makes -0.0 count as non-zero here, so only a positive zero radius returns
        // null.
        if(Double.compare(rx, 0d) == 0 || Double.compare(ry, 0d) == 0)
        {
            return null;
        }
        // Negative radii are treated as their absolute values, so the sign of rx or ry in the data
        // does not matter.
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        //Ensure radii meet requirements
        double lambda = 
                ( x1p2/Math.pow( rx, 2 ) ) + ( y1p2/Math.pow( ry, 2 ) );
        // A lambda of 1 or less means the ellipse already reaches both end points, so the radii
        // are kept.
        if(lambda > 1d)
        {
            // Both radii are scaled by the same factor, so the ellipse keeps its shape and just
            // reaches the end points.
            rx = rx * Math.sqrt( lambda );
            ry = ry * Math.sqrt( lambda );
        }
        return new Point2D( rx, ry );
    }
    /**
     * Clamps value into [min, max]; used only to keep cosines valid for acos.
     */
    private double ensureRange( double value, double min, double max )
    {
        return Math.min( Math.max( value, min ), max );
    }
    /**
     * Grows the box to include the point. The order of calls does not matter, and a point already
     * inside changes nothing.
     */
    private void extendBounds( double x, double y )
    {
        x1 = Math.min(x1, x);
        y1 = Math.min(y1, y);
        x2 = Math.max(x2, x);
        y2 = Math.max(y2, y);
    }
}
