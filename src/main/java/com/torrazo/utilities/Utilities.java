package com.torrazo.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

public class Utilities
{
	// Various utilities with general usefulness
	//
	// PRIVATE]
	private Utilities() {}
	//
	//------------------------------------------------
	// PUBLIC
	//
	public static final int BYTES_PER_WORD = 4;
	
	//--------------------------
	// Date/Time methods
	//--------------------------
	public static void sleep(long milliseconds)
	{
		// An interrupt ends the sleep early and the method still returns normally, so callers
		// cannot tell a full sleep from a cut-short one.
		try {
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException ex) {
		}
	}
	
	
	// Byte-Swapping routines
	public static int swapEndian(int v)
	{
		// The low byte is taken first and shifted up on each pass, so after four passes it ends in
		// the top byte: 0x11223344 becomes 0x44332211. Bits shifted in by the signed shift of v
		// are never masked in, so negative inputs swap the same way.
		int newv = 0;

		for (int i = 0; i < BYTES_PER_WORD; i++)
		{
			newv <<= 8;
			newv |= (v & 0xff);
			v >>= 8;
		}

		return newv;
	}

	/**
	 * Swaps every element in place; an empty array is left as is.
	 */
	public static void swapEndian(int[] data)
	{
		for (int i = 0; i < data.length; i++)
		{
			data[i] = swapEndian(data[i]);
		}
	}
	
	public static String swapEndian(String str8)
	{
		// Expect 8 hex digits, with string indexes numbered from 0 to 7.
		if (str8.length() != 8)
		{
			throw new IllegalArgumentException("string length " + str8.length() + ", expected 8");
		}
		// Reorders pairs of characters without checking that they are hex digits: "11223344"
		// becomes "44332211".
		return str8.substring(6, 8) + str8.substring(4, 6)
			+ str8.substring(2, 4) + str8.substring(0, 2);
	}
	
	// Number conversion routines
	public static int stringRadix(String str)
	{
		// The length must exceed 2, so "0x" alone reports radix 10.
		if ((str.length() > 2) && str.substring(0, 2).equalsIgnoreCase("0x")) {
			return 16;
		}
		else {
			return 10;
		}
	}

	public static boolean numeric(String str)
	{
		// Both patterns below accept "" and "." through their all-optional parts, so those two are
		// rejected first. There is no sign, and only a lowercase "0x" prefix is accepted.
		if (str.length() ==0 || str.equals(".")) {
			return false;
		}
		// 3.14, 3.0, 3. .314, 3159L, 3.14u
		// 0x[0-9a-fA-F]+
		return str.matches("[0-9]*(\\.[0-9]*)?[lLuU]?") || str.matches("0x[0-9a-fA-F]+");
	}
	
	// Is this string representing an integer?
	static public boolean isInteger(String str)
	{
		// NumberFormatException from Long.decode extends IllegalArgumentException, so both bad
		// syntax and the range check in parseInt end here. A null string still throws
		// NullPointerException.
		try {
			parseInt(str);	// handles radix specification
		}
		catch (IllegalArgumentException ex) {
			return false;
		}
		return true;
	}
	
	// parseInt - parse a string to an int.
	//
	// Supports two radixes: decimal and hexadecimal,
	// specified by the presence/absence of the '0x' prefix.
	// These are the same rules used for specifying numbers in C or Java.
	// An empty string is treated as zero.
	//
	// Therefore"0xdeadbeef" and "-1" actually represent the same int.
	// "0x100000000" will cause an exception, as will string with invalid chars.
	//
	public static int parseInt(String str) throws IllegalArgumentException
	{
		long larg = parseLong(str);
		// Accepts -0xffffffff through 0xffffffff. The cast keeps the low 32 bits, so "0xffffffff"
		// (4294967295) becomes -1.
		if (StrictMath.abs(larg) > 0xffffffffL) {
			throw new IllegalArgumentException(str + " value " + larg + " exceeds maximum " + 0xffffffffL);
		}
		return (int) larg;
	}
	
	// parseLong - like parseInt, but for longs
	public static long parseLong(String str)
	{
		// Long.decode would reject an empty string. It also takes "0X", "#", a sign, and reads a
		// leading zero as octal, so "010" gives 8.
		if (str.length() == 0) {
			return 0;
		}
		return Long.decode(str);	// handles radixes
	}
	
	// getHexValue - interpret a string as a hex string, and convert to an int.
	//
	// There is no support for negative or decimal numbers.
	// Most signficant byte is MSB, as usual.
	public static int getHexValue(String iString)
		throws IllegalArgumentException
	{
		String hString = iString;
		int radixLen = hString.length();
		// A prefix is only recognised when digits follow it. Otherwise "0x" is prepended so
		// Long.decode reads the text as hex.
		boolean radixSpecified = ((radixLen > 2) && hString.substring(0, 2).toLowerCase().equals("0x"));

		if (radixSpecified) { radixLen -= 2; }
		else { hString = "0x" + hString; }

		// Only digits are counted, at most 8. intValue then wraps: "ffffffff" gives -1.
		if (radixLen > 8) {
			throw new IllegalArgumentException("string length " + iString.length() + ", expected <= 8");
		}
		return Long.decode(hString).intValue();
	}
	
	//--------------------------
	// Numeric-to-string conversions
	//--------------------------
	public static String intToString(int arg) {
		// The int is widened, so the text equals Integer.toString(arg).
		return Long.toString(arg);
	}
	public static String intToString(int arg, int radix, int padWidth)
	{
		String result = "";
		if (16==radix) {
			// Hex uses the unsigned 32-bit view, truncated to padWidth digits: (-1, 16, 4) gives
			// "0xffff". Any radix other than 16 gives decimal.
			result = "0x" + toHexString(arg, padWidth);
		} else{
			result = intToString(arg);
		}
		return result;
	}
	// Long
	//
	public static String longToString(long arg) {
		return Long.toString(arg);
	}
	public static String longToString(long arg, int radix, int padWidth)
	{
		String result = "";
		if (16==radix) {
			// Unlike the int version, this never truncates. A negative long prints all 16
			// two's-complement digits.
			result = "0x" + toHexString(arg, padWidth, false);
		} else{
			result = longToString(arg);
		}
		return result;
	}
	/**
	* @param bytes	Raw bytes, LSB first
	*/
	public static long bytesToIntLE(byte[] bytes)
	{
		// Only warns. Longer arrays are still folded in.
		if (bytes.length > BYTES_PER_WORD) {
			System.err.println("BytesToIntLE: byte array too long");
		}

		long result = 0L;
		for (int byte_i = 0; byte_i < bytes.length; byte_i++) {
			// Masking stops sign extension, so byte -1 adds 0xff rather than setting every high
			// bit. {0x01, 0x02} gives 0x0201 = 513.
			long b = bytes[byte_i] & 0xff;
			result |= b << (byte_i*8);
		}
		return result;
	}

	public static String doubleToString(double arg)
	{
		// If arg is integer, display as integer.
		if (arg == (int) arg) {
			return intToString((int) arg);
		}
		else {
			return Double.toString(arg);
		}
	}
	// doubleToString (with verbose options and conversion if differing precision)
	//
	public static String doubleToString(double arg, int radix, int padWidth)
	{
		String result = "";
		// If arg is integer, display as integer.
		if (arg == (long) arg) {
			if (16==radix) {
				result = "0x" + toHexString((long) arg, padWidth, false);
			} else{
				result = longToString((long) arg);
			}
		} else {
			result = Double.toString(arg);
		}
		return result;
	}
	//--------------------------
	// Radix conversion
	//--------------------------
	public static String toHexString(int arg, int padWidth)
	{
		// The mask undoes sign extension: -1 becomes 0xffffffff and prints "ffffffff".
		return toHexString((arg & 0xffffffffL), padWidth);	// signed to unsigned
	}
	
	public static String toHexString(long arg, int padWidth)
	{
		return toHexString(arg, padWidth, true);
	}
	public static String toHexString(long arg, int padWidth, boolean truncateIfLong)
	{

		String result = Long.toHexString(arg);

		// If shorter than the given width, pad with zeros; if longer and truncateIfLong is set,
		// keep only the last padWidth digits.
		//
		if (result.length() == padWidth) {
			return result;
		}
		else if (result.length() < padWidth)
		{
			StringBuffer pad = new StringBuffer();
			for(int i=0; i < padWidth-result.length(); i++) {
				pad.append('0');
			}
			return (pad.toString() + result);
		}
		else {
			if (truncateIfLong) {
				// With padWidth 4, 0x12345 gives "2345".
				return result.substring(result.length()-padWidth, result.length());
			}
			return result;
		}
	}

	public static String toHexString(byte[] data)
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			// The byte sign-extends to int and is masked to 32 bits, then cut to its last two
			// digits. Byte -1 gives "ff", so every byte yields exactly 2 characters.
			result.append(toHexString(data[i], 2));
		}
		return result.toString();
	}
	//--------------------------
	// Conversion routines
	//--------------------------
	public static String toLEHexString(int data[])
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < data.length; i++)
		{
			result.append(Utilities.toLEHexString(data[i]));
		}
		return result.toString();
	}
	public static String toLEHexString(int data)
	{
		// Prints the word in memory byte order: 0x11223344 gives "44332211".
		return Utilities.toHexString(Utilities.swapEndian(data), 8);
	}

	public static String bytesToString(byte[] bytes)
	{
		try {
			// ISO-8859-1 maps each byte to the char of the same value 0-255, one char per byte. It
			// is a standard charset on every Java platform.
			return new String(bytes, "ISO-8859-1");
		} catch (UnsupportedEncodingException ex) {
			return ex.toString();
		}
	}
	
	//-----------------------------------------------------------
	// File readers
	//-----------------------------------------------------------
	// Anything over MAX_FILESIZE bytes in size is cut off.
	public static String readFileToString(String m_filename, int MAX_FILESIZE)
		throws IOException
	{
		// Counts chars in the platform default charset, not bytes. Reads go on until the buffer is
		// full or the file ends, and -1 means the file ended at once.
		char[] fileBytes = new char[MAX_FILESIZE];
		int bytesRead = 0;
		FileReader fileIn = new FileReader(m_filename);

		bytesRead = fileIn.read(fileBytes, 0, fileBytes.length);
		int moreRead;
		while (bytesRead > 0 && bytesRead < fileBytes.length
			&& (moreRead = fileIn.read(fileBytes, bytesRead, fileBytes.length - bytesRead)) > 0) {
			bytesRead += moreRead;
		}
		fileIn.close();
		if (bytesRead < 0) {
			return "";	// empty file
		}
		return new String(fileBytes, 0, bytesRead);
	}

	public static String readFileToString(String m_filename)
	{
		return AltFile.readFile(m_filename);
	}
	
	//-----------------------------------------------------------
	// File writers & compare
	//-----------------------------------------------------------
	public static void writeFileIfChanged(String m_filename, String fileContent) throws IOException
	{
		AltFile.writeFileX(m_filename, fileContent);
	}
	
	/**
	* Like writeFileIfChanged, but filter out the expected differences, like datestamps.
	*
	* @param m_filename	file to compare against and write
	* @param fileContent	new content for the file
	* @param baseline_filter	pattern matching lines in baseline which are assumed to be equivalent
	* @see com.torrazo.utilities.Utilities#writeFileIfChanged(String, String)
	*/
	public static void writeFileIfChanged(String m_filename, String fileContent, String baseline_filter) throws IOException
	{
		boolean baseReadable=true;
		boolean equivalent = false;
		try {
			// A missing baseline file skips the comparison and forces a write.
			BufferedReader baseline = new BufferedReader(new FileReader(m_filename));
			BufferedReader fileNew = new BufferedReader(new StringReader(fileContent));

			StringBuffer trouble = new StringBuffer();
			// The filter is tested against lines of fileContent. Baseline lines starting with "!"
			// are skipped, and "!m/regex/" lines must match. A nonzero result, including -1 on a
			// read error, causes a rewrite.
			int errorLine = compareLinesToTemplate(baseline, fileNew, baseline_filter, trouble);	
			equivalent = errorLine==0;
			baseline.close();
			
		} catch (FileNotFoundException ex) {
			baseReadable = false;
		}

		if (!equivalent || !baseReadable)
		{
			AltFile.writeFileX(m_filename, fileContent);
		}
	}
	
	// compareLinesToTemplate
	public static int compareLinesToTemplate(BufferedReader template, BufferedReader compare, StringBuffer builder) {
		return compareLinesToTemplate(template, compare, null, builder);
	}
	
	/**
	 * Returns the 1-based line of the first mismatch, 0 on a full match, or -1 if reading fails
	 * before the first line. A bad regex in a template line or the filter ends the run at the
	 * current line.
	 */
	public static int compareLinesToTemplate(BufferedReader template, BufferedReader compare, String filter, StringBuffer builder)
	{
		// Returns number of line where template comparison failed.
		// Returns 0 if files entirely match.
		// builder is used to return error text.
		
		int lineNum = 0;
		String templateLine;
		String compareLine;
		boolean done = false;

		try
		{
			while (!done)
			{
				templateLine = template.readLine();
				compareLine = compare.readLine();
				lineNum++;

				// Tests run in this order and the first that applies wins. Exact equality comes
				// first, so a "!" line equal to its counterpart passes. The "!m/…/" regex test
				// precedes the plain "!" skip, so regex lines are enforced rather than ignored.
				if (null == templateLine && null == compareLine)
				{
					// Both inputs ended on the same read, so reset to the full-match result.
					lineNum = 0;
					done = true;
				}
				else if (null == templateLine)
				{
					builder.append("Extra line(s) in compare file after end of template: \"" + compareLine + "\"");
					done = true;
				}
				else if (null == compareLine)
				{
					builder.append("Expected line(s) in template file after end of compare file: \"" + templateLine + "\"");
					done = true;
				}
				else if (compareLine.equals(templateLine))
				{
					// Everything is A-OK
				}
				else if (templateLine.matches("^!m/(.+)/$"))
				{
					// Regular expressions embedded in templates.
					String regexp = templateLine.substring(3,templateLine.length()-1);
					// substring(3, length-1) strips "!m/" and the final "/": "!m/ab+c/" gives
					// "ab+c". matches() must cover the whole line.
					if (compareLine.matches(regexp)) {
						// We have a winner!
					}
					else
					{
						builder.append("Expected regex \"" + regexp + "\" doesn't match \"" + compareLine + "\"");
						done = true;
					}
				}
				else if (templateLine.startsWith("!") || (null!=filter && compareLine.matches(filter)))
				{
					// Filtering lines with a leading "!".
					// That's for lines that we expect to be different (e.g. datestamps).
					// Also ignore the line if it matches the "filter" regular-expression, if present.
					//
				}
				else
				{
					// No match by any standards.
					builder.append("Expected line \"" + templateLine + "\" but got \"" + compareLine + "\"");
					done = true;
				}
			}
		}
		catch (Exception ex)
		{
			// Keeps a failure on the first read distinct from the 0 of a full match.
			if (0==lineNum) {
				lineNum = -1;
			}
			builder.append(ex.toString());
		}
		return lineNum;
	}
	
	
	/**
	 * Returns "" when the files match under template rules with no filter, so "!" lines in the
	 * baseline are skipped. Otherwise returns the line number and reason.
	 */
	public static String compareFiles(String fileBaseline, String fileTest)
	{
		String result = "";

		try
		{
			BufferedReader baseline = new BufferedReader(new FileReader(fileBaseline));
			BufferedReader test = new BufferedReader(new FileReader(fileTest));
			StringBuffer builder = new StringBuffer();
			int errorLine = compareLinesToTemplate(baseline, test, builder);
			baseline.close();
			test.close();
			if (0 != errorLine) {
				result = "Line numbers " + errorLine + " different..." + builder;
			}
		}
		catch (Exception e) {
			result = e.toString();
		}
		return result;
	}
	
	// getCygdrivePath - cygwin representation of the file's canonical path.
	public static String getCygdrivePath(File f) throws IOException
	{
		// Canonical form resolves ".." and symbolic links. It can throw IOException.
		String orig = f.getCanonicalPath();
		return Utilities.getCygdrivePath(orig);
	}

	// getCygdrivePath - cygwin representation of the given path.
	public static String getCygdrivePath(String orig)
	{
		return AltFile.cygwinPath(orig);
	}
	//------------------------------------------------
	// Assorted file utils
	
	public static String makeAbsolutePath(String dir, String relpath)
	{
		return AltFile.localSlash(AltFile.getAbsolutePath(dir, relpath));
	}
	
	
	//------------------------------------------------
	// For mimicing Java's dynamic typeof
	// This version accommodates interfaces or classes.
	public static boolean instanceOf(Object object, String className)
		throws ClassNotFoundException
	{
		// Throws ClassNotFoundException for an unknown name. A null object throws
		// NullPointerException in the helpers.
		Class cc = Class.forName(className);
		if (cc.isInterface()) {
			return behavesLike(object, className);
		} else {
			return isKindOf(object, className);
		}
	}


	// Returns true if the object's class, or one of its superclasses, is the named class.
	private static boolean isKindOf(Object ref, String refType) throws ClassNotFoundException
	{
		boolean result = false;
		// Compares Class objects by identity, so a same-named class from another class loader does
		// not match.
		Class cur = ref.getClass();
		// Derived from superclass?
		Class tt = Class.forName(refType);	// target type
		while (!result && null != cur)
		{
			if (cur == tt) {
				result = true;
			}
			else {
				cur = cur.getSuperclass();
			}
		}
		return result;
	}

	// static behavesLike
	//
	// Returns true if object's class (or one of its superclasses) directly implements the named interface.
	/**
	* @param object
	* @param interfaceName	fully qualified name of an interface, like "java.util.List".
	*/
	public static boolean behavesLike(Object object, String interfaceName) throws ClassNotFoundException
	{
		boolean implementsInterface = false;
		Class ii = Class.forName(interfaceName);  // interface of interest
		Class cur = object.getClass();
		while (!implementsInterface && null != cur)
		{
			// Only interfaces listed directly on each class count. A class implementing only
			// java.util.List is not reported as java.util.Collection.
			Class[] interfaces = cur.getInterfaces();
			for (int i = 0; !implementsInterface && i < interfaces.length; i++)
			{
				if (interfaces[i] == ii) {
					implementsInterface = true;
				}
			}
			cur = cur.getSuperclass();
		}
		return implementsInterface;
	}
	
	
	//------------------------------------------------
	// Assorted functions for working with shifts
	
	/**
	* Return the power of 2 associated with the value.
	* used to determine the number of bits needed to represent a number of elements.
	* Specifically, log2Ceil returns the position of the MSB of
	* the smallest "number" which is larger than the argument.
	*
	* @param total	Quantity of discrete states you need to represent.
	*/
	public static long log2Ceil(long total)
	{
		// Counts the bits of total-1, the width needed to number total states: 1 gives 0, 2 gives
		// 1, 5 and 8 give 3, 9 gives 4. Zero or negative gives -1.
		if (total <= 0) {
			return -1;
		}
		long res=0;
		long work = total-1;
		while (work > 0) {
			work = work/2;
			res++;
		}
		return res;
	}
	
}
