/*
 * Runs Example.main with System.out and System.err redirected into byte buffers. It runs once on
 * five part names and once with no arguments, then checks the printed family lines and the usage
 * message. The original streams are restored in a finally block so that later tests print
 * normally.
 */
package com.torrazo.sof2flash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ExampleTest
{
   @Test
   void printsTheFamilyOfEachPartName ()
   {
      PrintStream out = System.out;
      PrintStream err = System.err;
      ByteArrayOutputStream printed = new ByteArrayOutputStream ();
      ByteArrayOutputStream usage = new ByteArrayOutputStream ();
      try
      {
         System.setOut (new PrintStream (printed, true));
         System.setErr (new PrintStream (usage, true));
         Example.main (new String[] { "EP4CGX15", "EP4CE22", "EP2C35", "5CSEMA5", "XYZ" });
         // This check sits between the two runs: a non-empty argument list prints no usage line.
         assertEquals ("", usage.toString ());
         Example.main (new String[0]);
      }
      finally
      {
         System.setOut (out);
         System.setErr (err);
      }
      String n = System.lineSeparator ();
      // EP4CGX15 maps to EP4CGX rather than EP4C because Example's table tries the GX prefix
      // first.
      assertEquals ("EP4CGX15 = EP4CGX" + n + "EP4CE22 = EP4C" + n + "EP2C35 = EP2C" + n
                    + "5CSEMA5 = 5C" + n + "XYZ = Invalid" + n, printed.toString ());
      assertEquals ("usage: java com.torrazo.sof2flash.Example PART..." + n, usage.toString ());
   }
}
