package app.storage;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileLock;

import com.cybenor.blocks.util.MessageUtil;

/**
 * Writes an encrypted file through a ".bak" copy. openOutput moves the old file aside, then
 * commit keeps the new content or discard puts the old one back.
 */
public class EncryptedFileWriter {

  public final File file;
  public final File backupFile;
  public final Crypto crypto;

  public FileOutputStream stream;
  public OutputStream cipherStream;
  public FileLock lock;

  public EncryptedFileWriter(Crypto crypto, File file) {
    this.file = file;
    // For "data/store" the backup is "data/store.bak".
    this.backupFile = new File(file.getPath() + ".bak");
    this.crypto = crypto;
  }

  /**
   * The file can only be read back with an Entity built from the same secretContext.
   */
  public OutputStream openOutput(String secretContext) throws IOException {
    if (file.exists()) {
      // Keep the current file as a backup while the new content is written
      if (!backupFile.exists()) {
        if (!file.renameTo(backupFile)) {
          MessageUtil.newBuilder("Couldn't rename file ").append(file).append(" to backup file ").append(
              backupFile).toString();
        }
      } else {
        // A leftover backup means an earlier write never finished, so the backup is kept and the
        // current file is dropped.
        file.delete();
      }
    }

    try {
      stream = new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      // Create the missing parent directories and try again
      File parent = file.getParentFile();
      if (!parent.mkdirs()) {
        throw new IOException(
            MessageUtil.newBuilder("Couldn't create directory ").append(file).toString());
      }

      try {
        stream = new FileOutputStream(file);
      } catch (FileNotFoundException e2) {
        throw new IOException(MessageUtil.newBuilder("Couldn't create ").append(file).toString());
      }
    }

    try {
      // Blocks until an exclusive lock on the whole file is held. It is released only in
      // commit or discard.
      lock = stream.getChannel().lock();

      cipherStream = crypto.getCipherOutputStream(stream, Entity.create(secretContext));
    } catch (KeyChainException | CryptoInitializationException e) {
      // Closing the file stream also closes its channel, which releases the lock.
      FileUtils.closeQuietly(stream);
      throw new IOException("Couldn't create crypto outPutStream");
    }

    // The caller must end with commit or discard, which release the lock and close this
    // stream.
    return cipherStream;
  }

  /**
   * Drops the written file and puts the backup back in its place.
   */
  public void discard() {
    if (stream != null) {
      // Attempt to sync the file to disk.
      try {
        stream.getFD().sync();
      } catch (IOException e) {
      }
      // The lock is released before the cipher stream is closed.
      if (lock != null && lock.isValid()) {
        try {
          lock.release();
        } catch (IOException e) {
          e.getMessage();
        }
      }
      FileUtils.closeQuietly(cipherStream);
      file.delete();
      // If no backup exists, the file is simply gone after this.
      backupFile.renameTo(file);
    }
  }

  /**
   * Keeps the written file and deletes the backup.
   */
  public void commit() {
    if (stream != null) {
      // Attempt to sync the file to disk.
      try {
        stream.getFD().sync();
      } catch (IOException e) {
      }
      if (lock != null && lock.isValid()) {
        try {
          lock.release();
        } catch (IOException e) {
          e.getMessage();
        }
      }
      FileUtils.closeQuietly(cipherStream);
      backupFile.delete();
    }
  }
}
