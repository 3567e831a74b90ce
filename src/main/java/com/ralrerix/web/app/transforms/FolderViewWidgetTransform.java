package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.MutableTreeNode;
import com.ralrerix.web.objects.WebObjectInfo;

/**
 * Parts of the folder view widget.
 */
public class FolderViewWidgetTransform {

	/**
	 * The folder tree that the widget shows, and the node of the current folder in it.
	 */
	public static class Tree {

		/** The root of the tree, or null when the root holds no folder. */
		public final MutableTreeNode<WebObjectInfo> rootNode;

		/** The node of the current folder, or null. */
		public final MutableTreeNode<WebObjectInfo> currentNode;

		/**
		 * @throws IllegalArgumentException when there is no root
		 */
		public Tree(MutableTreeNode<WebObjectInfo> root, MutableTreeNode<WebObjectInfo> current) {
			if (root == null) {
				throw new IllegalArgumentException("No node available to build the tree.");
			}
			this.rootNode = root.getChildCount() > 0 ? root : null;
			this.currentNode = current;
		}
	}
}
