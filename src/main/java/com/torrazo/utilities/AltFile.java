package com.torrazo.utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

/**
 * Example: owner "/p/design.sof" with path "out/x.hex" gives the absolute path "/p/out/x.hex" and
 * the relative path "out/x.hex". Relative paths resolve against the directory holding the owner,
 * not against the owner itself.
 */
public class AltFile
{
   // A file path is kept together with the path of its "owner".  A relative
   // file path is resolved against the owner's directory, so the owner and
   // the path can be set in either order.  If the path is relative and no
   // owner is set yet, the path is held as pending until an owner is set;
   // until then there is no absolute path.  An absolute path needs no owner.
   // The absolute path is stored and the relative path is derived only when
   // it's retrieved.
   private String ownerPath = null;
   private String absolutePath = null;
   private String pendingFilePath = null;
   public AltFile (String newOwner, String newPath)
   {
      // If the user passes us a null for the owner, we'll assume the current
      // working directory as the owner.
      if (newOwner == null)
      {
         // getCwd() ends with "/", so getDirectory() keeps it whole and relative paths land in the
         // working directory.
         newOwner = getCwd();
      }
      setOwnerPath (newOwner);
      setFilePath (newPath);
   }
   /**
    * Any failure is swallowed and leaves both paths null. The path is stored as absolute with no
    * owner, so getRelativePath() returns it whole.
    */
   public AltFile (File file)
   {
      try
      {
         String absolutePath = file.getAbsolutePath ();
         absolutePath = getCanonicalPath (absolutePath);
         setOwnerPath (null);
         setFilePath (absolutePath);
      }
      catch (Exception e)
      {
      }
   }
   /**
    * A null owner clears only the owner and keeps the resolved absolute path. A new owner resolves
    * a pending path, but a path that is already resolved does not move to the new owner.
    */
   public void setOwnerPath (String owner)
   {
      if (owner == null)
      {
         ownerPath = null;
      }
      else
      {
         owner = goodSlash (owner);
         owner = getCanonicalPath (owner);
         ownerPath = owner;
         if (pendingFilePath != null)
         {
            setFilePath (pendingFilePath);
         }
      }
   }
   public String getOwnerPath ()
   {
      return ownerPath;
   }
   // This method comes in two flavors - (1) set the file path before the
   // owner path has been set or (2) set the file path after the owner
   // path.  In case (1), we can't do anything with the path yet other
   // than save it.  It will automatically be used when the owner is set.
   // In case (2) we now have an owner so save the current path and remember
   // to clear the pending file path (in case they set the owner again).
   // An absolute path is handled as in case (2) even without an owner.
   public void setFilePath (String path)
   {
      String goodPath = goodSlash (path);
      // Absolute paths skip the pending state because append() ignores the owner for them.
      if ((ownerPath == null) && ! isAbsolute (goodPath))
      {
         // Case (1)
         absolutePath = null;
         pendingFilePath = goodPath;
      }
      else
      {
         // Case (2)
         absolutePath = append (ownerPath, goodPath);
         absolutePath = getCanonicalPath (absolutePath);
         // Cleared so that a later setOwnerPath() does not resolve an older path over this one.
         pendingFilePath = null;
      }
   }
   public String getAbsolutePath ()
   {
      return (absolutePath);
   }
   public String getRelativePath ()
   {
      String relativePath = absolutePath;
      if (ownerPath != null)
      {
         String ownerDirectory = getDirectory (ownerPath);
         // This is a plain text prefix test, and a file outside the owner's directory keeps its
         // absolute path. With owner "/a/x.sof", "/a/b/y" gives "b/y" and "/c/y" stays "/c/y".
         if (absolutePath.startsWith (ownerDirectory))
         {
            relativePath = absolutePath.substring (ownerDirectory.length());
         }
      }
      else if (absolutePath == null)
      {
         // With no owner, a path that is still pending is returned as it was given.
         relativePath = pendingFilePath;
      }
      return relativePath;
   }
   public String getName ()
   {
      return (getName (getAbsolutePath ()));
   }
   public static String getCwd ()
   {
      File testFile = new File ("./");
      String testCwd = null;
      try
      {
         testCwd = testFile.getCanonicalPath ();
         // The trailing "/" makes getDirectory() and append() treat the result as a directory.
         testCwd = testCwd + "/";
      }
      catch (IOException e)
      {
      }
      // If the lookup fails, testCwd is still null and null is returned.
      return (goodSlash (testCwd));
   }
   public static String getDirectory (String path)
   {
      // Get the directory part of the canonical form of a path, including
      // the trailing slash.  Returns null for a null path.
      String directory;
      if (path == null)
      {
         directory = null;
      }
      else
      {
         path = goodSlash (path);
         path = getCanonicalPath (path);
         path = goodSlash (path);
         // Example: "/a/b/c.txt" gives "/a/b/", and "/a/b/" gives itself because the trailing
         // slash is kept. A relative path is first made absolute against the working directory.
         int lastSlash = path.lastIndexOf ("/");
         if (lastSlash < 0)
         {
            directory = null;
         }
         else
         {
            directory = path.substring (0, lastSlash+1);
         }
      }
      return (directory);
   }
   public static String getParent (String path)
   {
      // Get the parent directory of a path.
      path = stripTrailingSlash (path);
      int lastSlash = path.lastIndexOf ("/");
      // A path with no slash gives "" because lastSlash is -1. Both "/a/b/" and "/a/b" give "/a/".
      return (path.substring (0, lastSlash+1));
   }
   public static String getBaseName (String path)
   {
      String baseName = getName (path);
      int lastDot = baseName.lastIndexOf (".");
      // The test is greater than zero so a leading dot is not taken as an extension: ".cfg" stays
      // ".cfg", and "x.tar.gz" gives "x.tar".
      if (lastDot > 0)
      {
         baseName = baseName.substring (0, lastDot);
      }
      return (baseName);
   }
   public static String getName (String path)
   {
      // Get the last component of a path, ignoring a trailing slash.
      path = stripTrailingSlash (path);
      int lastSlash = path.lastIndexOf ("/");
      // Example: "/a/b/" gives "b". A path with no slash is returned whole.
      return (path.substring (lastSlash+1));
   }
   public static String goodSlash (String path)
   {
      // Changes all slashes to "/" and doesn't allow two slashes to
      // appear together (except for the "//" at the beginning that on
      // some systems indicates the leading path is a net reference
      // and not a local directory).
      if (path != null)
      {
         // The regex "\\\\" matches a single backslash.
         path = path.replaceAll ("\\\\", "/");
         boolean foundLeadingSlashSlash = path.startsWith ("//");
         // This also shrinks a leading "//" to "/", which the next step puts back. A path starting
         // with two backslashes, such as \\srv\a, becomes "//srv/a", and "a//b" becomes "a/b".
         path = path.replaceAll ("\\/+", "\\/");
         if (foundLeadingSlashSlash)
         {
            path = "/" + path;
         }
      }
      return (path);
   }
   private static String ensureDirectorySlash (String path)
   {
      // If the given path exists and is a directory, then make sure it
      // ends with a slash.
      path = goodSlash (path);
      if (isExistingDirectory (path))
      {
         if (! path.endsWith ("/"))
         {
            path = path + "/";
         }
      }
      return (path);
   }
   private static String stripTrailingSlash (String path)
   {
      // Remove a trailing "/".
      path = goodSlash (path);
      if (path.endsWith ("/"))
      {
         path = path.substring (0, path.length()-1);
      }
      return (path);
   }
   public static String localSlash (String path)
   {
      // Change all slashes to the local system slash.
      path = goodSlash (path);
      String systemSlash = File.separator;
      if (systemSlash.equals ("\\"))
      {
         // The backslash is doubled because in a replaceAll() replacement a backslash escapes the
         // next character.
         systemSlash = "\\\\";
      }
      path = path.replaceAll ("\\/", systemSlash);
      return (path);
   }
   public static String cygwinPath (String pathname)
   {
      // Produce the Cygwin UNIX representation of a Windows path name.
      // Knows enough to translate pathnames starting with a letter,
      // then a colon, then a slash (e.g. "c:/") into "/cygdrive/" plus
      // the lowercase one-character drive name plus the rest of the path.
      // For example:
      //    C:\work\c++ -> /cygdrive/c/work/c++
      //
      pathname = goodSlash (pathname);
      if (pathname.matches ("^[a-zA-Z]:/.*$"))
      {
         char driveName = pathname.charAt (0);
         if (driveName >= 'A' && driveName <= 'Z')
         {
            driveName = (char)((driveName - 'A') + 'a');
         }
         // The slash after the colon is kept. "C:/x/" gives "/cygdrive/c/x", and "c:/" gives
         // "/cygdrive/c" once the trailing slash is stripped.
         String path = pathname.substring (2);
         path = "/cygdrive/" + driveName + path;
         pathname = path;
      }
      pathname = stripTrailingSlash (pathname);
      return (pathname);
   }
   public static String uncygwinPath (String pathname)
   {
      // Convert Cygwin-style path names into Windows path names.
      //
      pathname = goodSlash (pathname);
      // The pattern needs a "/" after the drive letter, so "/cygdrive/c" on its own comes back
      // unchanged.
      String path = AltString.matchFirst (pathname, "^/cygdrive/[a-zA-Z](/.*)$");
      if (path != null)
      {
         // "/cygdrive/" is ten characters, so index 10 holds the drive letter: "/cygdrive/d/x"
         // gives "d:/x".
         char driveName = pathname.charAt (10);
         path = driveName + ":" + path;
         pathname = path;
      }
      return (pathname);
   }
   public static String getCanonicalPath (String path)
   {
      // Make a path absolute (relative paths are taken relative to the
      // current working directory), use only "/" as separator and remove
      // "/." references.  A trailing slash is kept.  Returns null for a
      // null path or on any error.
      //
      String canonicalPath;
      if (path == null)
      {
         canonicalPath = null;
      }
      else try
      {
         // Fix all slashes and remember whether there was a trailing slash.
         path = goodSlash (path);
         boolean isDirectory = path.endsWith ("/");
         // Relative paths are joined to getCwd(), which already ends in "/". Only "." segments are
         // removed; ".." segments stay.
         if (! isAbsolute (path))
         {
            path = getCwd() + path;
         }
         path = goodSlash (path);
         // Remove the "/." references, both at the end and inside the path.
         canonicalPath = path;
         String endbackReferenceString = "/\\.";
         String backReferenceString = endbackReferenceString + "/";
         while (canonicalPath.endsWith ("/."))
         {
            canonicalPath = canonicalPath.substring (0, canonicalPath.length()-2);
         }
         // The replacement repeats because replaceAll() resumes after each match and misses
         // overlapping ones. "/a/././b" gives "/a/./b" on the first pass and "/a/b" on the second.
         while (canonicalPath.matches (".*" + backReferenceString + ".*"))
         {
            canonicalPath = canonicalPath.replaceAll (backReferenceString, "/");
         }
         if (! canonicalPath.endsWith ("/"))
         {
            if (isDirectory)
            {
               canonicalPath = canonicalPath + "/";
            }
         }
      }
      catch (Exception ex)
      {
         canonicalPath = null;
      }
      return (canonicalPath);
   }
   public static boolean isAbsolute (String path)
   {
      // Determine whether or not the path is absolute: it starts with a
      // slash or with a drive letter, a colon and a slash.
      //
      boolean isAbsolute = false;
      // The path must not be null, and its backslashes must already be turned into "/". "c:x" has
      // no slash after the colon, so it counts as relative.
      if (path.startsWith ("/"))
      {
         isAbsolute = true;
      }
      // Next look for a drive-letter reference.
      else if (path.matches ("^[a-zA-Z]:\\/.*$"))
      {
         isAbsolute = true;
      }
      return (isAbsolute);
   }
   public static String append (String ownerPath, String path)
   {
      // Append a relative or absolute path to an owner path.  If the
      // incoming path is relative, then use the owner's directory to
      // make it absolute.
      String combinedPath = null;
      if (isAbsolute (path))
      {
         combinedPath = getCanonicalPath (path);
      }
      else
      {
         // This uses the owner's directory, not the owner: owner "/p/q.sof" with "r/s.hex" gives
         // "/p/r/s.hex".
         String fileDirectory = AltFile.getDirectory (ownerPath);
         combinedPath = fileDirectory + path;
      }
      // Now we must make sure we have a good canonical path to return.
      combinedPath = getCanonicalPath (combinedPath);
      combinedPath = goodSlash (combinedPath);
      return (combinedPath);
   }
   public static String getRelativePath (String ownerPath, String filePath)
   {
      // Return the path of filePath relative to the directory of ownerPath.
      // Without an owner, filePath is returned unchanged.
      String relativePath;
      if (ownerPath == null)
      {
         relativePath = filePath;
      }
      else
      {
         AltFile fileName = new AltFile (ownerPath, filePath);
         relativePath = fileName.getRelativePath ();
      }
      return (relativePath);
   }
   public static String getAbsolutePath (String ownerPath, String filePath)
   {
      // Given an ownerPath and a filePath (which may be absolute or
      // relative), return a string handled by getAbsolutePath() on an
      // AltFile object constructed through the two-argument constructor.
      AltFile fileName = new AltFile (ownerPath, filePath);
      String absolutePath = fileName.getAbsolutePath ();
      return (absolutePath);
   }
   public static boolean isExistingFile (String path)
   {
      boolean exists;
      if (path == null)
      {
         exists = false;
      }
      else
      {
         exists = (new File(path)).isFile();
      }
      return exists;
   }
   public static boolean isExistingDirectory (String path)
   {
      boolean exists;
      if (path == null)
      {
         exists = false;
      }
      else
      {
         exists = (new File(path)).isDirectory();
      }
      return exists;
   }
   public static Date getModifiedDate (String filename)
   {
      File file = new File (filename);
      // File.lastModified() gives 0 for a missing file, so that case yields time zero of the
      // epoch.
      long javaTime = file.lastModified();
      return (new Date(javaTime));
   }
   public static String[] readDirectory (String directoryName)
   {
      // Get a list of the objects in the given directory.
      String[] objectNameArray;
      // The slash makes getDirectory() keep the directory itself, so the listed names resolve
      // inside it rather than in its parent.
      directoryName = ensureDirectorySlash (directoryName);
      File directoryFile = new File (directoryName);
      if (directoryFile.isDirectory())
      {
         objectNameArray = directoryFile.list();
         if (objectNameArray == null)
         {
            // The directory could not be listed, e.g. for lack of read permission.
            objectNameArray = new String[0];
         }
         for (int i = 0; i < objectNameArray.length; i++)
         {
            // Entries are returned as absolute paths, and subdirectories get a trailing "/".
            objectNameArray[i] = ensureDirectorySlash (getAbsolutePath (directoryName, objectNameArray[i]));
         }
      }
      else
      {
         objectNameArray = new String[0];
      }
      return objectNameArray;
   }
   public static boolean deleteFile (String filename)
   {
      File file = new File (filename);
      return (file.delete());
   }
   public static boolean deleteDirectory (String directoryName)
   {
      // Remove a directory, after first deleting the contents.
      if (isExistingDirectory (directoryName))
      {
         // Children are deleted first because File.delete() fails on a non-empty directory. The
         // return value reflects only the final delete.
         String[] objectNameArray = readDirectory (directoryName);
         for (int i = 0; i < objectNameArray.length; i++)
         {
            deleteDirectory (objectNameArray[i]);
         }
      }
      return deleteFile (directoryName);
   }
   public static boolean ensureDirectory (String path)
   {
      // Only the directory part is created. "/a/b/c.txt" creates "/a/b/", and "/a/b" without a
      // trailing slash creates only "/a/". Returns true when the directory already exists.
      String directory = getDirectory (path);
      boolean createdDirectory = true;
      File fileInstance = new File (directory);
      if (! fileInstance.isDirectory())
      {
         createdDirectory = fileInstance.mkdirs();
      }
      return (createdDirectory);
   }
   public static String readFile (String filename)
   {
      // This method reads an entire file into a string, or returns
      // null if the file doesn't exist or any other error occurs.
      //
      String fileString = null;
      byte[] fileBytes = readFileBytes (filename);
      if (fileBytes != null)
      {
         // Bytes are decoded with the platform default charset.
         fileString = new String (fileBytes);
      }
      return (fileString);
   }
   public static byte[] readFileBytes (String filename)
   {
      // This method reads an entire file into a byte array, or returns
      // null if an error occurs.
      //
      File file = new File (filename);
      // The buffer is sized from the file length at this moment. A missing file has length 0, then
      // fails to open, so null is returned.
      byte[] fileBytes = new byte [(int) file.length()];
      try
      {
         FileInputStream inputStream = new FileInputStream (file);
         inputStream.read (fileBytes);
         inputStream.close ();
      }
      catch (Exception e)
      {
         // Technically, we should look for the file instead of assuming
         // if there was an error that it does not exist.  But if we
         // get an I/O error trying to read the file, who knows where
         // the file did or did not exist before the I/O error - so it
         // all seems the same.
         fileBytes = null;
      }
      return (fileBytes);
   }
   public static boolean writeFile (String filename, String fileContents)
   {
      boolean wroteFile = false;
      try
      {
         writeFileX (filename, fileContents);
         wroteFile = true;
      }
      catch (Exception e)
      {
         // Callers who want to know what happened can use writeFileX(),
         // which throws the exception.
      }
      return (wroteFile);
   }
   public static void writeFileX (String filename, String fileContents) throws IOException
   {
      // Write the fileContents to the named file.  Check to see if the
      // file was supposed to be the same as the new string.  If so, do
      // not write the file and don't upset anyone's make dependencies.
      //
      String currentContents = readFile (filename);
      // A missing file reads as null, so it is always written. An unchanged file is not rewritten
      // and keeps its modification time.
      if (! fileContents.equals (currentContents))
      {
         sharedWriteX (filename, fileContents, false);
      }
   }
   public static boolean appendFile (String filename, String fileContents)
   {
      boolean wroteFile = false;
      try
      {
         appendFileX (filename, fileContents);
         wroteFile = true;
      }
      catch (Exception e)
      {
         // Callers who want to know what happened can use appendFileX(),
         // which throws the exception.
      }
      return (wroteFile);
   }
   public static void appendFileX (String filename, String fileContents) throws IOException
   {
      // Append the fileContents to the named file.
      //
      sharedWriteX (filename, fileContents, true);
   }
   private static void sharedWriteX (String filename, String fileContents, boolean append) throws IOException
   {
      File file = new File (filename);
      BufferedWriter fileOut = null;
      try
      {
         // With append false the file is truncated. The finally block closes the writer, which
         // also flushes it. Text is encoded with the default charset.
         fileOut = new BufferedWriter (new FileWriter (file, append));
         fileOut.write (fileContents);
      }
      finally
      {
         if (fileOut != null)
         {
            fileOut.close ();
         }
      }
   }
   public static boolean copyFile (String inputFilename, String outputFilename)
   {
      boolean copied = false;
      // If the output filename ends with a slash, then we are being asked
      // to copy the input file to the given directory and use the
      // existing filename in the target directory.
      if (outputFilename.endsWith ("/"))
      {
         String inputName = AltFile.getName (inputFilename);
         outputFilename = outputFilename + inputName;
      }
      // The copy goes byte for byte, so a binary image is not changed by a charset, and an
      // identical target is left untouched.
      byte[] fileBytes = readFileBytes (inputFilename);
      if (fileBytes == null)
      {
         copied = false;
      }
      else if (Arrays.equals (fileBytes, readFileBytes (outputFilename)))
      {
         copied = true;
      }
      else
      {
         try
         {
            FileOutputStream outputStream = new FileOutputStream (outputFilename);
            outputStream.write (fileBytes);
            outputStream.close ();
            copied = true;
         }
         catch (IOException e)
         {
            copied = false;
         }
      }
      return copied;
   }
}
