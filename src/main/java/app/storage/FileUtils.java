/*
 * Static helpers for the storage layer: copying a file through file channels, reading a stream as
 * UTF-8 text, decrypting a stored file into a Storage object, closing streams quietly, and making
 * sure a file exists under a named subfolder. loadStorage chains the others: it opens the file,
 * wraps it in the crypto library's cipher stream keyed by the given context, reads all of it with
 * readText and parses the text. It closes both streams through closeQuietly however it ends.
 * copyFile and closeQuietly swallow their failures, while loadStorage and getOrCreateFile throw
 * them.
 */
package app.storage;

import com.rensatec.bbvasecuresharing.Storage;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import com.cybenor.blocks.util.MessageUtil;

public class FileUtils {

  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
  }

  public static void copyFile(File src, File dst) {
    FileInputStream inStream = null;
    FileOutputStream outStream = null;

    try {
      inStream = new FileInputStream(src);
      outStream = new FileOutputStream(dst);

      FileChannel inChannel = inStream.getChannel();
      FileChannel outChannel = outStream.getChannel();
      // Copies from position 0 up to the source size as read at this moment.
      inChannel.transferTo(0L, inChannel.size(), outChannel);

      inStream.close();
      outStream.close();
    } catch (Exception e) {
      e.getMessage();
    } finally {
      closeQuietly(inStream);
      closeQuietly(outStream);
    }
  }

  public static String readText(InputStream inputStream) throws IOException {
    byte[] buffer = new byte[1024];
    int length = 0;
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    while ((length = inputStream.read(buffer)) != -1) {
      byteArrayOutputStream.write(buffer, 0, length);
    }
    return byteArrayOutputStream.toString("UTF-8");
  }

  public static Storage loadStorage(File file, Crypto crypto, String fileContext) throws Exception {
    InputStream in = null;
    FileInputStream fileIn = null;
    try {
      // An empty file holds nothing saved yet, so a new Storage is returned without touching the
      // crypto layer.
      if (file.length() == 0) {
        return new Storage();
      }
      fileIn = new FileInputStream(file);
      in = crypto.getCipherInputStream(fileIn, Entity.create(fileContext));
      return Storage.fromRaw(readText(in));
    } catch (CryptoInitializationException | KeyChainException | NativeGCMCipherException e) {
      e.getMessage();
      throw new SecurityException();
    } catch (Exception e) {
      e.getMessage();
      throw new Exception();
    } finally {
      // Closing both covers the case where the cipher stream was never created.
      closeQuietly(in);
      closeQuietly(fileIn);
    }
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        e.getMessage();
      }
    }
  }

  public static File getOrCreateFile(File folder, String root, String fileName) throws IOException {
    // For example, folder /data/files with root notes gives /data/files/notes.
    File rootFolder = new File(MessageUtil.concat(new StringBuilder().append(folder), File.separator, root));
    File file = new File(rootFolder, fileName);
    if (!file.exists()) {
      if (!rootFolder.exists()) {
        if (!rootFolder.mkdirs()) {
          throw new IOException();
        }
      }
      // createNewFile returns false if the file already appeared, and that case also throws.
      if (!file.createNewFile()) {
        throw new IOException();
      }
    }
    return file;
  }
}
