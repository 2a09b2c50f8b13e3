/*
 * Covers Utilities. It checks integer parsing that throws on bad or oversized input, fixed-width
 * hex and radix formatting, and byte-order swaps. It also checks line-by-line comparison against a
 * template whose lines may be wildcards or regular expressions. Further cases cover writing a file
 * only when it differs outside filtered lines, and class and interface checks by name.
 */
package com.torrazo.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilitiesTest
{
	@TempDir
	Path tempDir;

	@Test
	void parsesNumbersFromText()
	{
		// parseInt reads 0x hex up to 32 bits, wrapping ffffffff to -1, and reads a leading 0 as
		// octal. It allows a sign before the prefix and treats empty text as 0, and anything wider
		// than 32 bits throws.
		assertEquals(-1, Utilities.parseInt("0xffffffff"));
		assertEquals(0, Utilities.parseInt(""));
		assertEquals(8, Utilities.parseInt("010"));
		assertEquals(-255, Utilities.parseInt("-0xff"));
		assertThrows(IllegalArgumentException.class, () -> Utilities.parseInt("0x100000000"));
		assertThrows(NumberFormatException.class, () -> Utilities.parseLong("12z"));
		// For parseLong, # is also a hex prefix.
		assertEquals(0x100000000L, Utilities.parseLong("#100000000"));
		// isInteger accepts an upper-case 0X, but not values wider than 32 bits or trailing junk.
		assertTrue(Utilities.isInteger("0X1f"));
		assertFalse(Utilities.isInteger("0x100000000"));
		assertFalse(Utilities.isInteger("1z"));

		// numeric accepts a trailing L and a lower-case 0x only, and rejects an empty string, a
		// lone dot and a leading sign.
		assertTrue(Utilities.numeric("3159L"));
		assertTrue(Utilities.numeric("0x1F"));
		assertFalse(Utilities.numeric(""));
		assertFalse(Utilities.numeric("."));
		assertFalse(Utilities.numeric("0X1F"));
		assertFalse(Utilities.numeric("-1"));
		// stringRadix reports 16 for 0X followed by a digit; a bare 0x has no digit and counts as
		// decimal.
		assertEquals(16, Utilities.stringRadix("0X1"));
		assertEquals(10, Utilities.stringRadix("0x"));

		// getHexValue allows at most eight hex digits, with or without 0x, so ffffffff becomes -1.
		assertEquals(-1, Utilities.getHexValue("ffffffff"));
		assertEquals(16, Utilities.getHexValue("0x10"));
		assertThrows(IllegalArgumentException.class, () -> Utilities.getHexValue("123456789"));
		assertThrows(IllegalArgumentException.class, () -> Utilities.getHexValue("0x123456789"));
	}

	@Test
	void turnsNumbersIntoText()
	{
		// By default toHexString keeps only the lowest width digits, so 0x12345 gives 2345; with
		// false the value shows in full, and shorter values are zero-padded.
		assertEquals("2345", Utilities.toHexString(0x12345L, 4));
		assertEquals("12345", Utilities.toHexString(0x12345L, 4, false));
		assertEquals("00ab", Utilities.toHexString(0xab, 4));
		assertEquals("ffffffff", Utilities.toHexString(-1, 8));
		// The byte array form writes two digits per byte, so -1 becomes ff.
		assertEquals("01ff", Utilities.toHexString(new byte[] { 1, -1 }));
		// intToString prefixes hex with 0x and pads it to the width, while decimal ignores the
		// width and keeps the sign; a long -1 shows all sixteen hex digits.
		assertEquals("0xffff", Utilities.intToString(-1, 16, 4));
		assertEquals("-5", Utilities.intToString(-5, 10, 4));
		assertEquals("0xffffffffffffffff", Utilities.longToString(-1L, 16, 4));
		assertEquals("7", Utilities.longToString(7L, 2, 4));
		// doubleToString drops .0 from whole numbers, and in hex it pads like intToString, but a
		// fraction stays decimal.
		assertEquals("3", Utilities.doubleToString(3.0));
		assertEquals("2.5", Utilities.doubleToString(2.5));
		assertEquals("0x00ff", Utilities.doubleToString(255.0, 16, 4));
		assertEquals("4294967296", Utilities.doubleToString(4294967296.0, 10, 4));
		assertEquals("2.5", Utilities.doubleToString(2.5, 16, 4));

		// swapEndian reverses the four bytes, so 0x80ffffff becomes 0xffffff80; the array form
		// swaps each word in place, and the string form needs exactly eight digits.
		assertEquals(0x44332211, Utilities.swapEndian(0x11223344));
		assertEquals(0xffffff80, Utilities.swapEndian(0x80ffffff));
		int[] words = { 0x11223344, 0x01 };
		Utilities.swapEndian(words);
		assertArrayEquals(new int[] { 0x44332211, 0x01000000 }, words);
		assertEquals("44332211", Utilities.swapEndian("11223344"));
		assertThrows(IllegalArgumentException.class, () -> Utilities.swapEndian("1122334"));
		// toLEHexString writes each int low byte first, eight digits per int.
		assertEquals("44332211", Utilities.toLEHexString(0x11223344));
		assertEquals("0100000002000000", Utilities.toLEHexString(new int[] { 1, 2 }));
		// bytesToIntLE puts the first byte lowest and treats bytes as unsigned, so -1 gives 0xff.
		assertEquals(0x0201, Utilities.bytesToIntLE(new byte[] { 1, 2 }));
		assertEquals(0xff, Utilities.bytesToIntLE(new byte[] { -1 }));
		// Each byte becomes the char with the same code, so 0xe9 becomes U+00E9.
		assertEquals("A\u00e9", Utilities.bytesToString(new byte[] { 65, (byte) 0xe9 }));

		// log2Ceil is the smallest n with 2^n at least x: 5 needs 3 because 2^2 = 4 is too small,
		// and 0 gives -1.
		assertEquals(0, Utilities.log2Ceil(1));
		assertEquals(1, Utilities.log2Ceil(2));
		assertEquals(3, Utilities.log2Ceil(5));
		assertEquals(4, Utilities.log2Ceil(9));
		assertEquals(-1, Utilities.log2Ceil(0));
	}

	/**
	 * Compares two strings as line streams, with an optional filter and a buffer that collects the
	 * difference message.
	 */
	private static int compare(String template, String lines, String filter)
	{
		return Utilities.compareLinesToTemplate(new BufferedReader(new StringReader(template)),
			new BufferedReader(new StringReader(lines)), filter, new StringBuffer());
	}

	@Test
	void comparesAndWritesAgainstATemplate() throws Exception
	{
		// !date accepts any line, !m/.../ accepts a line the regular expression matches, and a
		// line equal to the template text also passes. The result is 0 on a match, otherwise the
		// 1-based number of the first differing line. When the inputs differ in length, it is one
		// past the shorter.
		String template = "a\n!date\n!m/v[0-9]+/\nz\n";
		assertEquals(0, compare(template, "a\nMon\nv12\nz\n", null));
		assertEquals(0, compare(template, "a\n!date\n!m/v[0-9]+/\nz\n", null));
		assertEquals(3, compare(template, "a\nMon\nv1x\nz\n", null));
		assertEquals(1, compare(template, "b\nMon\nv12\nz\n", null));
		assertEquals(5, compare(template, "a\nMon\nv12\nz\nextra\n", null));
		assertEquals(4, compare(template, "a\nMon\nv12\n", null));
		assertEquals(2, compare("a\nbuilt 1\n", "a\nbuilt 2\n", null));
		// Lines matching the filter are not compared, so differing build stamps pass.
		assertEquals(0, compare("a\nbuilt 1\n", "a\nbuilt 2\n", "built .*"));
		// This overload takes no filter, and the buffer receives the expected and actual lines.
		StringBuffer trouble = new StringBuffer();
		assertEquals(1, Utilities.compareLinesToTemplate(new BufferedReader(new StringReader("x")),
			new BufferedReader(new StringReader("y")), trouble));
		assertEquals("Expected line \"x\" but got \"y\"", trouble.toString());

		String dir = tempDir.toString() + File.separator;
		AltFile.writeFile(dir + "base", template);
		AltFile.writeFile(dir + "same", "a\nTue\nv7\nz\n");
		AltFile.writeFile(dir + "other", "a\nTue\nv7\n");
		// compareFiles returns an empty string when the files match. Otherwise it returns a
		// message beginning with the line number, or the exception text for a missing file.
		assertEquals("", Utilities.compareFiles(dir + "base", dir + "same"));
		assertTrue(Utilities.compareFiles(dir + "base", dir + "other").startsWith("Line numbers 4 different..."));
		assertTrue(Utilities.compareFiles(dir + "base", dir + "missing").contains("FileNotFoundException"));

		String out = dir + "out.txt";
		// The file is compared without the lines matching the filter. A new stamp alone therefore
		// leaves the old file in place, and any other change rewrites it, new stamp included.
		Utilities.writeFileIfChanged(out, "x\nbuilt 1\n", "built .*");
		assertEquals("x\nbuilt 1\n", Utilities.readFileToString(out));
		Utilities.writeFileIfChanged(out, "x\nbuilt 2\n", "built .*");
		assertEquals("x\nbuilt 1\n", Utilities.readFileToString(out));
		Utilities.writeFileIfChanged(out, "y\nbuilt 2\n", "built .*");
		assertEquals("y\nbuilt 2\n", Utilities.readFileToString(out));
		Utilities.writeFileIfChanged(out, "z\n");
		// The second argument caps the characters read: a limit of 1 gives "a", and an empty file
		// reads as empty.
		assertEquals("z\n", Utilities.readFileToString(out, 100));
		assertEquals("a", Utilities.readFileToString(dir + "same", 1));
		AltFile.writeFile(dir + "empty", "");
		assertEquals("", Utilities.readFileToString(dir + "empty", 10));
	}

	@Test
	void makesAbsolutePathsAndTestsTypes() throws Exception
	{
		// makeAbsolutePath joins a relative path to the base and returns an absolute one
		// unchanged, both in local separators.
		assertEquals(AltFile.localSlash("/p/q/r/s.txt"), Utilities.makeAbsolutePath("/p/q/", "r/s.txt"));
		assertEquals(AltFile.localSlash("/x/y"), Utilities.makeAbsolutePath("/p/q/", "/x/y"));

		ArrayList<String> list = new ArrayList<String>();
		// instanceOf accepts superclasses and interfaces by name.
		assertTrue(Utilities.instanceOf(list, "java.util.AbstractList"));
		assertTrue(Utilities.instanceOf(list, "java.util.List"));
		assertFalse(Utilities.instanceOf(list, "java.lang.Number"));
		assertFalse(Utilities.instanceOf(list, "java.lang.Runnable"));
		// behavesLike accepts RandomAccess, which ArrayList declares itself, but not Iterable,
		// which it gets only through List.
		assertTrue(Utilities.behavesLike(list, "java.util.RandomAccess"));
		assertFalse(Utilities.behavesLike(list, "java.lang.Iterable"));
		// An unknown class name throws ClassNotFoundException.
		assertThrows(ClassNotFoundException.class, () -> Utilities.instanceOf(list, "no.such.Type"));
	}
}
