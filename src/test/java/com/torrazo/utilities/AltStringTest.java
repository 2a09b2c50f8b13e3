/*
 * Checks AltString's text helpers. These cover number parsing that returns 0 for text it cannot
 * read, fixed-width radix formatting and quoting. They also cover regular-expression matching that
 * returns the groups as an array or null, and filling --key-- templates from an AltNode of
 * settings.
 */
package com.torrazo.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.utilities.altNode.AltNode;

import org.junit.jupiter.api.Test;

class AltStringTest
{
   @Test
   void turnsTextIntoValues ()
   {
      assertTrue (AltString.stringToBoolean ("off"));
      assertTrue (AltString.stringToBoolean ("0.00"));
      assertFalse (AltString.stringToBoolean ("No"));
      assertFalse (AltString.stringToBoolean ("0.0"));
      assertFalse (AltString.stringToBoolean (null));

      // A 0x prefix and underscores between digits are accepted, and text that is no number gives
      // 0.0.
      assertEquals (31.0, AltString.stringToDouble ("0x1f"));
      assertEquals (1000.0, AltString.stringToDouble ("1_000"));
      assertEquals (2.5, AltString.stringToDouble ("2.5"));
      assertEquals (0.0, AltString.stringToDouble ("abc"));
      assertTrue (AltString.stringIsDouble ("2.5e3"));
      assertTrue (AltString.stringIsDouble ("0x1f"));
      assertFalse (AltString.stringIsDouble ("x"));

      assertEquals (31, AltString.stringToLong ("0X1F"));
      // Parsing stops at the first non-digit, so "12z" gives 12.
      assertEquals (12, AltString.stringToLong ("12z"));
      assertEquals (-42, AltString.stringToLong ("-4_2"));
      assertEquals (0, AltString.stringToLong ("-0x10"));
      // The second argument is the radix: binary 101 is 5.
      assertEquals (5, AltString.stringToLong ("101", 2));
      // A hex value wider than 32 bits gives 0 from stringToInt.
      assertEquals (0, AltString.stringToInt ("0x100000000"));
      assertTrue (AltString.stringIsInt ("-1_0"));
      assertTrue (AltString.stringIsInt ("0xAB"));
      assertFalse (AltString.stringIsInt ("-0x1"));
      assertFalse (AltString.stringIsInt ("12z"));

      // The width counts digits after 0x and pads with zeros; longToRadixString keeps only the
      // lowest width digits, so -1 gives ffff and 0x1ff gives ff.
      assertEquals ("0x00ff", AltString.longTo0xHexString (255, 4));
      assertEquals ("ffff", AltString.longToRadixString (-1, 4, 16));
      assertEquals ("ff", AltString.longToRadixString (0x1ff, 2, 16));
   }

   @Test
   void helpsWithText ()
   {
      // quote reduces surrounding quotes to a single pair and turns null into an empty quoted
      // string; unquote strips every surrounding quote.
      assertEquals ("\"a\"", AltString.quote ("\"\"a\""));
      assertEquals ("\"\"", AltString.quote (null));
      assertEquals ("a", AltString.unquote ("\"a\"\""));
      // Empty and null items are skipped, so no separator is doubled.
      assertEquals ("a,b", AltString.join (new String[] { "", "a", null, "", "b" }, ","));
      assertEquals ("file", AltString.plural (1, "file", "files"));
      assertEquals ("files", AltString.plural (0, "file", "files"));
      assertEquals ("ab", AltString.stripCR ("ab\r\n"));
      // A line holding only a line ending strips to the empty string.
      assertEquals ("", AltString.stripCR ("\r\n"));
      // boringString lower-cases the text and puts x before a leading digit; null gives just "x".
      assertEquals ("x9_ab", AltString.boringString ("9 A$-b"));
      assertEquals ("my_var_dollar__x_", AltString.boringString ("My Var$-", true));
      assertEquals ("x", AltString.boringString (null));
   }

   @Test
   void matchesRegularExpressions ()
   {
      // match returns the whole match followed by each group, and the pattern must cover the
      // entire text.
      assertArrayEquals (new String[] { "key=val", "key", "val" },
                         AltString.match ("key=val", "(\\w+)=(\\w+)"));
      // The captured group includes the newline, so "." matches line ends here.
      assertEquals ("\nb", AltString.matchFirst ("a\nb", "a(.*)"));
      assertNull (AltString.match ("key=val", "(\\d+)"));
      // A group that took no part in the match is null in the array.
      assertArrayEquals (new String[] { "b", null, "b" }, AltString.match ("b", "(a)?(b)"));
      // An invalid pattern gives null, and so does matchFirst on a pattern with no group.
      assertNull (AltString.match ("a", "(a"));
      assertNull (AltString.matchFirst ("ab", "ab"));
      // replaceAll substitutes $n with group n, and text without a match is returned unchanged.
      assertEquals ("a<1>b<2>", AltString.replaceAll ("a1b2", "([0-9])", "<$1>"));
      assertEquals ("c=a", AltString.replaceAll ("a=c", "(\\w)=(\\w)", "$2=$1"));
      assertEquals ("abc", AltString.replaceAll ("abc", "x", "y"));
      // A group that did not match is replaced by nothing, and a dollar sign or backslash in the
      // matched text is copied literally.
      assertEquals ("x[]", AltString.replaceAll ("xb", "(a)?b", "[$1]"));
      assertEquals ("x:$\\", AltString.replaceAll ("x=$\\", "=(.*)", ":$1"));
   }

   @Test
   void populatesTemplates ()
   {
      // Each --key-- is replaced by that key's value from the node, every time it appears; the
      // number 8 prints as digits.
      AltNode definitions = new AltNode ();
      definitions.setValue ("name", "top");
      definitions.setValue ("width", 8);
      assertEquals ("module top #(8); // top",
                    AltString.populateTemplate ("module --name-- #(--width--); // --name--", definitions));
   }
}
