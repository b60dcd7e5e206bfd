/*
 * Finds the scroll bars of a ListView, TableView or TreeView. It looks for the VirtualFlow among
 * the control's direct children, then for the ScrollBar child of that flow with the requested
 * orientation. Every lookup returns null when a step finds nothing.
 */
package pro.alvetro.components.presentation.util;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeView;
import javafx.scene.control.skin.VirtualFlow;

public class ScrollableControlUtils {

	/**
	 * Acts as a type filter: the control is returned unchanged only for the three virtualized
	 * control types, otherwise null.
	 */
	private static <E extends Control> E getValidControl(E c) {
		if (c instanceof ListView) {
			return c;
		}

		if (c instanceof TableView) {
			return c;
		}

		if (c instanceof TreeView) {
			return c;
		}

		return null;
	}

    /**
     * Only direct children are searched, and the first VirtualFlow found wins; null when the
     * control is of another type or has no such child yet.
     */
    private static <E extends Control> VirtualFlow getVirtualFlow(E c) {
    	E virtualFlowParent = getValidControl(c);
    	if (virtualFlowParent == null) {
    		return null;
    	}
    	
        for (Node children : virtualFlowParent.getChildrenUnmodifiable()) {
            if (children instanceof VirtualFlow) {
                return (VirtualFlow) children;
            }
        }

        return null;
    }

    /**
     * Returns the first ScrollBar child whose orientation matches; null when there is no flow or
     * no bar of that orientation.
     */
    private static <E extends Control> ScrollBar getScrollBar(E c, Orientation orientation) {
        VirtualFlow virtualFlow = getVirtualFlow(c);
        if (virtualFlow == null) {
        	return null;
        }
        
        for (Node children : virtualFlow.getChildrenUnmodifiable()) {
            if (children instanceof ScrollBar) {
                ScrollBar childrenBar = (ScrollBar) children;
                if (childrenBar.getOrientation().equals(orientation)) {
                	return childrenBar;
                }
            }
        }

        return null;
    }

    public static <E extends Control> ScrollBar getHorizontalScrollBar(E c) {
        return getScrollBar(c, Orientation.HORIZONTAL);
    }

    public static <E extends Control> ScrollBar getVerticalScrollBar(E c) {
        return getScrollBar(c, Orientation.VERTICAL);
    }
}
