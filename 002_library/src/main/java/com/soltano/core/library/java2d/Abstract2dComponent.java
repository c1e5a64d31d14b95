package com.soltano.core.library.java2d;

import com.soltano.core.library.java2d.interaction.AnimationEvent;
import com.soltano.core.library.java2d.interaction.AnimationListener;
import com.soltano.core.library.java2d.interaction.UserInteraction;
import com.soltano.core.library.java2d.vc.UserInteractionValueConverter;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/**
 * Dette er hovedklassen i java2d librarien.
 * All figure objecter (som skal bruges af brugeren) skal extende denne klasse
 */
public abstract class Abstract2dComponent extends JComponent implements I2dObject {
    /**
     * Linje Egenskaber
     * Disse definere hvordan en tegnet linje skal opføre sig
     */
    protected Color fillColor = null;
    protected Color strokeColor = Color.BLACK;
    /**
     * The array holds the stroke color as it was at construction; later setStrokeColor or setAlpha
     * calls do not change it.
     */
    protected Color[] gradientColors = {strokeColor, Color.WHITE};
    protected float strokeWidth = 1.0f;
    protected int strokeEndDecoration = BasicStroke.CAP_BUTT;
    protected int strokeJoinDecoration = BasicStroke.JOIN_ROUND;
    protected float strokeDashWidth = 0.0f;

    /**
     * Overflade egenskaber
     * Definere hvordan og med hvad overfladen skal fyldt/tegnet ved kald af paint
     */
    protected FillType fillType = FillType.FILL_NONE;
    protected BufferedImage fillTexture = null;
    protected int alphaCompositingRule = AlphaComposite.SRC_OVER;
    protected Object antiAliased = RenderingHints.VALUE_ANTIALIAS_ON;
    protected AffineTransform transformation = new AffineTransform();

    /**
     * Bruger interaktions internals
     * Bruges til at styre bruger interaktion
     */
    protected UserInteraction userInteraction = new UserInteraction();
    protected EventListenerList eventList = new EventListenerList();
    private boolean noEvents = false;

    /**
     * Alpha channel
     */
    protected int alpha = 255;

    /**
     * Adds AnimationListener object
     *
     * @param listener - Object that implements AnimationListener
     */
    public void addAnimationListener(AnimationListener listener) {
        eventList.add(AnimationListener.class, listener);
    }

    /**
     * Removes AnimationListener object
     *
     * @param listener - Object that implements AnimationListener
     */
    public void removeAnimationListener(AnimationListener listener) {
        eventList.remove(AnimationListener.class, listener);
    }

    /**
     * Returns current alpha compositing rule
     *
     * @return Rule number
     */
    public int getAlphaCompositingRule() {
        return alphaCompositingRule;
    }

    /**
     * Sets Alpha Compositing rule
     *
     * @param rule - New rule
     */
    public void setAlphaCompositingRule(int rule) {
        this.alphaCompositingRule = rule;
    }

    /**
     * Are you antialised or not?
     *
     * @return true = anti aliased
     */
    public boolean isAntiAliased() {
        // Identity comparison works because the setter assigns only the two RenderingHints
        // constants.
        if (antiAliased == RenderingHints.VALUE_ANTIALIAS_ON) return true;
        return false;
    }

    /**
     * Turns on or off anti aliasing for this 2d component
     *
     * @param state - State of anti-aliasing. True = on
     */
    public void setAntiAliased(boolean state) {
        if (state) {
            antiAliased = RenderingHints.VALUE_ANTIALIAS_ON;
        } else {
            antiAliased = RenderingHints.VALUE_ANTIALIAS_OFF;
        }
    }

    /**
     * Returns the 2d bounds of this figure
     *
     * @return The Rectangle2D
     */
    public abstract Rectangle2D getBounds2d();

    /**
     * Returns width, equal to the width of the 2d bounds
     *
     * @return width
     */
    @Override
    public int getWidth() {
        // The cast truncates toward zero, e.g. width 10.9 becomes 10; the same holds for height, x
        // and y, where -0.5 becomes 0.
        return (int) getBounds2d().getWidth();
    }

    /**
     * Returns height, equal to the height of the 2d bounds
     *
     * @return height
     */
    @Override
    public int getHeight() {
        return (int) getBounds2d().getHeight();
    }

    /**
     * Returns the X coordinate of the 2d bounds
     *
     * @return x coordinate
     */
    @Override
    public int getX() {
        return (int) getBounds2d().getX();
    }

    /**
     * Returns the Y coordinate of the 2d bounds
     *
     * @return y coordinate
     */
    @Override
    public int getY() {
        return (int) getBounds2d().getY();
    }

    /**
     * Returns the basic Rectangle returned by getBounds2d
     *
     * @return The Rectangle
     */
    @Override
    public Rectangle getBounds() {
        // Built from truncated values, so it can be smaller than the 2d bounds. Example: x 2.7 and
        // width 5.6 yield x 2, width 5 and a right edge of 7 instead of 8.3.
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * @return The shape that is used for clipping the component
     */
    protected abstract Shape getClip();

    /**
     * Returns the current setting for fill color.
     * This may be null.
     *
     * @return Color The color instance or null
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * Sets the fill color
     *
     * @param fillColor - A color object
     */
    public void setFillColor(Color fillColor) {
        // The color's own alpha is replaced by the figure's alpha; null stays null.
        this.fillColor = applyAlpha(fillColor);
    }

    /**
     * Returns the fill texture image
     * This may be null
     *
     * @return Image
     */
    public BufferedImage getFillTexture() {
        return fillTexture;
    }

    /**
     * Sets the fill texture image
     *
     * @param image Image
     */
    public void setFillTexture(BufferedImage image) {
        this.fillTexture = image;
    }

    /**
     * Returns the type of fill.
     * This may be any of the constants in FillType
     *
     * @return FILL_TYPE
     */
    public FillType getFillType() {
        return fillType;
    }

    /**
     * Sets the fill type.
     * This may be any of the constants in FillType
     *
     * @param fillType FillType
     */
    public void setFillType(FillType fillType) {
        this.fillType = fillType;
    }

    /**
     * Returns the current array of gradient colors
     * Will be 2 element color array or larger
     *
     * @return Color[]
     */
    public Color[] getGradientColors() {
        // The stored array is returned, not copied, so changes to it affect later gradient fills.
        return gradientColors;
    }

    /**
     * Sets the gradient colors
     *
     * @param gradientColor - 2 element Color array or larger
     * @throws IllegalArgumentException If null color array or colors contain less than 2 elements
     */
    public void setGradientColors(Color[] gradientColor) {
        if (gradientColor == null || gradientColor.length < 2) {
            throw new IllegalArgumentException("Gradient colors cannot be null or have less than 2 elements");
        }
        // Stored by reference; only the first two entries are used by the gradient fill.
        this.gradientColors = gradientColor;
    }

    /**
     * Returns current rendering hints
     *
     * @return Rendering Hints
     */
    public RenderingHints getRenderingHints() {
        // A new map and RenderingHints object are built on each call.
        Map<RenderingHints.Key, Object> hintMap = new HashMap<RenderingHints.Key, Object>();

        // Set antialising
        hintMap.put(RenderingHints.KEY_ANTIALIASING, antiAliased);

        // Always set for quality alpha blending
        hintMap.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

        return new RenderingHints(hintMap);
    }

    /**
     * Returns the Transform object representing the current graphical transforms
     *
     * @return Transform
     */
    public AffineTransform getTransform() {
        // The live transform is returned; changes to it move the figure.
        return transformation;
    }

    /**
     * Gets the current color of the stroke
     *
     * @return Color
     */
    public Color getStrokeColor() {
        return strokeColor;
    }

    /**
     * Sets the color of the stroke
     *
     * @param strokeColor color
     */
    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = applyAlpha(strokeColor);
    }

    /**
     * Sets the alpha channel (transparency) for this figure
     *
     * @param alpha - 0 = transparent, 255 = opaque
     */
    public void setAlpha(int alpha) {
        // Assigned first because applyAlpha reads this field. Color rejects values outside 0 to
        // 255 with IllegalArgumentException.
        this.alpha = alpha;
        Color localStrokeColor = applyAlpha(strokeColor);
        Color localFill = null;
        if (fillColor != null) localFill = applyAlpha(fillColor);

        // The setters apply alpha again, which with the same alpha gives the same color. A null
        // fill color is left null.
        setStrokeColor(localStrokeColor);
        if (fillColor != null) setFillColor(localFill);
    }

    /**
     * Gets the alpha channel (transparency) for this figure
     *
     * @return Alpha channel, 0 = transparent, 255 = opaque
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Applies alpha transparency to color
     *
     * @param color - The color to apply transparency to
     * @return The new color
     */
    protected Color applyAlpha(Color color) {
        Color newColor = null;

        if (color != null) {
            int red = color.getRed();
            int green = color.getGreen();
            int blue = color.getBlue();
            // Keeps red, green and blue, and replaces any alpha the color had with the figure's
            // alpha.
            newColor = new Color(red, green, blue, alpha);
        }

        return newColor;
    }

    /**
     * Returns the dash width used in laying out a dotted line drawing.
     * Returns 0 if no spacing is set and a solid line will be drawn.
     *
     * @return float
     */
    public float getStrokeDashWidth() {
        return strokeDashWidth;
    }

    /**
     * Sets the dash width used in laying out a dotted line drawing.
     * Set to 0 if a solid line is to be drawn.
     *
     * @param dashWidth float
     */
    public void setStrokeDashWidth(float dashWidth) {
        this.strokeDashWidth = dashWidth;
    }

    /**
     * Gets the stroke end decoration
     * One of the BasicStroke.CAP_... constants
     *
     * @return int
     */
    public int getStrokeEndDecoration() {
        return strokeEndDecoration;
    }

    /**
     * Sets the stroke end decoration
     *
     * @param endDecoration One of the BasicStroke.CAP_... constants
     */
    public void setStrokeEndDecoration(int endDecoration) {
        this.strokeEndDecoration = endDecoration;
    }

    /**
     * Gets the stroke boundary join decoration
     * One of the BasicStroke.JOIN_... constants
     *
     * @return int
     */
    public int getStrokeJoinDecoration() {
        return strokeJoinDecoration;
    }

    /**
     * Sets the stroke boundary join decoration
     *
     * @param joinDecoration One of the BasicStroke.JOIN_... constants
     */
    public void setStrokeJoinDecoration(int joinDecoration) {
        this.strokeJoinDecoration = joinDecoration;
    }

    /**
     * Gets the current width of the stroke
     *
     * @return float
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Sets the width of the stroke
     *
     * @param strokeWidth float
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Returns a Paint object for the drawn line
     *
     * @return Paint
     */
    protected Paint getStrokePaint() {
        return getStrokeColor();
    }

    /**
     * Returns a Stroke object for the drawn line
     *
     * @return Stroke
     */
    protected Stroke getStroke() {
        Stroke stroke;
        // A dash width of 0 or less gives a solid line.
        if (strokeDashWidth > 0.0) {
            // The one-element array makes dashes and gaps equal in length. Using the dash width as
            // phase shifts the pattern by one full dash, so the line starts with a gap: width 4
            // gives 4 off, 4 on, repeating. Miter limit 10 matches the default of the
            // three-argument constructor used below.
            stroke = new BasicStroke(getStrokeWidth(), getStrokeEndDecoration(), getStrokeJoinDecoration(), 10, new float[]{strokeDashWidth}, strokeDashWidth);
        }
        else {
            stroke = new BasicStroke(getStrokeWidth(), getStrokeEndDecoration(), getStrokeJoinDecoration());
        }
        return stroke;
    }

    /**
     * Returns Paint for the background fill
     *
     * @return Paint
     */
    protected Paint getFillPaint() {
        Paint paint;
        Rectangle2D rectangle2D;
        Rectangle2D.Double texture2D;
        Point2D.Double position1;
        Point2D.Double position1a;
        Point2D.Double position2;
        Point2D.Double position2a;
        Point2D.Double position3;
        Point2D.Double position3a;
        Point2D.Double position4;
        Point2D.Double position4a;

        // A null fillType makes this switch throw NullPointerException.
        switch (fillType) {
            case FILL_NONE:
                paint = null;
                break;
            case FILL_SOLID:
                paint = getFillColor();
                break;
            case FILL_TEXTURE:
                if (fillTexture != null) {
                    rectangle2D = getBounds2d();
                    // Tiles are anchored at the bounds' top-left at the image's own size, so they
                    // repeat every image width and height from there. Example: bounds at (20, 30)
                    // with a 64x32 image tile from (20, 30).
                    texture2D = new Rectangle2D.Double(rectangle2D.getX(), rectangle2D.getY(), fillTexture.getWidth(), fillTexture.getHeight());
                    paint = new TexturePaint(fillTexture, texture2D);
                }
                else {
                    // Fall through to fill solid. This will make us return fill color if fillTexture is null
                    paint = getFillColor();
                }
                break;
            case FILL_IMAGE:
                if (fillTexture != null) {
                    /** Create origin and target points before transform */
                    position1 = new Point2D.Double(0.0, 0.0);
                    position2 = new Point2D.Double(1.0, 0.0);
                    position3 = new Point2D.Double(0.0, 1.0);
                    position4 = new Point2D.Double(1.0, 1.0);

                    /** Transform points */
                    transformation.transform(position1, position1);
                    transformation.transform(position2, position2);
                    transformation.transform(position3, position3);
                    transformation.transform(position4, position4);

                    /** Calculate transform matrix values */
                    double sx = position1.distance(position2);
                    double sy = position1.distance(position3);
                    double x = position1.x;
                    double y = position1.y;
                    double shx = (position2.x - position1.x) / sx;
                    double shy = (position2.y - position1.y) / sx;
                    double shx2 = (position3.x - position1.x) / sy;
                    double shy2 = (position3.y - position1.y) / sy;

                    /** Create new transformation matrice */
                    AffineTransform textureTransform = new AffineTransform(new double[]{shx, shy, shx2, shy2, x, y});

                    /** Create origin and target points before transform */
                    position1a = new Point2D.Double(0.0, 0.0);
                    position2a = new Point2D.Double(1.0, 0.0);
                    position3a = new Point2D.Double(0.0, 1.0);
                    position4a = new Point2D.Double(1.0, 1.0);

                    /** Transform target points */
                    textureTransform.transform(position1a, position1a);
                    textureTransform.transform(position2a, position2a);
                    textureTransform.transform(position3a, position3a);
                    textureTransform.transform(position4a, position4a);

                    /** Find minimum of the transformed points */
                    double minX = Math.min(Math.min(position1a.x, position4a.x), Math.min(position2a.x, position3a.x));
                    double minY = Math.min(Math.min(position1a.y, position4a.y), Math.min(position2a.y, position3a.y));

                    /** Find new target bounds */
                    Shape shape = textureTransform.createTransformedShape(getBounds2d());
                    Rectangle2D rectangle = shape.getBounds2D();
                    rectangle.setRect(0, 0, rectangle.getWidth(), rectangle.getHeight());

                    paint = new TexturePaint(fillTexture, rectangle);
                }
                else {
                    // Without an image this falls back to the fill color, which may itself be
                    // null.
                    paint = getFillColor();
                }
                break;
            case FILL_GRADIENT:
                /** Create gradient */
                paint = new GradientPaint(new Point2D.Float(0.0f, 0.0f), gradientColors[0],
                        new Point2D.Double(getBounds2d().getWidth(), getBounds2d().getHeight()), gradientColors[1]);
                break;
            // Reached only if FillType gains a constant that has no case here.
            default:
                // Unknown fill type, use the fill color
                paint = getFillColor();
                break;
        }

        return paint;
    }

    /**
     * Paints the drawing. This must be implemented by subclasses.
     *
     * @param graphics - The Graphics2D instance
     */
    public abstract void paintFigure(Graphics2D graphics);

    /**
     * Does nothing; figures are drawn through paintFigure
     *
     * @param graphics - The Graphics instance
     */
    @Override
    public void paint(Graphics graphics) {
    }

    /**
     * Called to translate the figure
     *
     * @param x offset
     * @param y offset
     */
    @Override
    public void translate(double x, double y) {
        // preConcatenate applies the offset after the existing transform, in the outer space. With
        // a 90 degree rotation already present, translate(5, 0) still moves the figure 5 units
        // right, not along the rotated axis.
        transformation.preConcatenate(AffineTransform.getTranslateInstance(x, y));
    }

    /**
     * Called to rotate the figure around a point
     *
     * @param theta - In radians
     * @param p     - The center of rotation
     */
    @Override
    public void rotate(double theta, Point2D p) {
        /** First compute the transformation to rotate around point */
        AffineTransform rotate = AffineTransform.getRotateInstance(theta);
        // A pure translation always has an inverse, so the catch below is not reached; moveFrom is
        // the translation by +p.
        AffineTransform moveTo = AffineTransform.getTranslateInstance(-p.getX(), -p.getY());
        AffineTransform moveFrom = null;

        try {
            moveFrom = moveTo.createInverse();
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
        }

        /** Create transform matrix */
        AffineTransform transform = new AffineTransform();
        // Points are first moved by -p, then rotated, then moved back by +p, so p stays fixed.
        // Example: p = (10, 0) and theta = pi/2 take (20, 0) to (10, 0), then (0, 10), then (10,
        // 10).
        transform.concatenate(moveFrom);
        transform.concatenate(rotate);
        transform.concatenate(moveTo);

        /** Apply transform to figure */
        transformation.preConcatenate(transform);
    }

    /**
     * Called to shear the figure
     *
     * @param x - Shear factor in X direction
     * @param y - Shear factor in Y direction
     * @param p The center of shear
     */
    @Override
    public void shear(double x, double y, Point2D p) {
        /** First compute the transformation to shear around point */
        AffineTransform shear = AffineTransform.getShearInstance(x, y);
        AffineTransform moveTo = AffineTransform.getTranslateInstance(-p.getX(), -p.getY());
        AffineTransform moveFrom = null;

        try {
            moveFrom = moveTo.createInverse();
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
        }

        /** Create transform matrix */
        AffineTransform transform = new AffineTransform();
        // Same order as in rotate: shift p to the origin, shear, shift back, so p is unchanged by
        // the shear.
        transform.concatenate(moveFrom);
        transform.concatenate(shear);
        transform.concatenate(moveTo);

        /** Apply transform to figure */
        transformation.preConcatenate(transform);
    }

    /**
     * Called to scale the figure around its center
     *
     * @param x scale factor in X direction
     * @param y scale factor in Y direction
     */
    @Override
    public void scale(double x, double y) {
        /** First compute the transformation to scale around center */
        AffineTransform scale = AffineTransform.getScaleInstance(x, y);
        // Bounds are read before scaling, and their center stays fixed. Example: bounds (0, 0, 10,
        // 10) scaled by 2 keep center (5, 5) and move corner (0, 0) to (-5, -5).
        Rectangle2D rect = getBounds2d();
        AffineTransform moveTo = AffineTransform.getTranslateInstance(-rect.getCenterX(), -rect.getCenterY());
        AffineTransform moveFrom = null;

        try {
            moveFrom = moveTo.createInverse();
        } catch (NoninvertibleTransformException e) {
            e.printStackTrace();
        }

        /** Create transform matrix */
        AffineTransform transform = new AffineTransform();
        transform.concatenate(moveFrom);
        transform.concatenate(scale);
        transform.concatenate(moveTo);

        /** Apply transform to figure */
        transformation.preConcatenate(transform);
    }

    /**
     * Sets the transformation
     * NOTE: It is currently not advisable to use this method.
     * Use translate, rotate, scale or shear methods instead.
     *
     * @param transform AffineTransform
     */
    public void setTransform(AffineTransform transform) {
        // Make sure new matrix is invertible. Make identify matrix if not
        if (transform == null) {
            // A null argument becomes a fresh identity transform.
            transform = new AffineTransform();
        }
        else {
            try {
                transform.createInverse();
            } catch (NoninvertibleTransformException e) {
                // A non-invertible argument is reset in place, so the caller's own object becomes
                // identity.
                transform.setToIdentity();
            }
        }

        // The argument object itself is kept, not copied; later changes the caller makes to it
        // move the figure.
        transformation = transform;
    }

    /**
     * Sets the way this Figure can be manipulated by the user
     *
     * @param userInteraction
     */
    @Override
    public void setUserInteraction(UserInteraction userInteraction) {
        this.userInteraction = userInteraction;
    }

    /**
     * Sets the way this Figure can be manipulated by the user via a string.
     * The string is parsed by UserInteractionValueConverter.
     *
     * @param value
     */
    public void setUserInteraction(String value) {
        setUserInteraction(new UserInteractionValueConverter().convertFromString(value));
    }

    /**
     * Gets the way this Figure can be manipulated by the user as a formatted string
     *
     * @return A formatted string that can be set using setUserInteraction;
     */
    public String getUserInteractionString() {
        return new UserInteractionValueConverter().convertToString(userInteraction);
    }

    /**
     * Gets the UserInteraction instance in use.
     * See methods in that class for more detail.
     *
     * @return UserInteraction
     */
    public UserInteraction getUserInteraction() {
        return userInteraction;
    }

    /**
     * Called to handle center mouse button drag
     *
     * @param p1 Point where mouse button was pressed
     * @param p2 Point where mouse button is now released
     */
    @Override
    public void handleCenterDrag(Point2D p1, Point2D p2) {
        /** Find position of figure */
        Point2D.Double center = new Point2D.Double(getBounds2d().getCenterX(), getBounds2d().getCenterY());

        /** Get transformation from UserInteraction */
        AffineTransform transform = userInteraction.handleCenterDrag(p1, p2, center);
        // The drag's transform is applied after the existing one, in the outer space, as in
        // translate.
        transformation.preConcatenate(transform);

        // Does nothing while setValue has noEvents set.
        fireAnimationEvent();
    }

    /**
     * Called to handle right button drag
     *
     * @param p1 Point where mouse button was pressed
     * @param p2 Point where mouse button is now released
     */
    @Override
    public void handleRightDrag(Point2D p1, Point2D p2) {
        /** Find position of figure */
        Point2D.Double center = new Point2D.Double(getBounds2d().getCenterX(), getBounds2d().getCenterY());

        /** Get transformation from UserInteraction */
        AffineTransform transform = userInteraction.handleRightDrag(p1, p2, center);
        transformation.preConcatenate(transform);

        fireAnimationEvent();
    }

    /**
     * Called to handle left button drag
     *
     * @param p1 Point where mouse button was pressed
     * @param p2 Point where mouse button is now released
     */
    @Override
    public void handleLeftDrag(Point2D p1, Point2D p2) {
        /** Find position of figure */
        Point2D.Double center = new Point2D.Double(getBounds2d().getCenterX(), getBounds2d().getCenterY());

        /** Get transformation from UserInteraction */
        AffineTransform transform = userInteraction.handleLeftDrag(p1, p2, center);
        transformation.preConcatenate(transform);

        fireAnimationEvent();
    }

    /**
     * Delegates to the super implementation
     */
    @Override
    public Component findComponentAt(int x, int y) {
        return super.findComponentAt(x, y);
    }

    /**
     * Delegates to the super implementation
     */
    @Override
    public Component findComponentAt(Point p) {
        return super.findComponentAt(p);
    }

    /**
     * Sets value of this figure.
     * More info on how value is used is in UserInteraction docs.
     * NOTE that this method calls setTransform in order to adjust the X and Y to match a new position
     *
     * @param newValue An array of double values that will change the state of the figure
     */
    public synchronized void setValue(double[] newValue) {
        /** Stop future fire events from being fired */
        noEvents = true;

        /** Reset to original state */
        handleLeftDrag(new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0));
        // These zero-length drags run while noEvents is true, like the left drag above, so none of
        // them notifies listeners. The flag is cleared before the new value is applied.
        handleRightDrag(new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0));
        handleCenterDrag(new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0));

        /** Restart events */
        noEvents = false;

        /** Apply transformations from the new value */
        AffineTransform transform = userInteraction.setValue(newValue);
        // concatenate puts the current transformation first, so points are mapped by the existing
        // transform and then by the one built from the value. setTransform replaces a
        // non-invertible result with identity.
        transform.concatenate(transformation); // Add origin back on
        // The repaint that follows calls getParent(), so the component needs a parent before this
        // method is used.
        setTransform(transform);

        /** Trigger repaint */
        getParent().repaint();
    }

    /**
     * Calls setValue(double[])
     */
    public void setValue(double newValue) {
        setValue(new double[]{newValue});
    }

    /**
     * Gets value from UserInteraction class
     *
     * @return A double.  If one was passed to setValue it will be returned.
     *         If two (scale X and scale Y) was passed to setValue, the largest one will be returned
     */
    public double getValue() {
        double[] newValue = userInteraction.getValue();

        // Example: {4} returns 4, {0, 3} returns 3, {2, -5} returns 2. Entries past index 1 are
        // ignored, and an empty array yields 0.0.
        if (newValue.length == 1) {
            return newValue[0];
        }
        else if (newValue.length >= 2) {
            // Figure out which one has the most scaling
            if (newValue[0] == 0.0) return newValue[1];
            if (newValue[1] == 0.0) return newValue[0];

            // Both are non-zero.  Return maximum value
            return Math.max(newValue[0], newValue[1]);
        }

        return 0.0; // Array was zero length
    }

    /**
     * Helper method to fire AnimationEvent to listeners
     */
    protected void fireAnimationEvent() {
        /** If we are setting values then don't do anything */
        if (noEvents) return;

        /** Fire events */
        AnimationListener[] animListen = eventList.getListeners(AnimationListener.class);
        // getListeners returns a new array, so listeners added or removed by a callback do not
        // affect this round. Each listener gets its own AnimationEvent.
        for (AnimationListener animationListener : animListen) {
            animationListener.animationOccurred(new AnimationEvent(this));
        }
    }

    /**
     * Enumeration for FillType
     */
    public enum FillType {
        FILL_NONE,
        FILL_GRADIENT,
        FILL_IMAGE,
        FILL_SOLID,
        FILL_TEXTURE
    }
}
