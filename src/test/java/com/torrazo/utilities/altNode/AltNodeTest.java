/*
 * Exercises AltNode, a tree of sections, assignments, comments and XML text, addressed by paths
 * split on dots or slashes. In a path, "name value" picks a sibling by its value, * matches any
 * key and [n] picks the nth same-named child. The tests cover typed values, removal by index, node
 * and path, and replacement in place. They also cover deep copies against becomeLike's sharing,
 * the indented dump, and Builder, which adds nodes at a movable insertion point and throws an
 * Error when misused.
 */
package com.torrazo.utilities.altNode;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AltNodeTest
{
	@Test
	void keepsSettingsInATree()
	{
		AltNode root = new AltNode();
		// setValue creates each missing section on the way and returns the assignment node itself.
		AltNode c = root.setValue("a.b.c", "12abc");
		assertEquals(AltNode.ANassignment, c.getKind());
		assertEquals(AltNode.ANsection, root.getSection("a.b").getKind());
		assertEquals("12abc", root.getValue("a/b/c"));
		// getValueInt reads the leading digits, so "12abc" gives 12.
		assertEquals(12, root.getValueInt("a.b.c"));
		assertEquals("12abc", root.getValue("*.*.c"));
		assertNull(root.getValue("a.b.x"));
		assertEquals("none", root.getValue("a.b.x", "none"));
		assertEquals(7, root.getValueInt("a.b.x", 7));
		// getSection does not return an assignment.
		assertNull(root.getSection("a.b.c"));
		// A section at the path takes the value too.
		assertSame(root.getSection("a.b"), root.setValue("a.b", "v"));
		assertEquals("v", root.getValue("a.b"));
		// true is stored as "1", getValueBoolean is false for a missing key, and 1.5 truncates to
		// 1.
		root.setValue("on", true);
		root.setValue("off", false);
		root.setValue("ratio", 1.5);
		root.setValue("count", -3L);
		assertEquals("1", root.getValue("on"));
		assertTrue(root.getValueBoolean("on") && !root.getValueBoolean("off") && !root.getValueBoolean("x"));
		assertEquals(1, root.getValueInt("ratio"));
		assertEquals(-3, root.getValueInt("count"));

		// "name value" picks among siblings of the same name.
		root.setValue("mode vhdl/lang", "x");
		root.setValue("mode verilog/lang", "y");
		assertEquals("x", root.getValue("mode vhdl/lang"));
		assertEquals("y", root.getValue("mode verilog/lang"));
		// A bare name finds the first of the two mode nodes; getChildren takes a comma list of
		// names, and one without a match adds nothing.
		assertEquals("vhdl", root.getChild("mode").getValue());
		assertEquals(2, root.getChildren("mode,nothing").length);

		// "[n]" pads with the missing entries.
		AltNode ports = root.getSection("ports");
		// Setting port[2] in an empty section first creates port[0] and port[1], each holding its
		// own index as its value.
		ports.setValue("port[2]", "p");
		AltNode[] all = ports.getChildren("port");
		assertEquals(3, all.length);
		assertEquals("0", all[0].getValue());
		assertEquals("1", root.getValue("ports.port[1]"));
		assertEquals("p", root.getValue("ports.*[2]"));
		assertNull(root.getChild("ports.port[3]"));

		// Removing index 1 shifts later children down, so all[2] moves to index 1; an index out of
		// range or a node no longer present gives null.
		assertSame(all[1], ports.removeChild(1));
		assertNull(ports.removeChild(5));
		assertNull(ports.removeChild(all[1]));
		assertEquals(1, ports.getChildIndex(all[2]));
		assertEquals(-1, ports.getChildIndex(all[1]));
		// Removal by path returns the node, or null when a section on the path does not exist.
		assertSame(c, root.removeChild("a.b.c"));
		assertNull(root.getValue("a.b.c"));
		assertNull(root.removeChild("q.c"));

		// setChild replaces the child of the same key and value, in its place.
		AltNode old = root.getSection("top.mode vhdl");
		root.getSection("top.last");
		AltNode replacement = new AltNode("mode", "vhdl");
		root.setChild("top", replacement);
		assertEquals(1, root.getSection("top").getChildIndex(replacement));
		assertEquals(-1, root.getSection("top").getChildIndex(old));
		// A different value does not match any child, so this node is added rather than replacing
		// one, giving three children.
		root.setChild("top", new AltNode("mode", "vhdl2"));
		assertEquals(3, root.getSection("top").getChildCount());
		// The parent path splits as the lookup does: after a space only "/" separates.
		AltNode dotted = root.getSection("top/mode v1.5");
		assertSame(dotted, root.removeChild("top/mode v1.5"));
		// A file node takes and gives up children by name; a non-section takes none.
		AltNode file = new AltNode("design", "", AltNode.ANfile);
		AltNode k = file.setChild("", new AltNode("k", "", AltNode.ANassignment));
		assertSame(k, file.removeChild("k"));
		// setChild under an assignment throws an Error.
		assertThrows(Error.class, () -> root.setChild("on", new AltNode("k")));
	}

	@Test
	void copiesAndPrintsATree()
	{
		AltNode root = new AltNode("top", "v");
		root.setValue("s.k", "one");
		// The copy is deep: changing it leaves the original's value.
		AltNode copy = new AltNode(root);
		copy.setValue("s.k", "two");
		assertEquals("one", root.getValue("s.k"));
		assertEquals("top", copy.getKey());

		// becomeLike shares root's children, so writes through it show in root, and the node takes
		// root's section kind.
		AltNode like = new AltNode("other", "", AltNode.ANfile).becomeLike(root);
		assertEquals(AltNode.ANsection, like.getKind());
		like.setValue("s.k", "three");
		assertEquals("three", root.getValue("s.k"));

		root.getSection("s").addChild(new AltNode("", " note", AltNode.ANcomment));
		// The dump indents by level and shows each section's child count in brackets and
		// assignment values in quotes.
		assertEquals("  top v [1]\n    s  [2]\n  .   k = \"three\"\n  .   # note\n", root.toString());
		assertEquals("File: \"f.sof\"", new AltNode("", "f.sof", AltNode.ANfile).toStringUnit());
		assertEquals("#??? 11[,<b/>]", new AltNode("", "<b/>", AltNode.ANxmltext).toStringUnit());
	}

	@Test
	void buildsATree()
	{
		AltNode top = new AltNode("design", "", AltNode.ANfile);
		// beginSection descends into a new section, and endSection returns to the parent and hands
		// it back.
		AltNode.Builder builder = new AltNode.Builder(top);
		builder.beginSection("clock", "main");
		builder.addAssignment("rate", 50L);
		builder.addComment(" MHz");
		builder.addXMLText("tag", "<b/>");
		builder.addXMLText("raw");
		assertSame(top, builder.endSection());
		builder.addAssignment("enabled", true);
		// After setInsertionIndex(0), nodes go in from the front in order, so first, second and
		// third end up before clock.
		builder.setInsertionIndex(0);
		builder.addAssignment("first", "1");
		builder.addAssignment("second", "2");
		builder.beginSection("third");
		builder.endSection();
		assertEquals("first,second,third,clock,enabled", keys(top));
		// Comments and raw XML text have empty keys, while addXMLText with a key wraps the text in
		// a child node.
		assertEquals("rate,,tag,", keys(top.getChild("clock")));
		assertEquals("50", top.getValue("clock main/rate"));
		assertEquals("<b/>", top.getChild("clock.tag").getChild(0).getValue());
		assertEquals(AltNode.ANxmltext, top.getChild("clock").getChild(3).getKind());
		assertEquals("1", top.getValue("enabled"));
		// endSection at the top level throws an Error, as do adding under an assignment and
		// setting a path through one.
		assertThrows(Error.class, () -> builder.endSection());

		AltNode.Builder underAssignment = new AltNode.Builder(top.getChild("enabled"));
		assertThrows(Error.class, () -> underAssignment.addComment("x"));
		assertThrows(Error.class, () -> top.setValue("enabled.x", "y"));
	}

	/**
	 * Joins the keys of the node's direct children in order, empty keys included.
	 */
	private static String keys(AltNode node)
	{
		String[] keys = new String[node.getChildCount()];
		for (int i = 0; i < keys.length; i++)
		{
			keys[i] = node.getChild(i).getKey();
		}
		return String.join(",", keys);
	}
}
