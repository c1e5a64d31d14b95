package com.soltano.core.library.java.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The FormLayout is used for laying out Components thata are positioned at an
 * absolute position. It allows to place the components relative to the borders
 * of the container and to dock toolbars at the side of the components
 */
public class FormLayout implements LayoutManager2,ConstraintProvider
{

    /**
     * Sides a component can dock to or be anchored from; FILL only has meaning for docking. The
     * anchor arrays are indexed by ordinal, and the anchor pass walks values() in this order, so
     * TOP must stay before BOTTOM and LEFT before RIGHT.
     */
    public enum FormSide
    {
        TOP, LEFT, BOTTOM, RIGHT, FILL;
    }

    public enum FormPositioning
    {
        ANCHORED, DOCKED;
    }

    /**
     * PIXEL values are absolute pixels; PROPORTIONAL values are fractions of the parent's size,
     * e.g. 0.25 on a 400 pixel high parent gives 100; NONE leaves that side as it is.
     */
    public enum FormUnits
    {
        PIXEL, PROPORTIONAL, NONE;
    }

    /**
     * Per-component settings. A fresh instance is anchored with every anchor set to NONE, so the
     * component keeps whatever bounds it already has.
     */
    public static class FormConstraints
    {
        private FormPositioning positionType = null;

        private FormSide dockSide = null;

        private float dockOffset;

        private FormUnits dockOffsetType;

        /**
         * One slot per FormSide, including a FILL slot that the layout never reads.
         */
        private float[] anchorPositions = new float[FormSide.values().length];

        private FormUnits[] anchorUnits = new FormUnits[FormSide.values().length];

        public FormConstraints()
        {
            positionType = FormPositioning.ANCHORED;
            dockSide = FormSide.FILL;
            // Default strip of 100 pixels, only used when the position type is DOCKED.
            dockOffset = 100;
            dockOffsetType = FormUnits.PIXEL;
            for (int i = 0; i < anchorPositions.length; i++)
            {
                anchorPositions[i] = 0;
                anchorUnits[i] = FormUnits.NONE;
            }
        }

        public float getDockOffset()
        {
            return dockOffset;
        }

        public void setDockOffset(float dockOffset)
        {
            this.dockOffset = dockOffset;
        }

        public FormUnits getDockOffsetType()
        {
            return dockOffsetType;
        }

        public void setDockOffsetType(FormUnits dockOffsetType)
        {
            this.dockOffsetType = dockOffsetType;
        }

        public FormSide getDockSide()
        {
            return dockSide;
        }

        public void setDockSide(FormSide dockSide)
        {
            this.dockSide = dockSide;
        }

        public FormPositioning getPositionType()
        {
            return positionType;
        }

        public void setPositionType(FormPositioning positionType)
        {
            this.positionType = positionType;
        }

        public float getAnchorPosition(FormSide side)
        {
            return anchorPositions[side.ordinal()];
        }

        public void setAnchorOffset(FormSide side, float offset)
        {
            anchorPositions[side.ordinal()] = offset;
        }

        public FormUnits getAnchorUnits(FormSide side)
        {
            return anchorUnits[side.ordinal()];
        }

        public void setAnchorUnits(FormSide side, FormUnits units)
        {
            anchorUnits[side.ordinal()] = units;
        }
    }

    /**
     * Enum with all possible constrain elements a XLM block for constraints can
     * contain
     * 
     */
    public enum ConstraintField
    {
        /**
         * These strings are the element names in a constraint block and are what toString returns.
         */
        CONSTRAINT_POSITION_TYPE("positionType"), CONSTRAINT_DOCK_SIDE("dockSide"), CONSTRAINT_DOCK_OFFSET(
                "dockOffset"), CONSTRAINT_DOCK_OFFSET_TYPE("dockOffsetType"), CONSTRAINT_TOP_POSITION(
                "topPosition"), CONSTRAINT_LEFT_POSITION("leftPosition"), CONSTRAINT_RIGHT_POSITION(
                "rightPosition"), CONSTRAINT_BOTTOM_POSITION("bottomPosition"), CONSTRAINT_TOP_UNITS("topUnits"), CONSTRAINT_LEFT_UNITS(
                "leftUnits"), CONSTRAINT_RIGHT_UNITS("rightUnits"), CONSTRAINT_BOTTOM_UNITS("bottomUnits");

        // Store the name of the constraint element
        private String name = null;

        private ConstraintField(String name)
        {
            this.name = name;
        }

        @Override
        public String toString()
        {
            return name;
        }

        public static ConstraintField getFieldForName(String name)
        {
            for (ConstraintField f : ConstraintField.values())
            {
                // The match is exact and case sensitive; an unknown name gives null.
                if (f.name.equals(name))
                {
                    return f;
                }
            }
            return null;
        }
    }

    private Map<Component, FormConstraints> constraints = new HashMap<Component, FormConstraints>();

    /**
     * Shared by every component added without its own FormConstraints, so changing it changes all
     * of them.
     */
    private static final FormConstraints defaultConstraint = new FormConstraints();

    /**
     * List of all toolbars on the container.
     */
    private List<JToolBar> toolbars = new LinkedList<JToolBar>();

    @Override
    public FormConstraints getConstraints(Component component)
    {
        // Unregistered components get the shared default rather than null.
        if (!constraints.containsKey(component))
            return defaultConstraint;
        return constraints.get(component);
    }

    @Override
    public void setConstraints(Component component, Object constraints)
    {
        // Only replaces constraints of components already added; other components, and values that
        // are not FormConstraints, are ignored.
        if (!this.constraints.containsKey(component))
            return;
        if (constraints instanceof FormConstraints)
        {
            this.constraints.put(component, (FormConstraints)constraints);
        }
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints)
    {
        if (comp instanceof JToolBar)
        {
            // Removing first keeps each toolbar in the list once and moves a re-added one to the
            // end, so it docks inside the strips of the toolbars added before it.
            toolbars.remove(comp);
            toolbars.add((JToolBar)comp);
        }
        if (constraints instanceof FormConstraints)
        {
            this.constraints.put(comp, (FormConstraints)constraints);
        }
        else
        {
            // if it is a toolbar, automatically create a docked FormConstraint
            // to align the toolbar
            if (comp instanceof JToolBar)
            {
                FormConstraints c = new FormConstraints();
                c.setPositionType(FormPositioning.DOCKED);
                // null, NORTH and any unrecognized value all dock at the top. The offset set here
                // is overwritten from the preferred size on every layout pass anyway.
                if (constraints == null
                    || constraints.equals(BorderLayout.NORTH))
                {
                    c.setDockSide(FormSide.TOP);
                    c.setDockOffset(comp.getPreferredSize().height);
                }
                else if (constraints.equals(BorderLayout.SOUTH))
                {
                    c.setDockSide(FormSide.BOTTOM);
                    c.setDockOffset(comp.getPreferredSize().height);
                }
                else if (constraints.equals(BorderLayout.WEST))
                {
                    c.setDockSide(FormSide.LEFT);
                    c.setDockOffset(comp.getPreferredSize().width);
                }
                else if (constraints.equals(BorderLayout.EAST))
                {
                    c.setDockSide(FormSide.RIGHT);
                    c.setDockOffset(comp.getPreferredSize().width);
                }
                else
                {
                    c.setDockSide(FormSide.TOP);
                    c.setDockOffset(comp.getPreferredSize().height);
                }
                this.constraints.put(comp, c);
            }
            else
                this.constraints.put(comp, defaultConstraint);
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target)
    {
        // Centered in both directions.
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    /**
     * No sizes are cached, so there is nothing to discard.
     */
    @Override
    public void invalidateLayout(Container target)
    {

    }

    @Override
    public Dimension maximumLayoutSize(Container target)
    {
        // Imposes no upper bound on the container.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void addLayoutComponent(String name, Component comp)
    {
        // if it is a toolbar, automatically create a docked FormConstraint to
        // align the toolbar
        if (comp instanceof JToolBar)
        {
            toolbars.remove(comp);
            toolbars.add((JToolBar)comp);
            FormConstraints c = new FormConstraints();
            c.setPositionType(FormPositioning.DOCKED);
            if (name == null || name.equals(BorderLayout.NORTH))
            {
                c.setDockSide(FormSide.TOP);
                c.setDockOffset(comp.getPreferredSize().height);
            }
            else if (name.equals(BorderLayout.SOUTH))
            {
                c.setDockSide(FormSide.BOTTOM);
                c.setDockOffset(comp.getPreferredSize().height);
            }
            else if (name.equals(BorderLayout.WEST))
            {
                c.setDockSide(FormSide.LEFT);
                c.setDockOffset(comp.getPreferredSize().width);
            }
            else if (name.equals(BorderLayout.EAST))
            {
                c.setDockSide(FormSide.RIGHT);
                c.setDockOffset(comp.getPreferredSize().width);
            }
            else
            {
                c.setDockSide(FormSide.TOP);
                c.setDockOffset(comp.getPreferredSize().height);
            }
            // Delegates so the toolbar is listed and stored the same way as when added with an
            // object constraint.
            addLayoutComponent(comp, c);
        }
        else
            addLayoutComponent(comp, defaultConstraint);
    }

    /**
     * Order matters: toolbars dock first, then other docked components from highest to lowest
     * index, each cutting its strip from what is left; FILL components are placed last into the
     * final remainder. Anchored components ignore this remainder and are positioned against the
     * full parent size.
     */
    @Override
    public void layoutContainer(Container parent)
    {
        /* This will be a list with all components that will be filled */
        List<Component> fillList = new ArrayList<Component>(
            parent.getComponentCount());
        // Insets and bounds of the parent container
        Rectangle bounds = new Rectangle(parent.getInsets().left,
            parent.getInsets().top, parent.getWidth()
            - parent.getInsets().right - parent.getInsets().left,
            parent.getHeight() - parent.getInsets().bottom
            - parent.getInsets().top);
        // Add the toolbars first
        for (JToolBar comp : toolbars)
        {
            FormConstraints c = getConstraints(comp);
            // Toolbar constraints are rewritten on every pass, so a toolbar's strip always matches
            // its current preferred size in pixels, whatever was set before.
            c.setDockOffsetType(FormUnits.PIXEL);

            // set the orientation of the toolbar
            switch (c.getDockSide())
            {
                // This changes the stored constraint, so the toolbar stays at TOP from now on.
                case FILL:
                    // A filling toolbar is docked at the top of the container
                    c.setDockSide(FormSide.TOP);
                    // deliberately NO break;
                case TOP:
                case BOTTOM:
                    // The toolbar should have horizontal orientation
                    comp.setOrientation(SwingConstants.HORIZONTAL);
                    // The offset from the side of the component should
                    // match the preferred size of the component
                    c.setDockOffset(comp.getPreferredSize().height);
                    break;
                case LEFT:
                case RIGHT:
                    // The toolbar should have vertical orientation
                    comp.setOrientation(SwingConstants.VERTICAL);
                    // The offset from the side of the component should
                    // match the preferred size of the component
                    c.setDockOffset(comp.getPreferredSize().width);
                    break;
            }
            // dock the toolbar
            dock(comp, c, bounds);
        }
        /*
         * Layout all other components of the parent in reversed order.
         */
        for (int i = parent.getComponentCount() - 1; i >= 0; i--)
        {
            Component comp = parent.getComponents()[i];
            FormConstraints c = getConstraints(comp);

            // Toolbars were placed in the pass above; any JToolBar is skipped here, including one
            // that is not in the toolbars list.
            if (comp instanceof JToolBar)
                continue;

            if (c.getPositionType() == FormPositioning.DOCKED)
            {
                switch (c.getDockSide())
                {
                    case TOP:
                    case LEFT:
                    case BOTTOM:
                    case RIGHT:
                        // The component has a fixed side so docket it
                        dock(comp, c, bounds);
                        break;

                    // All FILL components get the same rectangle, so they overlap each other.
                    case FILL:
                        // The component should fill the rest of the parent.
                        // Remember it here and fill it in later
                        fillList.add(comp);
                        break;
                }
            }
            else
            // everything else is anchored based on its anchor constraints
            {
                // start with the current values of the component
                int x = comp.getX();
                int y = comp.getY();
                int w = comp.getWidth();
                int h = comp.getHeight();

                // handle each side of the component with the corresponding
                // anchor position and units to determine the positioning of
                // the component
                for (FormSide side : FormSide.values())
                {
                    // Sides are handled in enum order, so y and x from TOP and LEFT are already
                    // final when BOTTOM and RIGHT use them. A side with units NONE leaves the
                    // current value, and FILL has no case.
                    switch (side)
                    {
                        case TOP:
                            // calculate the absolute top-position of the
                            // component from the anchor position and units
                            switch (c.getAnchorUnits(side))
                            {
                                case PIXEL:
                                    // Anchors count from the parent's outer edge; insets are not
                                    // subtracted.
                                    y = Math.round((c.getAnchorPosition(side)));
                                    break;
                                case PROPORTIONAL:
                                    y = Math.round(parent.getHeight()
                                        * c.getAnchorPosition(side));
                                    break;
                            }
                            break;
                        case BOTTOM:
                            // calculate the absolute height of the component
                            // from the anchor position and units
                            if (c.getAnchorUnits(FormSide.TOP) == FormUnits.NONE)
                            {
                                // if there is not top-anchor then the
                                // anchor-flag for bottom determines the
                                // top-position of the component
                                switch (c.getAnchorUnits(side))
                                {
                                    case PIXEL:
                                        // Without a top anchor the component keeps its height and
                                        // hangs from the bottom: in a 400 high parent with h 50, a
                                        // bottom of 20 pixels gives y = 330, and a proportional
                                        // 0.25 gives y = 300 - 50 = 250.
                                        y = Math.round(parent.getHeight()
                                            - c.getAnchorPosition(side)) - h;
                                        break;
                                    case PROPORTIONAL:
                                        y = Math.round(parent.getHeight()
                                            * (1.0f - c.getAnchorPosition(side))) - h;
                                        break;
                                }
                            }
                            else
                            {
                                // if there is a top-anchor position, the
                                // bottom-anchor position determines the height
                                // as the difference between bottom and top
                                // anchor, which we have calculated before
                                switch (c.getAnchorUnits(side))
                                {
                                    case PIXEL:
                                        // With a top anchor the height stretches between both
                                        // anchors: top 10 and bottom 20 pixels in a 400 high
                                        // parent give h = 380 - 10 = 370.
                                        h = Math.round(parent.getHeight()
                                            - c.getAnchorPosition(side)) - y;
                                        break;
                                    case PROPORTIONAL:
                                        h = Math.round(parent.getHeight()
                                            * (1.0f - c.getAnchorPosition(side))) - y;
                                        break;
                                }
                            }
                            break;
                        case LEFT:
                            // calculate the absolute left-position of the
                            // component from the anchor position and units
                            switch (c.getAnchorUnits(side))
                            {
                                case PIXEL:
                                    x = Math.round(c.getAnchorPosition(side));
                                    break;
                                case PROPORTIONAL:
                                    x = Math.round(parent.getWidth()
                                        * c.getAnchorPosition(side));
                                    break;
                            }
                            break;
                        case RIGHT:
                            // calculate the absolute width of the component
                            // from the anchor position and units
                            if (c.getAnchorUnits(FormSide.LEFT) == FormUnits.NONE)
                            {
                                // if there is not left-anchor then the
                                // anchor-flag for right determines the
                                // left-position of the component
                                switch (c.getAnchorUnits(side))
                                {
                                    case PIXEL:
                                        // Same as the bottom case, horizontally: width 100 and
                                        // right 30 pixels in a 600 wide parent give x = 470.
                                        x = Math.round(parent.getWidth()
                                            - c.getAnchorPosition(side)) - w;
                                        break;
                                    case PROPORTIONAL:
                                        x = Math.round(parent.getWidth()
                                            * (1.0f - c.getAnchorPosition(side))) - w;
                                        break;
                                }
                            }
                            else
                            {
                                // if there is a left-anchor position, the
                                // right-anchor position determines the width as
                                // the difference between right and left anchor,
                                // which we have calculated before
                                switch (c.getAnchorUnits(side))
                                {
                                    case PIXEL:
                                        // Left 20 and right 30 pixels in a 600 wide parent give w
                                        // = 570 - 20 = 550.
                                        w = Math.round(parent.getWidth()
                                            - c.getAnchorPosition(side)) - x;
                                        break;
                                    case PROPORTIONAL:
                                        w = Math.round(parent.getWidth()
                                            * (1.0f - c.getAnchorPosition(side))) - x;
                                        break;
                                }
                            }
                            break;
                    }
                }
                // Now set the bounds for the component
                comp.setBounds(x, y, w, h);
            }
        }

        // Let all filling components take the area left over after docking
        for (Component comp : fillList)
            comp.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

    }

    /**
     * Docks the component at the given side of the component with the provided
     * size. The given bounds will always be reduced to reflect the area left
     * for docking additional components.
     * 
     * @param comp
     *            The component that should be docked into the given bounds
     * @param c
     *            the form constraints for the component
     * @param bounds
     *            the bounds of the parent where the component should be docked
     *            into.
     */
    private void dock(Component comp, FormConstraints c, Rectangle bounds)
    {
        // This is the container being laid out; it is only used for PROPORTIONAL sizes.
        Component parent = comp.getParent();

        int s = 0;
        switch (c.getDockOffsetType())
        {
            case PIXEL:
                s = Math.round(c.getDockOffset());
                break;
            // A fraction of the parent's full height or width, e.g. 0.25 of 600 gives 150.
            case PROPORTIONAL:
                switch (c.getDockSide())
                {
                    case TOP:
                    case BOTTOM:
                        s = Math.round(parent.getHeight() * c.getDockOffset());
                        break;
                    case LEFT:
                    case RIGHT:
                        s = Math.round(parent.getWidth() * c.getDockOffset());
                        break;
                }
                break;
            // NONE ends up here and gives 0, which is then raised to the minimum.
            default:
                s = 0;
        }

        // Docked components take at least 10 pixels
        if (s < 10)
            s = 10;

        // Place the component at its side and shrink the remaining area
        switch (c.getDockSide())
        {
            // A strip never takes more than what is left: with bounds (0,0,800,600) and s 30 the
            // component gets (0,0,800,30) and bounds become (0,30,800,570).
            case TOP: {
                int x = bounds.x;
                int y = bounds.y;
                int w = bounds.width;
                int h = Math.min(s, bounds.height);
                bounds.y += Math.min(s, bounds.height);
                bounds.height -= Math.min(s, bounds.height);
                comp.setBounds(x, y, w, h);
                break;
            }
            case LEFT: {
                int x = bounds.x;
                int y = bounds.y;
                int w = Math.min(s, bounds.width);
                int h = bounds.height;
                bounds.x += Math.min(s, bounds.width);
                bounds.width -= Math.min(s, bounds.width);
                comp.setBounds(x, y, w, h);
                break;
            }
            // Placed at the bottom of what is left, and only the height shrinks: bounds
            // (0,30,800,570) with s 20 put it at y 580 and leave a height of 550.
            case BOTTOM: {
                int x = bounds.x;
                int y = bounds.y + bounds.height - Math.min(s, bounds.height);
                int w = bounds.width;
                int h = Math.min(s, bounds.height);
                bounds.height -= Math.min(s, bounds.height);
                comp.setBounds(x, y, w, h);
                break;
            }
            // Placed at the right of what is left; only the width shrinks.
            case RIGHT: {
                int x = bounds.x + bounds.width - Math.min(s, bounds.width);
                int y = bounds.y;
                int w = Math.min(s, bounds.width);
                int h = bounds.height;
                bounds.width -= Math.min(s, bounds.width);
                comp.setBounds(x, y, w, h);
                break;
            }
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        // Just return 0,0 for the smallest size this container can take
        return new Dimension(0, 0);
    }

    /**
     * Reports the same 0 by 0 size, so a container using this layout gets no size from its
     * children and must be sized from outside.
     */
    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        return minimumLayoutSize(parent);
    }

    @Override
    public void removeLayoutComponent(Component comp)
    {
        if (comp instanceof JToolBar)
        {
            toolbars.remove(comp);
        }
        // Afterwards getConstraints returns the shared default for this component.
        constraints.remove(comp);
    }

}
