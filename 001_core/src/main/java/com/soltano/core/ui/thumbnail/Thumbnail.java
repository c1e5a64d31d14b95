package com.soltano.core.ui.thumbnail;

import com.soltano.core.image.CoreImages;
import com.soltano.core.util.ColorConstants;

import java.util.List;

import javax.swing.event.EventListenerList;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

/**
 * A composite holding one full-size canvas that is repainted from scratch by createDecorations.
 * Subclasses change the look through the render and colour hooks. Clicks are reported to
 * SelectionListeners kept in a Swing EventListenerList.
 */
public class Thumbnail extends Composite implements IThumbnail {

	/**
	 * Wraps a canvas that will be used for the thumbnail display.
	 * 
	 * @uml.property name="canvas"
	 */
	protected Canvas canvas = null;

	/**
	 * Application model. The thumbnail can associate any object with this view.
	 * 
	 * @uml.property name="model"
	 */
	protected Object model = null;

	/**
	 * Wraps the image that will be displayed for this thumbnail.
	 * 
	 * @uml.property name="image"
	 */
	protected Image image = null;

	/**
	 * Caches the label associated with the thumbnail
	 * 
	 * @uml.property name="label"
	 */
	protected String label = null;

	/**
	 * Internal flag to indicate if this thumbnail is selected or not.
	 * 
	 * @uml.property name="selected"
	 */
	protected boolean selected = false;

	/**
	 * Kept so fillParent can paint the gradient across the parent.
	 */
	private Composite parent;

	/**
	 * Internal list of selection listeners.
	 * 
	 * @uml.property name="listeners"
	 */
	protected EventListenerList listeners = new EventListenerList();

	/**
	 * Local paint listener that renders the thumbnail
	 * 
	 * @uml.property name="painter"
	 */
	private PaintListener painter = new PaintListener() {

		public void paintControl(PaintEvent event) {
			GC gc = event.gc;
			createDecorations(gc);
		}

	};

	/**
	 * Local selection listener for the widget
	 * 
	 * @uml.property name="selector"
	 */
	private MouseListener selector = new MouseListener() {

		public void mouseDoubleClick(MouseEvent e) {
			fireSelection(true);
		}

		public void mouseDown(MouseEvent e) {
			fireSelection(false);
		}

		public void mouseUp(MouseEvent e) {
			// A plain click fires on mouse down, and fires again on mouse up if the thumbnail is
			// still not selected by then.
			if (!selected) {
				fireSelection(false);
			}
		}

	};

	private PaintListener parentPainter = new PaintListener() {

		public void paintControl(PaintEvent e) {
			GC gc = e.gc;
			fillParent(gc);
		}

	};

	/**
	 * Disposes the owned image and removes the parent painter when the thumbnail is disposed, also
	 * when only its parent or shell is disposed, which does not call dispose on it.
	 */
	private DisposeListener disposer = new DisposeListener() {

		public void widgetDisposed(DisposeEvent e) {
			// The thumbnail owns its image and disposes it here and in setImage, so a shared
			// image must not be passed in.
			if (image != null && !image.isDisposed())
				image.dispose();
			if (!parent.isDisposed())
				parent.removePaintListener(parentPainter);
		}

	};

	/**
	 * Public constructor
	 * 
	 * @param parent
	 *            The parent composite.
	 * @param style
	 *            The composite style.
	 * @param model
	 *            The model to associate with the thumbnail.
	 */
	public Thumbnail(Composite parent, int style, Object model) {
		// Double buffering is always added to avoid flicker on the frequent redraws.
		super(parent, style | SWT.DOUBLE_BUFFERED);

		// A null model throws here. setModel does not check.
		Assert.isNotNull(model);

		this.model = model;
		this.parent = parent;

		// Each thumbnail adds its own listener, so the parent gradient is painted once per
		// thumbnail on every parent paint; disposer removes it again.
		parent.addPaintListener(parentPainter);
		parent.setBackgroundMode(SWT.INHERIT_FORCE);
		addDisposeListener(disposer);

		initialize();

	}

	/**
	 * Performs initialization of the visual elements.
	 * 
	 */
	protected void initialize() {

		// Zero margins let the canvas cover the whole composite, so drawing code can use canvas
		// width and height from origin 0,0.
		GridLayout layout = new GridLayout();
		layout.marginBottom = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		setLayout(layout);
		setBackground(ColorConstants.LIQUIDAPPS_BLUE);

		createCanvas();

	}

	/**
	 * Creates and initializes the canvas widget
	 * 
	 */
	protected void createCanvas() {

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.verticalAlignment = GridData.FILL;

		canvas = new Canvas(this, SWT.DOUBLE_BUFFERED);
		canvas.setLayoutData(gridData);
		canvas.addPaintListener(painter);
		canvas.addMouseListener(selector);
		canvas.setBackground(ColorConstants.LIQUIDAPPS_LIGHT_BLUE);
		canvas.setBackgroundMode(SWT.INHERIT_FORCE);

	}

	/**
	 * Renders the visual elements on the thumbnail.
	 * 
	 * @param gc
	 */
	protected void createDecorations(GC gc) {

		// Antialiasing is switched on only on Windows.
		if (Platform.getOS().equals(Platform.OS_WIN32)) {
			gc.setTextAntialias(SWT.ON);
			gc.setAntialias(SWT.ON);
		}

		Rectangle bounds = canvas.getBounds();
		int height = bounds.height;

		String label = getLabel();
		Image image = getImage();

		Font font = createFont(gc, height);
		// Set before computeTextBounds so the lines are measured with the font that draws them.
		gc.setFont(font);

		// Start painting
		renderRectangle(gc);
		// Paint order matters: the image covers the rectangle, and the text band covers the image.
		if (image != null) {
			renderImage(gc, image);
		}
		if (label != null) {
			RenderedTextData textData = computeTextBounds(gc, label);
			renderText(gc, label, textData);
		}

		renderSelectionDecorations(gc);
		renderEditingDecorations(gc);

		// Status comes on top of everything
		renderStatusDecorations(gc);

		// Clean up
		font.dispose();

	}

	/**
	 * Renders a gradient over the parent
	 * 
	 * @param gc
	 */
	private void fillParent(GC gc) {

		Rectangle bounds = parent.getBounds();
		int x = bounds.x;
		int y = bounds.y;
		int width = bounds.width;
		int height = bounds.height;

		gc.setForeground(ColorConstants.LIQUIDAPPS_BLUE);
		gc.setBackground(ColorConstants.white);
		// The gradient spans twice the height, so only its upper half (blue to mid-blend) is
		// visible.
		gc.fillGradientRectangle(x, y, width, height * 2, true);

	}

	/**
	 * Renders the thumbnail's base rectangle.
	 * 
	 * @param gc
	 */
	protected void renderRectangle(GC gc) {

		Rectangle bounds = canvas.getBounds();
		int width = bounds.width;
		int height = bounds.height;

		gc.setLineStyle(getLinestyle());

		if (selected) {

			Color color = getSelectedForeground();
			gc.setLineWidth(2);
			gc.setForeground(color);
			// The 2px line is inset by 1 so the thicker stroke stays inside the canvas.
			gc.drawRoundRectangle(1, 1, width - 2, height - 2, 5, 5);

		} else {

			Color color = getUnselectedForeground();
			gc.setLineWidth(1);
			gc.setForeground(color);
			gc.drawRoundRectangle(0, 0, width - 1, height - 1, 5, 5);

		}

	}

	/**
	 * Renders any necessary icons for the editing state of the thumbnail.
	 * 
	 * @param gc
	 */
	protected void renderEditingDecorations(GC gc) {

		if (isEditing()) {

			Rectangle bounds = canvas.getBounds();
			int width = bounds.width;
			int height = bounds.height;
			// Example: a canvas 70px high puts the brush's bottom 10px above the canvas bottom.
			int yOffset = height / 7;
			Image decoration = CoreImages.getImage("IMG_PAINTBRUSH");
			Rectangle dBounds = decoration.getBounds();
			int dHeight = dBounds.height;

			// Render the brush near the bottom, starting at the horizontal center
			gc.drawImage(decoration, width / 2, height - dHeight - yOffset);

		}

	}

	/**
	 * This method is used to render the status and error decorations required
	 * when the thumbnail is in an error state.
	 * 
	 * @param gc
	 */
	protected void renderStatusDecorations(GC gc) {
	}

	/**
	 * This method is used to render decorations when a thumbnail is selected
	 * (such as for palletes which contain multiple selectable items).
	 * 
	 * @param gc
	 */
	protected void renderSelectionDecorations(GC gc) {

	}

	/**
	 * Renders the label text, with a shadow, over a gradient band at the
	 * bottom of the thumbnail.
	 * 
	 * @param gc
	 * @param label
	 * @param textData
	 */
	protected void renderText(GC gc, String label, RenderedTextData textData) {

		Rectangle bounds = canvas.getBounds();
		int width = bounds.width;
		int height = bounds.height;
		// Band height is the sum of the line heights plus the 4px padding from computeTextBounds.
		int textHeight = textData.getTotalHeight();

		// The white fill and the gradient both use alpha 170, making the band translucent over the
		// image.
		gc.setAlpha(170);
		gc.setBackground(ColorConstants.white);
		gc.fillRectangle(0, height - textHeight, width, textHeight);

		if (selected) {
			gc.setBackground(ColorConstants.titleGradient);
			gc.setForeground(ColorConstants.titleBackground);
		} else {
			gc.setBackground(ColorConstants.darkGray);
			gc.setForeground(ColorConstants.black);
		}

		gc.fillGradientRectangle(0, height - textHeight, width, textHeight,
				true);

		// Display the label
		gc.setAlpha(255);

		// The shadow offset grows with width. It stays 1px below 300px, and 450px gives 3px.
		int textShadowYOffset = Math.max(width / 150, 1);
		int startY = height - textHeight + 1;
		Rectangle textShadowBounds = new Rectangle(0, startY
				+ textShadowYOffset, width, textHeight);
		Rectangle textBounds = new Rectangle(0, startY, width,
				textHeight);

		List lines = textData.getLines();
		for (int i = 0; i < lines.size(); i++) {

			String line = (String) lines.get(i);
			Point textShadowPt = textData.getOrigin(i, textShadowBounds,
					SWT.CENTER, SWT.CENTER);
			Point textPt = textData.getOrigin(i, textBounds, SWT.CENTER,
					SWT.CENTER);

			gc.setForeground(ColorConstants.black);
			gc.drawText(line, textShadowPt.x, textShadowPt.y, true);
			gc.setForeground(ColorConstants.white);
			gc.drawText(line, textPt.x, textPt.y, true);

		}

	}

	/**
	 * Renders the thumbnail image.
	 * 
	 * @param gc
	 * @param image
	 */
	protected void renderImage(GC gc, Image image) {

		Rectangle bounds = canvas.getBounds();
		int width = bounds.width;
		int height = bounds.height;

		Rectangle imageBounds = image.getBounds();
		int imageWidth = imageBounds.width;
		int imageHeight = imageBounds.height;

		int sourceX = 0;
		int sourceY = 0;
		int destX = 0;
		int destY = 0;

		// Equals imageWidth / imageHeight as a double; for example, 400x300 gives 1.333.
		double imageRatio = Double.parseDouble("" + imageWidth)
				/ Double.parseDouble("" + imageHeight);

		// Create and perform rendering that depends on the size of the image
		gc.setLineWidth(1);
		gc.setForeground(ColorConstants.black);
		// An image that fits with 9px to spare each way is drawn unscaled and centred. Otherwise
		// one whose width/height is at most 4/3 is scaled to the canvas height, and a wider one to
		// the canvas width.
		if (width - 9 >= imageWidth && height - 9 >= imageHeight) {

			// Very small in all dimensions
			int drawY = (height - imageHeight) / 2 - 1;
			int drawX = (width - imageWidth) / 2 - 1;
			int drawWidth = imageWidth;
			int drawHeight = imageHeight;

			gc.drawImage(image, sourceX, sourceY, imageWidth, imageHeight,
					drawX, drawY, drawWidth, drawHeight);
			gc.drawRectangle(drawX, drawY, drawWidth, drawHeight);

		} else if (4 * imageHeight >= 3 * imageWidth) {

			// Example: canvas 200x150 and a square image. drawX = 3 + round((191 - 141) / 2) = 28,
			// drawWidth = 150 - 11 = 139, and drawHeight = 140.
			int drawX = 3 + roundToInteger(((width - 9) - ((height - 9) * imageRatio)) / 2);
			int drawY = 5;
			int drawWidth = Math.max(roundToInteger((height) * imageRatio) - 11,
					0);
			int drawHeight = Math.max(height - 10, 0);

			gc.drawImage(image, sourceX, sourceY, imageWidth, imageHeight,
					drawX, drawY, drawWidth, drawHeight);
			gc.drawRectangle(drawX, drawY, drawWidth, drawHeight);

		} else if (3 * imageWidth >= 4 * imageHeight) {

			double diff = (height - 9) - ((width - 9) / imageRatio);
			int drawX = 5;
			int drawY = 3 + roundToInteger(diff / 2);
			int drawWidth = Math.max(width - 11, 0);
			int drawHeight = Math.max(roundToInteger((width) / imageRatio) - 10,
					0);

			gc.drawImage(image, sourceX, sourceY, imageWidth, imageHeight,
					drawX, drawY, drawWidth, drawHeight);
			gc.drawRectangle(drawX, drawY, drawWidth, drawHeight);

		}

	}

	/**
	 * Computes the text bounds given the available real estate.
	 * 
	 * @param gc
	 * @return
	 */
	private RenderedTextData computeTextBounds(GC gc, String label) {

		Rectangle bounds = canvas.getBounds();
		Point outerBounds = new Point(bounds.width, bounds.height);

		// The 20px horizontal padding narrows the wrap width, and the 4px is added once to the
		// total height.
		return new RenderedTextData(gc, label, outerBounds,
				20, 4);

	}

	/**
	 * Computes a font that is adequate for text display within the thumbnail.
	 * 
	 * @param gc
	 * @param height
	 * @return
	 */
	protected Font createFont(GC gc, int height) {

		// Font size tracks canvas height; a 120px canvas gives 10pt. The caller owns the font and
		// must dispose it.
		int newFontSize = height / 12;
		FontData fd = getFont().getFontData()[0];
		fd.setHeight(newFontSize);
		fd.setStyle(SWT.BOLD);
		return new Font(null, fd);

	}

	/**
	 * Rounds the given double value to an integer
	 * 
	 * @param dVal
	 * @return
	 */
	private int roundToInteger(double dVal) {
		// Rounds halves away from zero: 2.5 gives 3 and -2.5 gives -3.
		return (int) (dVal < 0 ? dVal - 0.5 : dVal + 0.5);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {

		Point size = super.computeSize(wHint, hHint, changed);
		if (size.x > 0 && size.y > 0) {

			// Height is forced to 3/4 of the width whatever hHint says; 200 wide gives 150. A
			// non-positive dimension reports 0x0.
			Double dRatio = new Double((double) 3 / (double) 4);
			int width = size.x;
			int height = roundToInteger(width * dRatio.doubleValue());

			size = new Point(width, height);

		} else {

			size = new Point(0, 0);

		}

		return size;

	}

	/**
	 * This method is used to define the line style used to draw the thumbnail's
	 * base rectangle.
	 * 
	 * @return
	 */
	protected int getLinestyle() {
		return SWT.LINE_SOLID;
	}

	/**
	 * This method is used to define the background color for the base
	 * rectangle of the thumbnail.
	 * 
	 * @return
	 */
	protected Color getSelectedBackground() {
		return ColorConstants.white;
	}

	/**
	 * This method is used to define the background color of the thumbnail when
	 * it is not selected.
	 * 
	 * @return
	 */
	protected Color getUnselectedBackground() {
		return ColorConstants.white;
	}

	/**
	 * This method is used to define the line color used to draw the thumbnail's
	 * base rectangle.
	 * 
	 * @return
	 */
	protected Color getSelectedForeground() {
		return ColorConstants.menuBackgroundSelected;
	}

	/**
	 * This method is used to define the line color used to draw the thumbnail's
	 * base rectangle.
	 * 
	 * @return
	 */
	protected Color getUnselectedForeground() {
		return ColorConstants.gray;
	}

	/**
	 * Returns the model associated with this thumbnail.
	 * 
	 */
	public Object getModel() {
		return model;
	}

	/**
	 * Sets the model associated with this thumbnail.
	 * 
	 */
	public void setModel(Object content) {
		this.model = content;
		// redraw plus update repaints synchronously, so the new state is visible before returning.
		canvas.redraw();
		canvas.update();
	}

	/**
	 * Returns the label for the thumbnail, if any.
	 * 
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label for the thumbnail.
	 * 
	 */
	public void setLabel(String label) {
		this.label = label;
		canvas.redraw();
		canvas.update();
	}

	/**
	 * Returns the image that is displayed by the thumbnail, if any.
	 * 
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Sets the image to be displayed by the thumbnail.
	 * 
	 */
	public void setImage(Image image) {

		// Passing the image already held disposes it before it is stored again.
		if(this.image != null && !this.image.isDisposed())
			this.image.dispose();
		
		this.image = image;
		canvas.redraw();
		canvas.update();

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.soltano.core.ui.thumbnail.IThumbnail#isSelected()
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets whether or not the thumbnail is "selected".
	 * 
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		canvas.redraw();
		canvas.update();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.soltano.core.ui.thumbnail.IThumbnail#isEditing()
	 */
	public boolean isEditing() {
		// Always false here, so renderEditingDecorations draws nothing unless a subclass overrides
		// this.
		return false;
	}

	/**
	 * Adds a selection listener.
	 * 
	 */
	public void addSelectionListener(SelectionListener listener) {
		listeners.add(SelectionListener.class, listener);
	}

	/**
	 * Removes a selection listener.
	 * 
	 */
	public void removeSelectionListener(SelectionListener listener) {
		listeners.remove(SelectionListener.class, listener);
	}

	/**
	 * Fires the selection event for all listeners.
	 * 
	 */
	public void fireSelection(boolean doubleclick) {

		// EventListenerList returns a fresh array, so listeners added or removed during dispatch
		// do not affect this loop.
		SelectionListener[] listeners = this.listeners
				.getListeners(SelectionListener.class);
		Event swtEvent = new Event();
		// The event's widget is the thumbnail, not the canvas that received the click.
		swtEvent.widget = this;
		SelectionEvent newEvent = new SelectionEvent(swtEvent);

		for (int i = 0; i < listeners.length; i++) {
			SelectionListener listener = listeners[i];
			if (doubleclick) {
				// A double-click maps to widgetDefaultSelected, and a single click to
				// widgetSelected.
				listener.widgetDefaultSelected(newEvent);
			} else {
				listener.widgetSelected(newEvent);
			}
		}

	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setMenu(org.eclipse.swt.widgets.Menu)
	 */
	public void setMenu(Menu menu) {
		// The menu goes on the canvas because it covers the composite and receives the mouse
		// events.
		canvas.setMenu(menu);
	}

}
