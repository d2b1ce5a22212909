/*
 * Named tree node with optional text, a string property table and children. Children are held
 * twice: in a name-keyed Hashtable for findNode() and in a Vector that keeps insertion order for
 * index access. Each collection is created lazily, so a node that has none reads as null or as
 * zero children.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class TreeNode {
	private Hashtable properties = null;

	private Hashtable children = null;

	private Vector childList = null;

	private TreeNode parent = null;

	private String name = null;
	private String text = null;

	public TreeNode() {
	}

	public TreeNode(String nameNew, TreeNode parentNew) {
		name = nameNew;
		parent = parentNew;
	}

	public final TreeNode findNode(String hierarchy) {
		if (children == null) {
			return null;
		}

		// A direct child always wins. Deeper subtrees are searched depth-first in Hashtable
		// enumeration order, and the node itself is never matched.
		TreeNode node = (TreeNode) (children.get(hierarchy));

		if (node == null) {
			Enumeration indexKeys = children.keys();

			while (indexKeys.hasMoreElements()) {
				TreeNode item = (TreeNode) (children.get(indexKeys
						.nextElement()));

				node = item.findNode(hierarchy);

				if (node != null) {
					break;
				}

			}
		}

		return node;
	}

	public final TreeNode getParent() {
		return parent;
	}

	public final String getName() {
		if (name == null) {
			return "";
		}

		else {
			return name;
		}
	}

	public final String getText() {
		if (text == null) {
			return "";
		}
		else {
			return text;
		}
	}

	public final void setText(String textNew) {
		text = textNew;
	}

	public final void setProperties(Hashtable h) {
		this.properties = h;
	}

	public final String getProperty(String key) {
		if (properties == null) {
			return null;
		}

		return (String) properties.get(key);
	}

	public final void addChild(TreeNode node) {
		if (children == null) {
			children = new Hashtable();
		}

		// A later child with the same name replaces the earlier one in the name table, but both
		// stay in childList. getChildCount() then counts both while findNode() sees only the later
		// one.
		children.put(node.getName(), node);

		if (childList == null) {
			childList = new Vector();
		}

		childList.addElement(node);
	}

	public final TreeNode getChild(int index) {
		if (childList == null)
			return null;

		// An index outside 0..getChildCount()-1 makes Vector.elementAt throw.
		return (TreeNode) childList.elementAt(index);
	}

	public final int getChildCount() {
		if (childList == null)
			return 0;

		return childList.size();
	}
}
