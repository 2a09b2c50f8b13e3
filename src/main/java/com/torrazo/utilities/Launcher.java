/*
 * Runs an external command in a child process and collects its standard output and standard error
 * into two buffers from a background thread. launch() starts the process, creates the readers and
 * the stdin writer, starts the thread, and blocks until the thread reports it is running or the
 * process has already finished. The thread polls both streams about every 10 ms. Once the process
 * has exited, the thread clears iAmRunning, sets iHaveRun and drains the remaining output. Callers
 * then take text with read(), readLine() or their stderr variants, feed input with write(), and
 * check exitValue(); runCommand() bundles these steps into a single call.
 */
package com.torrazo.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class Launcher
{
   /**
    * Created once per Launcher, and a Thread can be started only once, so launch() may be called
    * only once on an instance; a second launcherThread.start() throws IllegalThreadStateException.
    */
   private LauncherThread launcherThread = null;
   // The command and its arguments; also shown by toString().
   private String[] myCommandArray;
   /**
    * Passed as the envp argument of Runtime.exec; null makes the child inherit this process's
    * environment.
    */
   private String[] myEnvironmentArray = null;
   /**
    * True from the moment the collector thread starts until it sees that the process has exited;
    * it is set and cleared under the Launcher's monitor.
    */
   private boolean iAmRunning;
   /**
    * Set in the same step that clears iAmRunning, so launch() can tell a process that has already
    * finished from a thread that has not started yet.
    */
   private boolean iHaveRun;
   private Process myProcess;
   private BufferedReader myProcessOutputReader;
   /**
    * Appended to by the collector thread and emptied by read() and readLine(); each access
    * synchronizes on the buffer itself.
    */
   private StringBuffer myProcessOutput;
   private BufferedReader myProcessStdErrOutputReader;
   private StringBuffer myProcessStdErrOutput;
   private BufferedWriter myProcessInputWriter;
   /**
    * When set, read() keeps only the lines that start with this prefix; null keeps all output.
    */
   private String outputLineFilter = null;
   public static Launcher getInstance (String[] newCommandArray)
   {
      return getInstance (newCommandArray, null);
   }
   public static Launcher getInstance (String[] newCommandArray, String[] newEnvironmentArray)
   {
      Launcher newLauncher = new Launcher (newCommandArray);
      newLauncher.setEnvironmentArray (newEnvironmentArray);
      return newLauncher;
   }
   public static Launcher getInstance (String commandString)
   {
      // Splits on single spaces only, so no argument can contain a space, and two adjacent spaces
      // give an empty argument: "ls  -l" becomes {"ls", "", "-l"}.
      String[] commandArray = commandString.split (" ");
      return (getInstance (commandArray));
   }
   private void setEnvironmentArray (String[] newEnvironmentArray)
   {
      myEnvironmentArray = newEnvironmentArray;
   }
   public static String runCommand (String commandString)
   {
      String[] commandArray = commandString.split (" ");
      return (runCommand (commandArray));
   }
   public static String runCommand (String[] commandArray)
   {
      Launcher launcher = getInstance (commandArray);
      boolean launchedOk = launcher.launch ();
      if (launchedOk)
      {
         try
         {
            // The command gets no input: closing its standard input lets a command that reads
            // until end of file finish.
            launcher.myProcessInputWriter.close ();
         }
         catch (IOException e)
         {
         }
      }
      // Polls in 10 ms steps. If launch() failed, running() is already false and this loop is
      // skipped.
      while (launcher.running ())
      {
         Utilities.sleep(10);
      }
      // If exec failed, myProcess is still null and this is -1, so the method returns null just as
      // for any nonzero exit status.
      int exitValue = launcher.exitValue ();
      String output = null;
      if (exitValue == 0)
      {
         // Only the standard output is returned; stderr output is ignored.
         output = launcher.read ();
      }
      return (output);
   }
   private Launcher (String[] newCommandArray)
   {
      launcherThread = new LauncherThread ();
      myCommandArray = newCommandArray;
      iAmRunning = false;
      iHaveRun = false;
      myProcess = null;
   }
   public String toString ()
   {
      String desc = "Launcher[commandLine=" + arrayToString (myCommandArray) + "]";
      return (desc);
   }
   // START THREAD
   public boolean launch ()
   {
      boolean iLaunchedOkay;
      try
      {
         iAmRunning = false;
         iHaveRun = false;
         // This actually starts the program running separately from this
         // process.
         myProcess = Runtime.getRuntime().exec (myCommandArray, myEnvironmentArray);
         // Readers and buffers for the standard output and the error
         // output of the child process.
         myProcessOutputReader = new BufferedReader (new InputStreamReader (myProcess.getInputStream()));
         myProcessOutput = new StringBuffer();
         myProcessStdErrOutputReader = new BufferedReader (new InputStreamReader (myProcess.getErrorStream()));
         myProcessStdErrOutput = new StringBuffer();
         // Likewise, this creates the object that you would use to write
         // *to* the program's standard input.
         OutputStream myProcessInputStream = myProcess.getOutputStream();
         OutputStreamWriter myProcessOutputStreamWriter = new OutputStreamWriter (myProcessInputStream);
         myProcessInputWriter = new BufferedWriter (myProcessOutputStreamWriter);
         // Start the thread that collects the output of the process.
         launcherThread.start ();
         // Wait until the thread has started running (or the process has
         // already finished).
         synchronized (this)
         {
            // The loop guards against spurious wakeups. The thread sets iAmRunning and calls
            // notifyAll under this same monitor, so the notification cannot slip in between the
            // test and wait().
            while ((!running()) && !iHaveRun)
            {
               wait ();
            }
         }
         iLaunchedOkay = true;
      }
      catch (IOException e)
      {
         iLaunchedOkay = false;
      }
      catch (InterruptedException e)
      {
         iLaunchedOkay = false;
      }
      return (iLaunchedOkay);
   }
   private static void getAvailableOutput (BufferedReader outputReader, StringBuffer outputBuffer)
   {
      // Reads chunks of at most 1024 chars and stops as soon as ready() is false, so it never
      // blocks; a partial line can be left for the next poll.
      char[] inputCharArray = new char [1024];
      try
      {
         while (outputReader.ready ())
         {
            int charactersRead = outputReader.read (inputCharArray, 0, inputCharArray.length);
            if (charactersRead > 0)
            {
               if (outputBuffer != null)
               {
                  synchronized (outputBuffer)
                  {
                     outputBuffer.append (inputCharArray, 0, charactersRead);
                  }
               }
            }
         }
      }
      catch (IOException e)
      {
         // A read failure is recorded inside the captured text, surrounded by blank lines, rather
         // than thrown.
         if (outputBuffer != null)
         {
            synchronized (outputBuffer)
            {
               outputBuffer.append ("\n\n" + e.toString() + "\n\n");
            }
         }
      }
   }
   private void getAvailableOutput ()
   {
      getAvailableOutput (myProcessOutputReader, myProcessOutput);
      getAvailableOutput (myProcessStdErrOutputReader, myProcessStdErrOutput);
   }
   public boolean running ()
   {
      boolean isRunning;
      synchronized (this)
      {
         isRunning = iAmRunning;
      }
      return (isRunning);
   }
   private String read (StringBuffer stringBuffer)
   {
      String outputString;
      synchronized (stringBuffer)
      {
         outputString = stringBuffer.toString();
         // Deletes exactly the length taken, inside the same lock, so text that the collector
         // thread appends afterwards stays for the next call.
         stringBuffer.delete (0, outputString.length());
      }
      outputString = filterOutput (outputString);
      return (outputString);
   }
   private static String readLine (StringBuffer stringBuffer)
   {
      // Group 1 skips leading line breaks, group 2 is the line, and group 3 takes all the breaks
      // that follow, so empty lines are never returned. A last line with no break does not match
      // yet and stays buffered. For example, "\r\nabc\r\ndef" returns "abc" and leaves "def" after
      // deleting 2+3+2 chars.
      final String lineExpression = "([\n\r]*)([^\n\r]+)([\n\r]+).*";
      String[] matchArray;
      String outputString = null;
      synchronized (stringBuffer)
      {
         matchArray = AltString.match (stringBuffer.toString(), lineExpression);
         if (matchArray != null)
         {
            outputString = matchArray [2];
            // It's important to skip over the first set of end-of-line
            // characters as well since some can be a sequence of \r\n
            // while others might end each line of the file with a single
            // end-of-line \r character.
            stringBuffer.delete (0, matchArray[1].length() + matchArray[2].length() + matchArray[3].length());
         }
      }
      return (outputString);
   }
   public String read ()
   {
      return (read (myProcessOutput));
   }
   public String readStdErr ()
   {
      return (read (myProcessStdErrOutput));
   }
   public String getOutput ()
   {
      return read ();
   }
   public String getOutput (int timeoutInMilliseconds)
   {
      String rtn = "";
      String output;
      int pollInterval = 10;
      // Returns "" if nothing arrives in time; 100 ms gives ten polls 10 ms apart. A zero or
      // negative timeout returns "" at once without reading.
      while (timeoutInMilliseconds > 0)
      {
         output = read ();
         if (output.length () > 0)
         {
            rtn = output;
            break;
         }
         Utilities.sleep (pollInterval);
         timeoutInMilliseconds -= pollInterval;
      }
      return rtn;
   }
   public String readLine ()
   {
      return (readLine (myProcessOutput));
   }
   public String readLineStdErr ()
   {
      return (readLine (myProcessStdErrOutput));
   }
   private String filterOutput (String line)
   {
      if (outputLineFilter == null)
      {
         // Do nothing: no output filter set.
         return line;
      }
      String newLine = "";
      // Each kept line gets a "\n" appended, so the result ends with a newline even when the raw
      // text did not; a line ending in "\r" keeps it.
      String[] lineArray = line.split ("\n");
      for (int i = 0; i < lineArray.length; i++)
      {
         if (lineArray[i].startsWith (outputLineFilter))
         {
            newLine += lineArray[i] + "\n";
         }
      }
      return newLine;
   }
   public void setOutputFilter (String lineFilter)
   {
      outputLineFilter = lineFilter;
   }
   public boolean write (String inputString)
   {
      boolean write_ok = true;
      try
      {
         myProcessInputWriter.write (inputString);
         // Flushed at once so the child sees the input without waiting for the buffer to fill.
         myProcessInputWriter.flush ();
      }
      catch (IOException e)
      {
         write_ok = false;
      }
      return (write_ok);
   }
   public int exitValue ()
   {
      int exitValue;
      // Gives -1 while the command still runs, and when no process exists, either before
      // launch() or after destroy().
      exitValue = -1;
      try
      {
         if (myProcess != null)
         {
            exitValue = myProcess.exitValue();
         }
      }
      catch (IllegalThreadStateException e)
      {
         // Ignore; -1 is returned.
      }
      return (exitValue);
   }
   public void destroy ()
   {
      if (myProcess != null)
      {
         myProcess.destroy ();
         // destroy() only asks the process to stop, so this waits about one second at most for the
         // collector thread to notice the exit.
         long timeLimit = System.currentTimeMillis () + 1000;
         // Allow up to 1 second for process termination.
         while (running() && (System.currentTimeMillis () < timeLimit))
         {
            Utilities.sleep (1);
         }
         if (running ())
         {
            throw new IllegalStateException ("INTERNAL ERROR: still running after destroy");
         }
         // Once these are null, exitValue() returns -1, and read() and readLine() have no buffer
         // to work on, so they must not be called after destroy().
         myProcess = null;
         myProcessOutputReader = null;
         myProcessStdErrOutputReader = null;
         myProcessStdErrOutput = null;
         myProcessOutput = null;
      }
   }
   private static String arrayToString (String[] stringArray)
   {
      // Needs at least one element: the first starts the text and each later one follows after a
      // single space.
      StringBuffer stringBuffer = new StringBuffer (stringArray[0]);
      for (int i = 1; i < stringArray.length; i++)
      {
         stringBuffer.append (" " + stringArray [i]);
      }
      return (stringBuffer.toString());
   }
   private class LauncherThread extends Thread
   {
      public void run ()
      {
         // Announces the start under the Launcher's monitor so that the wait in launch() wakes up.
         synchronized (Launcher.this)
         {
            iAmRunning = true;
            Launcher.this.notifyAll ();
         }
         while (iAmRunning)
         {
            getAvailableOutput ();
            try
            {
               // Process.exitValue() throws IllegalThreadStateException while the process is
               // alive, which makes this a non-blocking check for exit.
               myProcess.exitValue ();
               // process is done.
               synchronized (Launcher.this)
               {
                  iAmRunning = false;
                  iHaveRun = true;
                  // Now, read everything remaining from output
                  getAvailableOutput ();
               }
               return;
            }
            catch (IllegalThreadStateException e)
            {
               // No. Go on.
               Utilities.sleep (10);
            }
         }
      }
   }
}
