package com.torrazo.utilities;

import com.torrazo.utilities.altNode.AltNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AltString
{
   /**
    * The test is case-insensitive, and only null, "", "0", "0.0", "no" and "false" give false.
    * "off" or "0.00" give true.
    */
   public static boolean stringToBoolean (String valueString)
   {
      boolean value;
      if (valueString == null)
      {
         value = false;
      }
      else
      {
         valueString = valueString.toLowerCase();
         if (   valueString.equals ("")
             || valueString.equals ("0")
             || valueString.equals ("0.0")
             || valueString.equals ("no")
             || valueString.equals ("false"))
         {
            value = false;
         }
         else
         {
            value = true;
         }
      }
      return value;
   }
   public static String booleanToString (boolean value)
   {
      String valueString;
      if (value)
      {
         valueString = "true";
      }
      else
      {
         valueString = "false";
      }
      return valueString;
   }
   public static double stringToDouble (String valueString)
   {
      double value;
      if (valueString == null)
      {
         value = 0.0;
      }
      else
      {
         try
         {
            // Integers go through stringToLong(), so "0x1f" and "1_000" give 31.0 and 1000.0,
            // which parseDouble() would reject.
            if (stringIsInt (valueString))
            {
               value = stringToLong (valueString);
            }
            else
            {
               value = Double.parseDouble (valueString);
            }
         }
         catch (NumberFormatException e)
         {
            value = 0.0;
         }
      }
      return value;
   }
   public static boolean stringIsDouble (String valueString)
   {
      boolean isDouble;
      if (valueString == null)
      {
         isDouble = false;
      }
      else
      {
         try
         {
            if (stringIsInt (valueString))
            {
               isDouble = true;
            }
            else
            {
               Double.parseDouble (valueString);
               isDouble = true;
            }
         }
         catch (NumberFormatException e)
         {
            isDouble = false;
         }
      }
      return isDouble;
   }
   public static long stringToLong (String valueString, int radix)
   {
      long value = 0;
      if (valueString == null)
      {
         value = 0;
      }
      else
      {
         valueString = valueString.toLowerCase();
         long numberValue = 0;
         long valueSign = 1;
         int stringLength = valueString.length();
         // Underscores are skipped, and '-' counts only as the first character. Parsing stops at
         // the first invalid digit and keeps the value read so far, so "12z" gives 12. There is no
         // overflow check, and values past the long range wrap.
         for (int i = 0; i < stringLength; i++)
         {
            char digitChar = valueString.charAt (i);
            if ((digitChar == '-') && (i == 0))
            {
               valueSign = - valueSign;
            }
            else if (digitChar != '_')
            {
               int digitValue = "0123456789abcdef".indexOf (digitChar);
               if ((digitValue < 0) || (digitValue >= radix))
               {
                  break;
               }
               numberValue = (numberValue * radix) + digitValue;
            }
         }
         value = valueSign * numberValue;
      }
      return value;
   }
   public static long stringToLong (String valueString)
   {
      long value = 0;
      if (valueString == null)
      {
         value = 0;
      }
      else
      {
         int radix = 10;
         valueString = valueString.toLowerCase();
         // Only an unsigned "0x" prefix selects hex. "-0x10" is read as decimal and stops at 'x',
         // giving 0.
         if (valueString.startsWith ("0x"))
         {
            valueString = valueString.substring (2);
            radix = 16;
         }
         value = AltString.stringToLong (valueString, radix);
      }
      return value;
   }
   public static int stringToInt (String valueString)
   {
      // The cast keeps the low 32 bits, so "0x100000000" gives 0.
      int value = (int) AltString.stringToLong (valueString);
      return value;
   }
   public static boolean stringIsInt (String valueString)
   {
      boolean isInt;
      if (valueString == null)
      {
         isInt = false;
      }
      else
      {
         isInt = false;
         valueString = valueString.toLowerCase();
         isInt |= valueString.matches ("-?[0-9_]+");
         // The hex form takes no sign, and both patterns must match the whole string.
         isInt |= valueString.matches ("0x[0-9a-f_]+");
      }
      return isInt;
   }
   public static String longTo0xHexString (long value, int digits)
   {
      String valueString = AltString.longToRadixString (value, digits, 16);
      valueString = "0x" + valueString;
      return valueString;
   }
   public static String longToRadixString (long valueLong, int digits, int radix)
   {
      String valueString = "";
      // The result always has exactly 'digits' characters, and higher digits are dropped: (0x1ff,
      // 2, 16) gives "ff".
      while (digits-- > 0)
      {
         int digitValue = (int) (valueLong % radix);
         if (digitValue < 0)
         {
            digitValue += radix;
         }
         // Shifting down by radix-1 makes the truncating division round toward minus infinity, so
         // negatives come out in two's-complement style: (-1, 4, 16) gives "ffff".
         if (valueLong < 0)
         {
            valueLong -= radix - 1;
         }
         valueLong /= radix;
         char digitChar = "0123456789abcdef".charAt (digitValue);
         valueString = digitChar + valueString;
      }
      return (valueString);
   }
   public static String plural (long value, String singular, String plural)
   {
      // Pick the singular or plural word form for a quantity.
      String s;
      if (value == 1)
      {
         s = singular;
      }
      else
      {
         s = plural;
      }
      return (s);
   }
   public static String stripCR (String line)
   {
      // Remove a trailing carriage return (usually present as \n\r)
      // or any trailing control characters.
      //
      while ((line.length() > 0) && (line.charAt (line.length() - 1) < ' '))
      {
         line = line.substring (0, line.length() - 1);
      }
      return (line);
   }
   public static String quote (String string)
   {
      // Remove all quote characters at the start and end of the string.
      // Then quote it.
      //
      final String quote = "\"";
      if (string == null)
      {
         string = "";
      }
      // Unquoting first means a string already in quotes keeps a single pair. Null gives a pair of
      // quotes around nothing.
      string = unquote (string);
      string = quote + string + quote;
      return (string);
   }
   public static String unquote (String string)
   {
      // Remove all quote characters at the start and end of the string.
      //
      final String quote = "\"";
      if (string == null)
      {
         string = "";
      }
      while (string.startsWith (quote))
      {
         string = string.substring (1);
      }
      while (string.endsWith (quote))
      {
         string = string.substring (0, string.length() - 1);
      }
      return (string);
   }
   public static String[] match (String string, String rgxExpression)
   {
      // Return an array of strings where the zero'th indexed match string
      // is the entire string while the other strings are the substrings
      // matching the parentheses groups.  If the string doesn't match the
      // expression, then return null.
      //
      String[] matchStringArray = null;
      int stringLength = string.length ();
      try
      {
         // DOTALL lets "." match line ends, so "(.*)" can span lines. matches() requires the whole
         // string to match.
         Pattern pattern = Pattern.compile(rgxExpression, Pattern.DOTALL);
         Matcher matcher = pattern.matcher (string);
         if (matcher.matches())
         {
            int groupCount = matcher.groupCount() + 1;
            matchStringArray = new String [groupCount];
            for (int i = 0; i < groupCount; i++)
            {
               // A group that takes no part in the match, such as an unused "(a)?", stays null.
               String matchString = matcher.group (i);
               if ((matchString != null) && (matchString.length() < (stringLength/3)))
               {
                  matchString = new String (matchString);
               }
               matchStringArray [i] = matchString;
            }
         }
      }
      catch (Exception e)
      {
         // This just might be an invalid regular expression that the
         // user supplied.  If so, null is returned.
      }
      return (matchStringArray);
   }
   public static String matchFirst (String string, String rgxExpression)
   {
      String firstMatchString = null;
      String[] matchStringArray = AltString.match (string, rgxExpression);
      // Index 1 is the first group. The result is null when nothing matches or the expression has
      // no group.
      if ((matchStringArray != null) && (matchStringArray.length >= 2))
      {
         firstMatchString = matchStringArray [1];
      }
      return (firstMatchString);
   }
   public static String replaceAll (String string, String rgxExpression, String replacement)
   {
      // Replace all the locations in 'string' that match 'rgxExpression'
      // with 'replacement'.  References "$1", "$2", ... in the replacement
      // are replaced by the strings of the expression's groups.  After each
      // match the search resumes at the end of the matched string.
      //
      String replaced = "";
      while (true)
      {
         // Group 1 is the text before the first match and the last group is the rest. The
         // expression's own groups are therefore 2 to n-1, exposed as "$1" upward. Example: "a1b2"
         // with "([0-9])" and "<$1>" gives "a<1>b<2>".
         String search = "^(.*?)" + rgxExpression + "(.*)$";
         String[] stringArray = AltString.match (string, search);
         if (stringArray == null)
         {
            replaced += string;
            break;
         }
         int maxGroupCount = stringArray.length - 2;
         String remainder = stringArray [maxGroupCount  + 1];
         replaced += stringArray [1];
         String replacedRemainder = replacement;
         for (int i = 2; i <= maxGroupCount; i++)
         {
            String from = "\\$" + (i-1);
            // The group's text is taken literally, so "$" and "\" in it are copied.
            String to = (stringArray [i] == null) ? "" : Matcher.quoteReplacement (stringArray [i]);
            replacedRemainder = replacedRemainder.replaceAll (from, to);
         }
         replaced += replacedRemainder;
         // The expression must not match an empty string; otherwise the remainder never shrinks
         // and the loop does not end.
         string = remainder;
      }
      return (replaced);
   }
   public static String boringString (String string, boolean preserveCase)
   {
      // Massage the given string so that it contains only simple "C/C++"
      // indentifier characters and produces a string that begins with a
      // lower-case character.
      //
      String[] modArray =
      {
          " ",               "_",                "_",
          "\\$",             "_dollar_",         "",
          "[^a-zA-Z0-9_]",   "_x_",              ""
      };
      String boringString = string;
      if (boringString == null)
      {
         boringString = "";
      }
      boringString = boringString.toLowerCase();
      for (int i = 0; i < modArray.length; i+=3)
      {
         String from = modArray[i];
         String to = modArray[i+1+(preserveCase?0:1)];
         boringString = boringString.replaceAll (from, to);
      }
      char firstChar;
      if (boringString.length() > 0)
      {
         firstChar = boringString.charAt (0);
      }
      else
      {
         firstChar = '\000';
      }
      // A result that does not start with a lowercase letter gets an "x" in front: "9a" gives
      // "x9a", and an empty string gives "x".
      if (firstChar < 'a' || firstChar > 'z')
      {
         boringString = "x" + boringString;
      }
      return boringString;
   }
   public static String boringString (String string)
   {
      return boringString (string, false);
   }
   public static String join (String[] stringArray, String joinString)
   {
      // Merge all the non-empty string elements of an array into a single
      // string all joined together.
      //
      String joinedString = "";
      // Null and empty elements are skipped, so separators never double: {"a", "", "b"} with ","
      // gives "a,b".
      for (int i = 0; i < stringArray.length; i++)
      {
         String string = stringArray [i];
         if ((string != null) && (string.length () > 0))
         {
            if (joinedString.length () > 0)
            {
               joinedString += joinString;
            }
            joinedString += string;
         }
      }
      return (joinedString);
   }
   public static String populateTemplate (String templateString, AltNode definitionNode)
   {
      // This method loops through the definitionNode's children and
      // replaces the --childkey-- templates in the templateString with
      // each childValue.
      //
      int definitionCount = definitionNode.getChildCount();
      for (int i = 0; i < definitionCount; i++)
      {
         AltNode definitionChild = definitionNode.getChild (i);
         String childKey = definitionChild.getKey();
         String childValue = definitionChild.getValue();
         String currentKeyword = "--" + childKey + "--";
         // Keys and values are taken literally, so regex characters and "$" or "\" are copied.
         templateString = templateString.replace (currentKeyword, childValue);
      }
      return templateString;
   }
}
