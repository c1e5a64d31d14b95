/*
 * Hosts drawn figures and ordinary Swing components in one panel and sends mouse input to
 * whichever of them lies on top. The children list holds both paint order and hit order, with
 * later entries drawn over earlier ones. add inserts into that list and mirrors the position,
 * reversed, into Swing's own list. Mouse events landing on the root pane's glass pane are
 * forwarded by MouseOmniListener to the component found by getComponentAt. Presses and drags on
 * the canvas itself go to InteractionDelegate, which passes step-by-step drag calls to the figure
 * under the press, and anchors are also indexed by name so Edge instances can resolve their ends.
 */
package com.soltano.core.library.java2d;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class Canvas extends JPanel {
    private static final long serialVersionUID = 6626122781271408081L;

    /**
     * Receives the canvas's own mouse events and turns them into drag calls on the figure under
     * the press.
     */
    private InteractionDelegate id = new InteractionDelegate();

    /**
     * Anchors keyed by getName(); a later anchor with the same name replaces the earlier one here.
     * Edges resolve their ends through getPoint.
     */
    private Map<String, Anchor> points = new HashMap<String, Anchor>();

    private MouseOmniListener mouseListener = new MouseOmniListener();

    /**
     * Paint and hit-test order: index 0 is drawn first, so the last entry is on top; add and
     * remove keep it in step with Swing's component list.
     */
    protected List<Component> children = new Vector<Component>();

    public Canvas() {
        setLayout(null);
        addMouseListener(id);
        addMouseMotionListener(id);
        // Being opaque makes super.paintComponent fill the background before the figures are
        // painted over it.
        setOpaque(true);

        // The glass pane is only reachable once the canvas sits in a root pane
        addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                // Until the canvas sits in a root pane there is no glass pane to hook, so the
                // listener returns and waits for a later hierarchy change.
                JRootPane rp = getRootPane();
                if (rp == null) {
                    return;
                }
                Component gp = rp.getGlassPane();
                if (gp == null) {
                    return;
                }
                // The glass pane must be visible to receive mouse events; MouseOmniListener then
                // forwards what it gets to the component beneath.
                gp.setVisible(true);
                gp.addMouseMotionListener(mouseListener);
                gp.addMouseListener(mouseListener);
            }
        });

    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);

    }

    /**
     * The glass pane is hidden during the lookup so getDeepestComponentAt finds what lies beneath
     * it. The hit is walked up to this canvas's direct child. The canvas itself is returned when a
     * drawn figure further along in children covers the point. x and y are in the root pane's
     * coordinates.
     */
    @Override
    public Component getComponentAt(int x, int y) {
        JRootPane rp = getRootPane();
        Component glass = rp.getGlassPane();
        glass.setVisible(false);
        Component c = SwingUtilities.getDeepestComponentAt(getRootPane(), x, y);
        glass.setVisible(true);
        Component parent = c;
        // Climbs from the hit to the component whose parent is this canvas; a hit outside the
        // canvas, or the canvas itself, ends the climb at null.
        while (parent != null && parent.getParent() != this) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return c;
        }
        if (c == this)
            return this;
        // Converted into this canvas's coordinates, the space of the figures' clips.
        Point p = SwingUtilities.convertPoint(rp, x, y, this);
        Abstract2dComponent drawC = childAt(p.x, p.y);
        // drawIx is -1 when no figure's clip holds the point, so the test below fails and the
        // Swing component is kept.
        int parentIx = children.indexOf(parent);
        int drawIx = children.indexOf(drawC);
        // Example: a button at children index 1 under a figure at index 3 gives 1 < 3, so the
        // canvas takes the event for the figure.
        if (contains(p) && parentIx < drawIx) {
            return this;
        }
        return c;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // getComponentAt works in root pane coordinates, hence the conversion; parentIx is -1 when
        // the result is the canvas or a nested component.
        Component parent = getComponentAt(SwingUtilities.convertPoint(this, e.getPoint(), getRootPane()));
        Abstract2dComponent drawC = childAt(e.getX(), e.getY());
        int parentIx = children.indexOf(parent);
        int drawIx = children.indexOf(drawC);
        // A Swing child later in children than the figure is on top of it, so the event is
        // withheld from the canvas's listeners, InteractionDelegate included.
        if (parentIx > drawIx) {
            e.setSource(this);
        } else {
            super.processMouseEvent(e);
        }
    }

    @Override
    public Component getComponentAt(Point p) {
        return getComponentAt(p.x, p.y);
    }

    @Override
    public Component add(Component comp, int index) {
        if (comp instanceof Edge) {
            ((Edge) comp).setParent(this);
        }
        if (comp instanceof Anchor) {
            Anchor a = (Anchor) comp;
            points.put(a.getName(), a);
            // Each existing Edge re-resolves its missing ends, so an edge that named this anchor
            // before it was added now finds it.
            for (Component c : children) {
                if (c instanceof Edge) {
                    ((Edge) c).refreshAnchors();
                }
            }
        }
        // Out-of-range indices, including the -1 used by add(Component), insert at position 0, the
        // bottom of the paint order.
        if (index <= children.size() && index >= 0)
            children.add(index, comp);
        else
            children.add(0, comp);

        // Swing keeps its topmost child at index 0, the reverse of children, so the position is
        // mirrored. Example: with three Swing children, index 0 maps to 3 (bottom) and index 3 to
        // 0 (top); out of range gives -1, which appends at the bottom.
        int swingIndex = -1;
        if (index >= 0 && index <= super.getComponentCount()) {
            swingIndex = super.getComponentCount() - index;
        }
        super.add(comp, swingIndex);
        repaint();
        return comp;
    }

    @Override
    public Component add(Component comp) {
        // Figures are still drawn by paintComponent, which calls paintFigure without checking
        // visibility.
        comp.setVisible(false);
        return add(comp, -1);
    }

    @Override
    public void remove(Component comp) {
        if (comp instanceof Anchor) {
            Anchor a = (Anchor) comp;
            // The anchor leaves the map first, so edges that pointed at it now hold null for that
            // end.
            points.remove(a.getName());
            for (Component c : children) {
                if (c instanceof Edge) {
                    ((Edge) c).fullRefresh();
                }
            }

        }
        children.remove(comp);
        super.remove(comp);
        repaint();
    }

    /**
     * 
     * Returns the child {@link Abstract2dComponent} at the given point, or null if there is none.
     * 
     * @param x
     * @param y
     */
    public Abstract2dComponent componentAt(double x, double y) {
        return childAt(x, y);
    }

    /**
     * 
     * Returns the last child {@link Abstract2dComponent} whose clip contains the given point, or null if there is
     * none.
     * 
     * @param x
     * @param y
     */
    public Abstract2dComponent childAt(double x, double y) {
        // Keeps the last hit, which is the topmost figure because paintComponent draws in list
        // order; non-figure components are never returned.
        Abstract2dComponent ret = null;
        for (Component component : children) {
            if (component instanceof Abstract2dComponent) {
                Abstract2dComponent child = (Abstract2dComponent) component;
                if (child.getClip().contains(x, y)) {
                    ret = child;
                }
            }
        }
        return ret;
    }

    /**
     * Example: figure bounds at (10, 20) and point (15, 25) give (5, 5); a null figure leaves the
     * point unchanged.
     */
    protected Point2D getCanvasToComponentPoint(Abstract2dComponent abstract2dComponent, double x, double y) {
        Point2D vec = new Point2D.Double(x, y);
        if (abstract2dComponent != null) {
            Rectangle2D r = abstract2dComponent.getBounds2d();
            vec.setLocation(vec.getX() - r.getX(), vec.getY() - r.getY());
        }
        return vec;
    }

    private class InteractionDelegate implements MouseListener, MouseMotionListener {

        /**
         * Previous pointer position; each drag step passes it as the old point and then replaces
         * it.
         */
        private Point2D parentDown;

        /**
         * Nothing assigns this, so the drag points stay in canvas coordinates.
         */
        private Abstract2dComponent parent;

        /**
         * Figure chosen at the press; it keeps getting drag steps until the next press, even after
         * the pointer leaves its clip.
         */
        private Abstract2dComponent component;

        @Override
        public void mouseClicked(MouseEvent e) {
            Abstract2dComponent c = componentAt(e.getX(), e.getY());
            System.out.println("Canvas click location: (" + e.getX() + "," + e.getY() + ")");
            if (c != null) {
                System.out.println("Found Component!" + c);
                System.out.println("  Relative At: " + getCanvasToComponentPoint(c, e.getX(), e.getY()));
                System.out.println();
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // A press on empty canvas nulls component, turning the following drags into no-ops.
            component = componentAt(e.getX(), e.getY());
            if (component != null) {
                parentDown = getCanvasToComponentPoint(parent, e.getX(), e.getY());
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // Release applies one last step, covering movement after the final drag event; buttons
            // other than 1 and 3 count as center.
            if (e.getButton() == MouseEvent.BUTTON1) {
                performLeftDrag(e);
            } else if (e.getButton() == MouseEvent.BUTTON3) {
                performRightDrag(e);
            } else {
                performCenterDrag(e);
            }
        }

        @Override
        public void mouseDragged(MouseEvent event) {
            // Left is checked first, so holding left and right together counts as a left drag.
            if ((event.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
                performLeftDrag(event);
            } else if ((event.getModifiersEx() & MouseEvent.BUTTON3_DOWN_MASK) != 0) {
                performRightDrag(event);
            } else {
                performCenterDrag(event);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
        }

        /**
         * Example: press at (10, 10), drag to (13, 14) calls handleLeftDrag((10,10), (13,14)) and
         * stores (13,14), so each call carries only the latest movement.
         */
        protected void performLeftDrag(MouseEvent e) {
            if (component != null) {
                Point2D p = new Point2D.Double(e.getX(), e.getY());
                component.handleLeftDrag(parentDown, p);
                parentDown = p;
                repaint();
            }
        }

        protected void performRightDrag(MouseEvent e) {
            if (component != null) {
                Point2D p = getCanvasToComponentPoint(parent, e.getX(), e.getY());
                component.handleRightDrag(parentDown, p);
                parentDown = p;
                repaint();
            }
        }

        protected void performCenterDrag(MouseEvent e) {
            if (component != null) {
                Point2D p = getCanvasToComponentPoint(parent, e.getX(), e.getY());
                component.handleCenterDrag(parentDown, p);
                parentDown = p;
                repaint();
            }
        }

    }

    private class MouseOmniListener implements MouseListener, MouseMotionListener {

        /**
         * Keeps a drag going to the component it first hit; each non-drag event forwards and then
         * clears it.
         */
        Component lastDragged = null;

        @Override
        public void mouseClicked(MouseEvent e) {
            if (!e.isConsumed()) {
                redispatch(e);
                lastDragged = null;
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if (!e.isConsumed()) {
                redispatch(e);
                lastDragged = null;
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            if (!e.isConsumed()) {
                redispatch(e);
                lastDragged = null;
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (!e.isConsumed()) {
                redispatch(e);
                lastDragged = null;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (!e.isConsumed()) {
                redispatch(e);
                lastDragged = null;
            }
        }

        private void redispatch(MouseEvent e) {
            Point p = e.getPoint();
            Component component = null;
            if (lastDragged != null) {
                component = lastDragged;
            } else {
                // When lastDragged is set, the release that ends a drag goes to the dragged
                // component before the field is cleared.
                component = getComponentAt(p);
                lastDragged = component;
            }

            if (component == null) {
                return;
            }

            JRootPane rootPane = getRootPane();
            if (rootPane == null)
                return;
            Component glassPane = rootPane.getGlassPane();

            Point gp = SwingUtilities.convertPoint(glassPane, p, component);
            MouseEvent mouseEvent;

            if (component != null) {
                mouseEvent = new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), gp.x, gp.y, e.getClickCount(),
                        e.isPopupTrigger(), e.getButton());
                component.dispatchEvent(mouseEvent);
            }
            e.consume();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (!e.isConsumed()) {
                redispatchMotion(e);
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            if (!e.isConsumed()) {
                redispatch(e);
                lastDragged = null;
            }
        }

        private void redispatchMotion(MouseEvent e) {
            Point p = e.getPoint();
            Component component = null;
            if (lastDragged != null) {
                component = lastDragged;
            } else {
                component = getComponentAt(p);
                lastDragged = component;
            }
            if (component == null) {
                return;
            }
            JRootPane rootPane = getRootPane();
            Component glassPane = rootPane.getGlassPane();

            Point gp = SwingUtilities.convertPoint(glassPane, p, component);
            MouseEvent mouseEvent = new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), gp.x, gp.y, e.getClickCount(),
                    e.isPopupTrigger());
            if (component != null) {
                // An exception of this type thrown by the target is swallowed, and the original
                // event is still consumed.
                try {
                    component.dispatchEvent(mouseEvent);
                } catch (ClassCastException ce) {
                }
            }
            e.consume();
        }

    }

    public int getChildCount() {
        return children.size();
    }

    public void addPoint(Anchor a) {
        add(a);
    }

    /**
     * Left empty so Swing never paints the children itself; paintComponent draws them in children
     * order.
     */
    @Override
    protected void paintChildren(Graphics g) {
    }

    @Override
    public void paintComponents(Graphics g) {
    }

    public Anchor getPoint(String name) {
        return points.get(name);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // super.paint already runs paintComponent; this second call draws every child over
        // whatever super.paint drew last.
        paintComponent(g);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        for (Component component : children) {
            // A separate graphics copy per child keeps composite, stroke or paint changes from
            // carrying over to the next.
            Graphics2D compGraphics = (Graphics2D) g2.create();
            if (component instanceof Abstract2dComponent) {
                ((Abstract2dComponent) component).paintFigure(compGraphics);
            } else {
                // Plain Swing children print into a graphics translated to their position and
                // clipped to their size.
                int x = component.getX();
                int y = component.getY();
                int height = component.getHeight();
                component.printAll(compGraphics.create(x, y, component.getWidth(), height));
            }
        }

    }

}
