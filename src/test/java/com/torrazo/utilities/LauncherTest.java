/*
 * Runs real shell commands through Launcher, so these tests need sh, cat and echo. They cover
 * one-shot runCommand, which returns the output or null. They also cover long-lived instances that
 * are launched, written to, polled and destroyed, with stdout and stderr read separately and line
 * by line.
 */
package com.torrazo.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class LauncherTest
{
   /**
    * Launches a sh -c script and polls every 10 ms until it ends, so callers read finished output
    * and a real exit code.
    */
   private static Launcher finished (String script)
   {
      Launcher launcher = Launcher.getInstance (new String[] { "sh", "-c", script });
      assertTrue (launcher.launch ());
      while (launcher.running ())
      {
         Utilities.sleep (10);
      }
      return launcher;
   }

   @Test
   void runsACommandOnce ()
   {
      assertEquals ("hello world\n", Launcher.runCommand ("echo hello world"));
      // Null comes back when the command exits non-zero, even after printing, or when it cannot be
      // started.
      assertNull (Launcher.runCommand (new String[] { "sh", "-c", "echo partial; exit 3" }));
      assertNull (Launcher.runCommand ("no-such-command-here"));
      // A command that reads its input to the end gets none and finishes.
      assertEquals ("", assertTimeoutPreemptively (Duration.ofSeconds (10),
                                                   () -> Launcher.runCommand ("cat")));
   }

   @Test
   void talksToARunningCommand ()
   {
      Launcher cat = Launcher.getInstance ("cat");
      assertTrue (cat.launch ());
      assertTrue (cat.running ());
      // exitValue is -1 while the process runs, and again after destroy.
      assertEquals (-1, cat.exitValue ());
      assertTrue (cat.write ("ping\n"));
      // getOutput with a limit returns the echoed line, and a second call finds nothing, so output
      // is consumed as it is read.
      assertEquals ("ping\n", cat.getOutput (10000));
      assertEquals ("", cat.getOutput (0));
      cat.destroy ();
      assertFalse (cat.running ());
      assertEquals (-1, cat.exitValue ());

      // A command that cannot start makes launch return false.
      assertFalse (Launcher.getInstance ("no-such-command-here").launch ());
   }

   @Test
   void keepsOutputAndErrorApart ()
   {
      // Stdout holds an empty CRLF line, CRLF- and LF-ended lines and an unterminated tail; stderr
      // holds two lines; the exit code is 4.
      Launcher launcher = finished ("printf '\\r\\nout1\\r\\nout2\\npart'; echo err1 >&2; echo err2 >&2; exit 4");
      assertEquals (4, launcher.exitValue ());
      // readLine skips the empty first line and drops CR and LF; it returns null for the tail
      // without a newline, which read then returns.
      assertEquals ("out1", launcher.readLine ());
      assertEquals ("out2", launcher.readLine ());
      assertNull (launcher.readLine ());
      assertEquals ("part", launcher.read ());
      assertEquals ("err1", launcher.readLineStdErr ());
      // readStdErr returns the rest of stderr, newline included.
      assertEquals ("err2\n", launcher.readStdErr ());

      launcher = finished ("printf 'keep 1\\ndrop\\nkeep 2'");
      // Only lines containing the filter text are kept, and getOutput ends each with a newline
      // even where the source had none.
      launcher.setOutputFilter ("keep");
      assertEquals ("keep 1\nkeep 2\n", launcher.getOutput ());

      // The second array sets the child's environment, which the shell reads as $GREETING.
      launcher = Launcher.getInstance (new String[] { "/bin/sh", "-c", "echo $GREETING" },
                                       new String[] { "GREETING=hi" });
      launcher.launch ();
      assertEquals ("hi\n", launcher.getOutput (10000));
   }
}
