package com.soltano.core.ui.thumbnail;

import com.soltano.core.navigator.NewObjectCreator;
import com.soltano.dom.uiml.Part;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * A comparator for <tt>Part</tt> objects, ordering them by their position
 * among the children of the first Part's parent.  NewObjectCreator
 * elements are sorted into a later category.
 * <p>
 * @see     com.soltano.core.navigator.NewObjectCreator
 */
public class ThumbnailWeightComparator extends ViewerComparator {
    
    public ThumbnailWeightComparator() {
        super();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
     */
    public int compare(Viewer viewer, Object o1, Object o2) {
        if (o1 instanceof Part && o2 instanceof Part) {
            Part e1 = (Part) o1;
            Part e2 = (Part) o2;
            // Positions come from the first Part's parent. A second Part that is not among those
            // children gets index -1 and compares equal.
            List list = e1.getParent().getChildren();
            int w1 = list.indexOf(e1);
            int w2 = list.indexOf(e2);
            
            if (w1 >= 0 && w2 >= 0) {
                
                if (w1 < w2) {
                    return -1;
                } else if (w1 > w2){
                    return 1;
                }
                return 0;
            }
            return 0;
        } else {
            // Anything other than two Parts uses the superclass category-then-label comparison.
            return super.compare(viewer, o1, o2);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerComparator#category(java.lang.Object)
     */
    public int category(Object element) {
        // Lower categories sort first, so NewObjectCreator elements follow the others in the
        // superclass comparison. Two Parts never consult categories here.
        if (element instanceof NewObjectCreator) {
            return 1;
        }
        return 0;
    }
}
