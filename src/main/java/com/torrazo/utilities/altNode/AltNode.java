package com.torrazo.utilities.altNode;

import com.torrazo.utilities.AltString;

import java.util.Vector;

/**
* AltNode is a class for storing hierarchical data.
* <ul>
*   <li>
*      each node is an assignment, comment, section, XML text, or top-level "file".
*   </li>
*   <li>
*      all nodes have the three attributes: key, value, and children.
*      only section and file nodes may have children.
*      Keys may have no characters in them, and are case-sensitive.
*   </li>
* </ul>
*/
public class AltNode
{
	public static final int ANnothing = 0;		// Nothing.
	public static final int ANassignment = 1;	// $num = 123
	public static final int ANsection = 2;		// ABC = 123 {  child... }
	public static final int ANcomment = 3;
	public static final int ANfile = 4;			// Top-level node
	public static final int ANxmltext = 11;
	static final String ANchars = "0=S#F";		// For text representation

	private String key = null;		// never null.
	private String value = null;	// never null.
	int anKind;
	Vector children = null;

	private void initAltNode()
	{
		key = null;
		value = null;
		anKind = ANnothing;
		children = null;
	}

	/** Null constructor, {@code new AltNode("AltNode")} */
	public AltNode()
	{
		// Key "AltNode", empty value, kind ANsection.
		this("AltNode");
	}

	// AltNode constructors
	//
	// Kind of node defaults to ANsection.
	// Children never default to anything.
	public AltNode(String k, String v, int anKind)
	{
		// initAltNode leaves key and value null for a moment; setKey and setValue restore the
		// non-null rule by mapping null to "".
		initAltNode();
		setKey(k);
		setValue(v);
		setKind(anKind);
	}
	/* AltNode(String, String) */
	public AltNode(String _key, String _value)
	{
		this(_key, _value, ANsection);
	}
	/* AltNode(String key) */
	public AltNode(String _key)
	{
		this(_key, "");
	}
	/* AltNode(AltNode) */
	public AltNode(AltNode t) {
		initAltNode();
		// Deep copy: key, value, kind, and copies of all children.
		key = t.key;
		value = t.value;
		// The kind must be copied before the children, because addChild rejects any kind but
		// section or file. A source whose kind was changed after gaining children makes this
		// throw.
		anKind = t.anKind;
		if (null != t.children) {
			for (AltNode child : (Vector<AltNode>) t.children) {
				AltNode ne = new AltNode(child);
				addChild(ne);
			}
		}
	}

	/**
	* Adds a child to this node. Only section and file nodes may have children.
	*
	* @param child	node to be added
	* @return new child
	*/
	public AltNode addChild(AltNode child) {
		return addChild(child, -1);
	}

	/**
	* Same as other version of addChild but for a specified slot.
	*
	* @param child AltNode to be added
	* @param index	index at which to add child, or negative to append
	*/
	public AltNode addChild(AltNode child, int index) {
		if (anKind != ANsection && anKind != ANfile) {
			// Error, not Exception, so catch (Exception) blocks do not stop it.
			throw new Error("Can only add child to section or file");
		}

		if (children == null) {
			children = new Vector();
		}
		if (index >= 0) {
			// Vector throws ArrayIndexOutOfBoundsException for an index above size. An index equal
			// to size appends.
			children.insertElementAt(child, index);
		}
		else {
			children.addElement(child);
		}
		return child;
	}

	/**
	* Remove given child.
	*
	* @return	became-detached node, or null if not found
	*/
	public AltNode removeChild(AltNode child)
	{
		boolean removed = false;
		if (null != children) {
			// Matches by identity (==), not equals, so an equal but distinct node is not removed.
			int index = getChildIndex(child);
			if (index >= 0) {
				children.removeElementAt(index);
				removed = true;
			}
		}
		if (removed) {
			return child;
		}
		else {
			return null;
		}
	}
	/** Remove specified child, by 0-based index.
	*
	* @return	the removed child node, or null if invalid operation
	* @see #removeChild(AltNode child)
	*/
	public AltNode removeChild(int index) {
		// Range checked here so out-of-range indexes return null instead of reaching
		// removeChild(AltNode).
		if (index >= 0 && index< getChildCount()) {
			AltNode unneeded = getChild(index);
			return removeChild(unneeded);
		} else {
			return null;
		}
	}
	/**
	* Remove child of specified path (or null).
	*
	* @return	the removed child node, or null if invalid operation.
	*
	* @param path	path to AltNode to be removed.  Path separators are the same as in "getChild()".
	*/
	public AltNode removeChild(String path)
	{
		// Splits at the last separator, chosen as findOrBuildPath chooses it. Everything before it
		// must already exist, a file node included; nothing is created.
		String separators = (path.indexOf('{') >= 0) ? "[.]" : (path.indexOf(' ') >= 0) ? "/" : "[./]";
		String[] sections = breakStringFromBack(path, separators);	// 0==head, 1==tail
		AltNode parent = getChild(sections[0]);
		if (null == parent) {
			return null;
		}
		// The leaf is resolved again from this node. If the result is not a direct child of
		// parent, nothing is removed and null is returned.
		return parent.removeChild(getChild(path));
	}
	/* Remove all children */
	public void removeChildren() {
		children = null;	// for garbage collector
	}

	// getChildIndex
	//
	public int getChildIndex(AltNode child)
	{
		int ii = -1; // error value
		if (null != children && null != child)
		{
			int childCount = children.size();
			for (int i = 0; i < childCount; i++)
			{
				AltNode sib = (AltNode)children.elementAt(i);
				if (sib == child) {
					return i;
				}
			}
		}
		return ii;
	}

	// setChild
	//
	// Add a child to the parent, replacing any other child that might have the same key.
	// The full key consists of the keyword, and the attribute if it is present.
	public AltNode setChild(String parentName, AltNode frag)
	{
		AltNode parent = this.getSection(parentName);
		if (null == parent) {
			// An existing node of another kind: a file node takes the child, addChild throws for
			// the rest.
			parent = this.getChild(parentName);
		}
		// replace any node of the same name
		String fullKey = frag.getKey();
		String attr = frag.getValue();
		if (attr.length() > 0)
		{
			// Key "mode" with value "vhdl" becomes "mode vhdl". The space switches path parsing to
			// "/" separators and the name-value match.
			fullKey += " " + attr;
		}
		AltNode given = parent.getChild(fullKey);
		int index = parent.getChildIndex(given);
		// With no existing child the index is -1. removeChild(-1) then does nothing and
		// addChild(frag, -1) appends.
		parent.removeChild(index);
		parent.addChild(frag, index);
		return frag;
	}

	//--------------------------
	// Get stuff
	//--------------------------
	// getKind - return node kind
	//
	public int getKind() {
		return anKind;
	}

	// setKind - change node kind.
	// DANGER: Some kinds of nodes cannot have children.
	//
	public void setKind(int kind) {
		// Children are kept whatever the new kind is.
		anKind = kind;
	}

	public String getKey() {
		return key;
	}
	public void setKey(String k) {
		if (k == null) { k = ""; }
		key = k;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String v) {
		if (v == null) { v = ""; }
		value = v;
	}
	/**
	 * getChildCount - returns the number of children a parent has.
	 */
	public int getChildCount()
	{
		int ii = 0;	// value for when children==null.
		if (null != children) {
			ii = children.size();
		}
		return ii;
	}
	/* getChild(int) */
	public AltNode getChild(int index)
	{
		// NB: for now, we won't throw exception on invalid index.
		AltNode child = null;
		if (children != null && index >= 0 && index < children.size()) {
			child = ((AltNode) children.elementAt(index));
		}
		return child;
	}
	/* getChild(String)
	 *
	 * @return	null if invalid search
	 */
	public AltNode getChild(String path) {
		// ANnothing disables the kind check, so a node of any kind is returned.
		return this.findOrBuildPath(path, false, ANnothing);
	}
	// getSection
	//
	public AltNode getSection(String path) {
		// Missing segments are built as sections. An existing non-section at the path gives null.
		return this.findOrBuildPath(path, true, ANsection);
	}
	// getChildren(nodeTypes) - get a list of child nodes by type.
	// Types are specified as a comma-separated list of potential names.
	//
	public AltNode[] getChildren(String nodeTypes)
	{
		// Keys must match exactly and case-sensitively. Entries are not trimmed, so "a, b" looks
		// for " b". A repeated type adds a child twice. "" matches comment and XML-text nodes,
		// whose keys are "".
		String[] types = nodeTypes.split(",");
		Vector result = new Vector();
		int childCount = getChildCount();
		for(int i=0; i < childCount; i++)
		{
			AltNode child = getChild(i);
			String key = child.getKey();
			for (int j=0; j < types.length; j++)
			{
				if (key.equals(types[j]))
				{
					result.addElement(child);
				}
			}
		}
		return (AltNode[]) result.toArray(new AltNode[0]);
	}

	//--------------------------
	// Set stuff
	//--------------------------
	// setValue(String, String)
	//
	// Save string "v" as the value for key "k" in our tree of AltNodes.
	// A missing assignment is created; an existing section is also accepted.
	public AltNode setValue(String k, String v)
	{
		boolean create = true;
		AltNode node = findOrBuildPath(k, create, ANassignment);
		if (null == node) {
			// Reached when the path already holds a section, because the assignment lookup fails
			// its kind check. A path holding any other kind leaves both lookups null and nothing
			// is set.
			node = findOrBuildPath(k, false, ANsection);
		}
		if (null != node) {
			node.setValue(v);
		}
		return node;	// even if null...
	}
	// setValue(String, long)
	//
	// Similar to above, but for long value
	public AltNode setValue(String k, long intValue) {
		return setValue(k, "" + intValue);
	}
	// setValue(String, double)
	//
	// Similar to above, but for (double-precision floating point) double value
	public AltNode setValue(String k, double doubleValue) {
		// Double text such as "1.0" reads back through getValueInt as 1, since parsing stops at
		// '.'.
		return setValue(k, "" + doubleValue);
	}
	// setValue(String, boolean)
	public AltNode setValue(String k, boolean v) {
		// Stored as "1" or "0".
		return setValue(k, booleanToString(v));
	}

	/* getValue(key) - return value of a key in the Settings.
	*
	* @param key is, dotted-path of a key in the settings tree.
	* @return the string-converted value, or null if not found.
	*
	**/
	public String getValue(String key) {
		return getValue(key, null);
	}
	/* getValue(key, ifNotPresent)
	*
	* @param ifNotPresent is the return value if the key has no entry.
	*/
	public String getValue(String key, String absentMark)
	{
		boolean create = false;
		AltNode node = findOrBuildPath(key, create, ANnothing);
		String result;
		if (null!=node) {
			result = node.getValue();
		} else {
			result = absentMark;
		}
		return result;
	}
	/** getValueInt(key) - return value of a key in the Settings, as an int.
	*
	* @param key is the key string. See {@link #getValue(String)} for more about keys.
	* @return the value, or zero if not found.
	**/
	public int getValueInt(String key) {
		return getValueInt(key, 0);
	}
	/**
	* getValueInt(key, ifNotPresent)
	*
	* @param absentMark is the return value if the key has no entry.
	*/
	public int getValueInt(String key, int absentMark) {
		// The default goes through text and back. A present value keeps only its leading digits:
		// "12abc" gives 12, "abc" and "0x10" give 0.
		return toInt(this.getValue(key, absentMark+""));
	}
	public boolean getValueBoolean(String key)
	{
		return AltString.stringToBoolean(getValue(key, ""));
	}

	//--------------------------
	// Miscellaneous operations
	//--------------------------
	/* becomeLike - make myself tree-like-a that other one.
	 *
	 * Destructively overwrite child trees outright; the other tree's children are shared, not copied.
	 * Returns updated node.
	 */
	public AltNode becomeLike(AltNode tree)
	{
		setKey(tree.getKey());
		setValue(tree.getValue());
		// Kind is set before children are added so addChild accepts them.
		setKind(tree.getKind());
		removeChildren();

		for (int i=0; i < tree.getChildCount(); i++) {
			AltNode ch = tree.getChild(i);
			// The same child objects now also belong to tree, so changing one through either tree
			// shows in both.
			addChild(ch);
		}
		return this;
	}

	/**
	 * toString - represent the receiver as a printable string
	 */
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		recurseyStringy(buf, 0);
		return buf.toString();
	}


	// toStringUnit - just this one node. No children
	//
	public String toStringUnit()
	{
		String result;
		switch(anKind)
		{
			case ANassignment:
				result = key + " = \"" + value + "\"";
				break;
			case ANsection:
				result = key + " " + value;
				break;
			case ANcomment:
				result = "#" + value;
				break;
			case ANfile:
				result = "File: \"" + value + "\"";
				break;
			default:
				// ANnothing, ANxmltext and any other kind fall here.
				result = "#??? " + anKind + "[" + key + "," + value + "]";
		}
		return result;
	}

	private void recurseyStringy(StringBuffer buf, int indentLevel)
	{
		// Indent
		int j;
		// Depth 2 gives "  . " before the common two spaces.
		for (j=0; j < indentLevel; j++)
		{
			if (j==0) {
				buf.append("  ");
			}
			else {
				buf.append(". ");
			}
		}
		buf.append("  ");

		// My info
		buf.append(toStringUnit());
		if (children != null)
		{
			buf.append(" [" + children.size() +"]");
		}
		buf.append("\n");

		if (children != null)
		{
			for (int i=0; i < children.size(); i++)
			{
				AltNode ne = getChild(i);
				ne.recurseyStringy(buf, indentLevel+1);
			}
		}
	}

	//----------------------------------
	//	private	methods
	//----------------------------------
	// findOrBuildPath
	//
	// Find the specified node of interest. If it does not exist and "create" is set, then create it.
	// Return null if path is missing (and not created), or of the wrong type.
	//
	private AltNode findOrBuildPath(String key, boolean create, int desiredKind)
	{
		AltNode subtree = this;
		String k = key;
		String separators = "[./]";

		// adjust separator depending on what characters it contains
		if (k.indexOf('{') >= 0) {
			// Only '.' separates here, so slashes inside braces stay in the segment.
			separators = "[.]";   // for state "FullPath" groups
		} else if (k.indexOf(' ') >= 0) {
			// Only '/' separates here, so dots in values such as "ver 1.5" stay in the segment.
			separators = "/";
		}

		if (k.startsWith("/")) {
			k = k.substring(1);
		}
		// An empty path returns this node, still subject to the kind check.
		while (k.length() > 0)
		{
			String[] sections = breakString(k, separators);	// 0==head, 1==tail

			String head = sections[0];
			k = sections[1];

			//----------------------------------
			//Look down the tree one level at a time
			//----------------------------------
			String matchArgs[];
			String[] arrayInfo;

			// The greedy first group splits at the last space: "a b c" gives name "a b" and value
			// "c".
			matchArgs = AltString.match(head, "^(.*) (.*)$");	// state style
			if (null==matchArgs) {
				matchArgs = AltString.match(head, "^(.*)\\{(.*)\\}$");	// FullPath style
			}
			// A trailing "[n]" takes precedence over both name-value forms.
			arrayInfo = AltString.match(head, "^(.*)\\[([0-9]+)\\]$");
			String name;
			String value;
			AltNode node = null;	// Child found or built at this level.
			// Intermediate segments are built as sections. Only the last gets desiredKind.
			int trailingNodeKind = (k.length() > 0)? ANsection : desiredKind;

			if (arrayInfo != null) {
				int index = AltString.stringToInt(arrayInfo[2]);
				node = findOrBuildIndexedChild(subtree, arrayInfo[1], index, create, trailingNodeKind);
			} else {
				if (null == matchArgs) {
					name = head;
					value = "";
				} else {
					name = matchArgs[1];
					value = matchArgs[2];
				}
				node = findOrBuildNamedChild(subtree, name, value, create, trailingNodeKind);
			}
			if (null == node) {
				return null;
			} else {
				subtree = node;
			}
		}
		// Only the final node's kind is checked.
		if (desiredKind != ANnothing)
		{
			if (desiredKind != subtree.anKind) {
				return null;	// I didn't find a node of the desired type
			}
		}
		return subtree;
	}
	// Find or build child named by (key, value). (key, value) usually represents one line of configuration text.
	// If node is not found, create it when "create" is set; otherwise return null.
	//
	// Ex: findOrBuildNamedChild("mode", "vhdl")
	// In a sibling list of {"mode disked", mode vhdl}, first will be skipped, and second
	// will be matched, and returned.
	private static AltNode findOrBuildNamedChild(AltNode node, String key, String value, boolean create, int kind)
	{
		int childCount = node.getChildCount();

		boolean found = false;
		AltNode subTree = null;
        String ikey, ival;
		for (int i=0; i < childCount; i++)
		{
			subTree = node.getChild(i);
			// Stored "/" is compared as "\/", so a path must carry "\/" to match a key or value
			// containing a slash.
			ikey = subTree.getKey().replaceAll("/", "\\\\/");
			ival = subTree.getValue().replaceAll("/", "\\\\/");

			// asterisk matches any key; an empty value matches any value.
			if (key.equals("*") || key.equals(ikey))
			{
				// The first child in order wins. A created node takes the path's value, possibly
				// "".
				if (value.length()==0 || value.equals(ival))
				{
					found = true;
					break;
				}
			}
		}

		if (!found)
		{
			if (create)
			{
				// create new node
				subTree = new AltNode(key, value, kind);
				// Throws Error if node is not a section or file, e.g. when creating a path beneath
				// an assignment.
				node.addChild(subTree);
			}
			else
			{
				subTree = null;
			}
		}
		return	subTree;
	}


	// findOrBuildIndexedChild
	//
	// Return the match node at location "index" among nodes matching "key" under "node".
	// If there is none and "create" is set, append nodes until there are (index+1) matches
	// and return the last; otherwise return null.
	// "key" is an index expression name (without the [num] part).
	private static AltNode findOrBuildIndexedChild(
		AltNode node, String key, int index, boolean create, int kind)
	{	
		int childCount = node.getChildCount();

		int matches = 0;
		AltNode foundNode = null;
		AltNode subTree;

		for (int i=0; i < childCount; i++) {
			subTree = node.getChild(i);
			String ikey = subTree.getKey().replaceAll("/", "\\\\/");

			// asterisk matches any child, or the specific key.
			if (key.equals("*") || key.equals(ikey)) {
				// index counts only children whose key matches; "*" counts every child.
				if (matches == index) {
					foundNode = subTree;
					break;
				} else {
					matches++;
				}
			}
		}

		// Append a new node if we never got to the position of interest.
		if (null == foundNode && create)
		{
			AltNode newNode = null;
			// Pads with the missing matches. With two "port" children, "port[4]" appends ports
			// valued "2", "3" and "4", all of the given kind, and returns the last.
			for (int ii=matches; ii <= index; ii++) {
				newNode = new AltNode(key, "" + ii, kind);
				node.addChild(newNode);
			}
			foundNode = newNode;
		}
		return	foundNode;
	}

	// breakString
	//
	// Return 2-element string with parts of input string split on separator.
	// Examples: ("40.50.60", "\\."), ("40/50/60", "/").
	// "head" is the leftmost separated value, with "tail" being the rest.
	//
	private static String[] breakString(String text, String separator)
	{
		String[] result = new String[2];
		// The lazy group splits at the first separator: "a.b.c" gives "a" and "b.c". With no
		// separator the tail is "", which ends the path loop.
		String[] matchArgs = AltString.match(text, "^(.*?)" + separator + "(.*)$");
		if (matchArgs != null) {
			result[0] = matchArgs[1];
			result[1] = matchArgs[2];
		}
		else {
			result[0] = text;
			result[1] = "";
		}
		return result;
	}
	// breakStringFromBack - same as breakString, but splits at the last separator.
	//
	private static String[] breakStringFromBack(String text, String separator)
	{
		String[] result = new String[2];
		// "a.b.c" gives "a.b" and "c". With no separator the head is "".
		String[] matchArgs = AltString.match(text, "^(.*)" + separator + "(.*?)$");
		if (matchArgs != null) {
			result[0] = matchArgs[1];
			result[1] = matchArgs[2];
		}
		else {
			result[0] = "";
			result[1] = text;
		}
		return result;
	}

	//---------------------
	// Inlined stringy methods.
	private static int toInt(String string)
	{
		if (string == null) {
			return 0;
		}
		int len = string.length();
		int num = 0;
		int digit;
		int sign = 1;

		for (int i=0; i < len; i++)
		{
			char ch = string.charAt(i);
			// '-' counts only at position 0. Parsing stops at the first other non-digit, so "-"
			// and "" give 0. Values beyond int range wrap under int arithmetic.
			if (ch=='-' && i==0) {
				sign = -sign;
			}
			else if (ch < '0' || ch > '9') {
				break;
			}
			else {
				digit = ch - '0';
				num = (num*10) + digit;
			}
		}
		num = num*sign;
		return num;
	}

	private static String booleanToString(boolean x) {
		return x ? "1" : "0";
	}

	public static class Builder
	{
		/* The offset along treeTrail is the depth. The values represent the current structure. */
		private AltNode treeTrail[];

		/* Recall that AltSections can have children inserted at arbitrary locations.
		   treeTrailIndex[] is a parallel array to treeTrail[], to indicate the insertion point.
		 * The value of this array is {@code -1} to indicate "append" instead of "insert".
		 */
		private int treeTrailIndex[];
		private int treeDepth;

		public Builder(AltNode topLevelNode)
		{
			// Fixed at 4000 levels; nesting deeper throws ArrayIndexOutOfBoundsException in
			// beginSection.
			treeTrail = new AltNode[4000];
			treeTrailIndex = new int[treeTrail.length];
			treeDepth = 0;
			treeTrail[treeDepth] = topLevelNode;
			treeTrailIndex[treeDepth] = -1;	// append mode
		}

		public void setInsertionIndex(int index) {
			// Applies only to the current section. A newly begun section starts in append mode.
			treeTrailIndex[treeDepth] = index;
		}

		public AltNode beginSection(String key, String value)
		{
			AltNode newNode;
			// (new AltSection)
			newNode = new AltNode(key, value, ANsection);
			// Goes in at the current section's insertion point, like any other child.
			addChild(newNode);
			// Section depth
			treeDepth++;
			treeTrail[treeDepth] = newNode;

			treeTrailIndex[treeDepth] = -1;	// append mode

			return newNode;
		}

		public AltNode beginSection(String key) {
			// The null value is stored as "".
			return beginSection(key, null);
		}

		public AltNode endSection()
		{
			treeDepth--;
			if (treeDepth < 0) {
				// The top-level node cannot be ended.
				throw new Error("ended too many sections");
			}
			// return the enclosing section, now current again.
			AltNode section = treeTrail[treeDepth];
			return section;
		}

		/**
		 * Adds a child to the current section.
		 *
		 * @return the new node
		 */
		public AltNode addChild(AltNode frag)
		{
			AltNode section = treeTrail[treeDepth];

			int childIndex = treeTrailIndex[treeDepth];
			if (childIndex >= 0) {
				// Advances after each insert so successive children keep their order: 2, then 3,
				// and so on.
				treeTrailIndex[treeDepth]++;
			}

			section.addChild(frag, childIndex);

			return frag;
		}

		public AltNode addAssignment(String key, String value)
		{
			AltNode newNode = new AltNode(key, value, ANassignment);
			return addChild(newNode);
		}

		public AltNode addAssignment(String key, long value)
		{
			return addAssignment(key, "" + value);
		}

		public AltNode addAssignment(String key, boolean value)
		{
			String sval = AltNode.booleanToString(value);
			return addAssignment(key, sval);
		}

		public AltNode addComment(String comment)
		{
			// The null key is stored as "".
			AltNode newNode = new AltNode(null, comment, ANcomment);
			return addChild(newNode);
		}

		public AltNode addXMLText(String xmlText)
		{
			AltNode newNode = new AltNode(null, xmlText, ANxmltext);
			return addChild(newNode);
		}
		
		public AltNode addXMLText(String tagName, String xmlText)
		{
			beginSection(tagName);
			AltNode newNode = new AltNode(null, xmlText, ANxmltext);
			addChild(newNode);
			endSection();
			// Returns the text node, not the wrapping section.
			return newNode;
		}
	}
}
