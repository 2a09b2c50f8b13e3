/*
 * Exercises AltFile, a path helper built around an owner file. Relative paths resolve against the
 * owner's directory, and path text is normalised to forward slashes with single-dot segments
 * dropped. Cygwin drive paths convert in both directions. Small file and folder operations report
 * the failures tested here as false, null or an empty array. The file tests run inside a JUnit
 * temporary directory.
 */
package com.torrazo.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AltFileTest
{
   /**
    * JUnit creates this directory before each test and removes it afterwards.
    */
   @TempDir
   Path tempDir;

   @Test
   void resolvesPathsAgainstTheOwnersDirectory ()
   {
      // The relative path is resolved against the owner's directory /p/, giving /p/out/x.hex,
      // while the relative form is kept as given.
      AltFile file = new AltFile ("/p/design.sof", "out/x.hex");
      assertEquals ("/p/out/x.hex", file.getAbsolutePath ());
      assertEquals ("out/x.hex", file.getRelativePath ());
      assertEquals ("x.hex", file.getName ());
      // A resolved path does not move to a new owner.
      file.setOwnerPath ("/q/other.sof");
      assertEquals ("/p/out/x.hex", file.getAbsolutePath ());
      // After the owner moves to /q/, the relative form falls back to the full path, since
      // /p/out/x.hex no longer lies under the owner's directory.
      assertEquals ("/p/out/x.hex", file.getRelativePath ());

      // Without an owner a relative path is pending until one is set.
      AltFile pending = new AltFile (new File ("/q/a.txt"));
      assertEquals ("/q/a.txt", pending.getRelativePath ());
      // Backslashes are turned into forward slashes when the path is set.
      pending.setFilePath ("out\\y.hex");
      // With no owner path yet there is nothing to resolve against, so the absolute path stays
      // null until setOwnerPath supplies one.
      assertNull (pending.getAbsolutePath ());
      assertEquals ("out/y.hex", pending.getRelativePath ());
      pending.setOwnerPath ("/p/design.sof");
      assertEquals ("/p/out/y.hex", pending.getAbsolutePath ());

      // A path outside the owner's directory stays absolute, one inside loses the directory
      // prefix, and a null owner returns the path unchanged.
      assertEquals ("/c/y", AltFile.getRelativePath ("/p/design.sof", "/c/y"));
      assertEquals ("out/x.hex", AltFile.getRelativePath ("/p/design.sof", "/p/out/x.hex"));
      assertEquals ("x", AltFile.getRelativePath (null, "x"));
      assertEquals ("/p/out/x.hex", AltFile.getAbsolutePath ("/p/design.sof", "out/x.hex"));
      // append resolves the second path against the first path's directory; an absolute second
      // path replaces it, with its "./" removed.
      assertEquals ("/p/r/s.hex", AltFile.append ("/p/q.sof", "r/s.hex"));
      assertEquals ("/c/y", AltFile.append ("/p/q.sof", "/c/./y"));
   }

   @Test
   void cleansPathText ()
   {
      // Only "." segments are removed, including a trailing one; a trailing slash survives and
      // ".." is left in place.
      assertEquals ("/a/b", AltFile.getCanonicalPath ("/a/./b/."));
      assertEquals ("/a/b", AltFile.getCanonicalPath ("/a/b/."));
      assertEquals ("/a/b/", AltFile.getCanonicalPath ("/a/././b/"));
      assertEquals ("/a/../b", AltFile.getCanonicalPath ("/a/../b"));
      // A relative path gets the current working directory in front, and getCwd evidently ends in
      // a slash, since "r/s" is appended directly.
      assertEquals (AltFile.getCwd () + "r/s", AltFile.getCanonicalPath ("r/./s"));
      assertNull (AltFile.getCanonicalPath (null));
      // Resolving "." against /p/x.sof gives the owner's directory without a trailing slash.
      assertEquals ("/p", new AltFile ("/p/x.sof", ".").getAbsolutePath ());

      // getDirectory keeps the trailing slash and treats a path ending in one as a directory
      // already, while getParent of that path steps up a level; a bare name has an empty parent.
      assertEquals ("/a/b/", AltFile.getDirectory ("/a/b/c.txt"));
      assertEquals ("/a/b/", AltFile.getDirectory ("/a/b/"));
      assertEquals ("/a/", AltFile.getParent ("/a/b/"));
      assertEquals ("", AltFile.getParent ("x"));
      // getName ignores a trailing slash; getBaseName drops only the last extension, and a name
      // starting with a dot keeps it.
      assertEquals ("b", AltFile.getName ("/a/b/"));
      assertEquals ("x.tar", AltFile.getBaseName ("/a/x.tar.gz"));
      assertEquals (".cfg", AltFile.getBaseName (".cfg"));

      // Runs of slashes collapse to one, except a leading pair, which keeps a server-style path
      // intact.
      assertEquals ("a/b/c", AltFile.goodSlash ("a\\b//c"));
      assertEquals ("//srv/a", AltFile.goodSlash ("\\\\srv\\a"));
      // localSlash converts to the platform separator instead of a forward slash.
      assertEquals ("a" + File.separator + "b", AltFile.localSlash ("a\\b"));
      assertTrue (AltFile.isAbsolute ("/x"));
      // A drive letter counts as absolute only when a slash follows the colon.
      assertTrue (AltFile.isAbsolute ("c:/x"));
      assertFalse (AltFile.isAbsolute ("c:x"));
   }

   @Test
   void convertsCygwinPaths ()
   {
      // The drive letter is lower-cased under /cygdrive/, backslashes become slashes, and a
      // trailing slash is dropped; the Utilities wrapper gives the same result.
      assertEquals ("/cygdrive/c/work/c++", AltFile.cygwinPath ("C:\\work\\c++"));
      assertEquals ("/cygdrive/c/work/c++", Utilities.getCygdrivePath ("C:\\work\\c++"));
      assertEquals ("/cygdrive/c", AltFile.cygwinPath ("c:/"));
      assertEquals ("/a/b", AltFile.cygwinPath ("/a/b/"));
      // The reverse turns /cygdrive/c/... back into c:/..., but a bare /cygdrive/c comes back as
      // is.
      assertEquals ("c:/work/c++", AltFile.uncygwinPath ("/cygdrive/c/work/c++"));
      assertEquals ("/cygdrive/c", AltFile.uncygwinPath ("/cygdrive/c"));
   }

   @Test
   void readsAndWritesFilesAndFolders () throws Exception
   {
      // The temporary directory in forward-slash form with a trailing slash, so every path below
      // is built by plain concatenation.
      String dir = AltFile.goodSlash (tempDir.toString ()) + "/";
      String text = dir + "a/x.txt";
      // Given a file path, ensureDirectory creates its parent folder, here a/.
      assertTrue (AltFile.ensureDirectory (text));
      assertTrue (AltFile.isExistingDirectory (dir + "a"));
      assertTrue (AltFile.writeFile (text, "one\n"));
      assertEquals ("one\n", AltFile.readFile (text));
      assertTrue (AltFile.isExistingFile (text));
      // A directory does not count as an existing file.
      assertFalse (AltFile.isExistingFile (dir + "a"));

      // An unchanged write leaves the file alone.
      new File (text).setLastModified (1000000000000L);
      // The time stamp set just above stays unchanged after writing the same text.
      AltFile.writeFileX (text, "one\n");
      assertEquals (1000000000000L, new File (text).lastModified ());
      assertTrue (AltFile.appendFile (text, "two\n"));
      assertArrayEquals ("one\ntwo\n".getBytes (), AltFile.readFileBytes (text));

      assertTrue (AltFile.ensureDirectory (dir + "b/"));
      // Copying into a directory path keeps the source's name, giving b/x.txt.
      assertTrue (AltFile.copyFile (text, dir + "b/"));
      assertEquals ("one\ntwo\n", AltFile.readFile (dir + "b/x.txt"));
      // Bytes that are no text copy unchanged.
      byte[] image = { (byte) 0xff, 0, (byte) 0x80, 10 };
      // These bytes are written with Files.write, so the only AltFile step under test is the copy.
      Files.write (tempDir.resolve ("b/image.bin"), image);
      assertTrue (AltFile.copyFile (dir + "b/image.bin", dir + "b/copy.bin"));
      assertArrayEquals (image, AltFile.readFileBytes (dir + "b/copy.bin"));
      // Failures come back as false or null: a missing source, a directory as the write target,
      // and a missing file to read.
      assertFalse (AltFile.copyFile (dir + "missing", dir + "b/"));
      assertFalse (AltFile.writeFile (dir + "b", "not a file"));
      assertNull (AltFile.readFile (dir + "missing"));
      assertNull (AltFile.readFileBytes (dir + "missing"));

      // readDirectory returns full paths with a slash after each folder, and the order is not
      // relied on, hence the sort; a missing folder gives an empty array rather than null.
      String[] entries = AltFile.readDirectory (dir);
      Arrays.sort (entries);
      assertArrayEquals (new String[] { dir + "a/", dir + "b/" }, entries);
      assertArrayEquals (new String[] { dir + "a/x.txt" }, AltFile.readDirectory (dir + "a"));
      assertEquals (0, AltFile.readDirectory (dir + "missing").length);
      // deleteDirectory removes a folder that still holds x.txt.
      assertTrue (AltFile.deleteDirectory (dir + "a"));
      assertFalse (AltFile.isExistingDirectory (dir + "a"));
   }
}
