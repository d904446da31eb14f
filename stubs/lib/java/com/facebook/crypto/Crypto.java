// Stand-in for Facebook Conceal's com.facebook.crypto.Crypto (Conceal's crypto is native code for
// phones and cannot run here; see README, Stand-ins). Real authenticated encryption with
// javax.crypto AES/GCM. Written data: version byte, config id byte, IV, ciphertext, GCM tag; the
// two header bytes and the entity's name are authenticated with the data.
package com.facebook.crypto;

import com.facebook.crypto.cipher.NativeGCMCipherException;
import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

  private static final byte VERSION = 1;

  private final KeyChain keyChain;
  private final CryptoConfig config;

  public Crypto(KeyChain keyChain, CryptoConfig config) {
    this.keyChain = keyChain;
    this.config = config;
  }

  public byte[] encrypt(byte[] plainTextBytes, Entity entity)
      throws KeyChainException, CryptoInitializationException, IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    OutputStream cipherOut = getCipherOutputStream(out, entity);
    cipherOut.write(plainTextBytes);
    cipherOut.close();
    return out.toByteArray();
  }

  public byte[] decrypt(byte[] cipherTextBytes, Entity entity)
      throws KeyChainException, CryptoInitializationException, IOException {
    return getCipherInputStream(new ByteArrayInputStream(cipherTextBytes), entity).readAllBytes();
  }

  /** The tag is written when the returned stream is closed, which also closes cipherStream. */
  public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
      throws IOException, CryptoInitializationException, KeyChainException {
    byte[] header = {VERSION, config.cipherId};
    byte[] iv = keyChain.getNewIV();
    final Cipher cipher = initCipher(Cipher.ENCRYPT_MODE, header, iv, entity);
    cipherStream.write(header);
    cipherStream.write(iv);
    return new FilterOutputStream(cipherStream) {
      private boolean closed;

      @Override public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
      }

      @Override public void write(byte[] b, int off, int len) throws IOException {
        byte[] part = cipher.update(b, off, len);
        if (part != null) {
          out.write(part);
        }
      }

      @Override public void close() throws IOException {
        if (closed) {
          return;
        }
        closed = true;
        try {
          out.write(cipher.doFinal());
        } catch (GeneralSecurityException e) {
          throw new IOException(e);
        } finally {
          out.close();
        }
      }
    };
  }

  /**
   * Reads the header and IV at once; the data is checked against its tag on the first read, which
   * throws NativeGCMCipherException when the tag does not match.
   */
  public InputStream getCipherInputStream(final InputStream cipherStream, Entity entity)
      throws IOException, CryptoInitializationException, KeyChainException {
    byte[] header = readFully(cipherStream, 2);
    if (header[0] != VERSION || header[1] != config.cipherId) {
      throw new IOException("Unexpected crypto version or config: " + header[0] + "/" + header[1]);
    }
    byte[] iv = readFully(cipherStream, config.ivLength);
    final Cipher cipher = initCipher(Cipher.DECRYPT_MODE, header, iv, entity);
    return new InputStream() {
      private InputStream plain;

      private InputStream plain() throws IOException {
        if (plain == null) {
          try {
            // Unlike Conceal, whose GCM input stream decrypts as it reads and checks the tag when
            // the data ends, this stub reads and checks all remaining cipher data on the first
            // read. The whole plaintext is therefore held in memory, and a bad tag fails before
            // any byte is returned.
            plain = new ByteArrayInputStream(cipher.doFinal(cipherStream.readAllBytes()));
          } catch (AEADBadTagException e) {
            throw new NativeGCMCipherException("GCM tag does not match", e);
          } catch (GeneralSecurityException e) {
            throw new IOException(e);
          }
        }
        return plain;
      }

      @Override public int read() throws IOException {
        return plain().read();
      }

      @Override public int read(byte[] b, int off, int len) throws IOException {
        return plain().read(b, off, len);
      }

      @Override public void close() throws IOException {
        cipherStream.close();
      }
    };
  }

  private Cipher initCipher(int mode, byte[] header, byte[] iv, Entity entity)
      throws KeyChainException, CryptoInitializationException {
    byte[] key = keyChain.getCipherKey();
    if (key == null || key.length != config.keyLength) {
      throw new KeyChainException("Key should be " + config.keyLength + " bytes long but is "
          + (key == null ? 0 : key.length));
    }
    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(config.tagLength * 8, iv));
      cipher.updateAAD(header);
      cipher.updateAAD(entity.bytes);
      return cipher;
    } catch (GeneralSecurityException e) {
      throw new CryptoInitializationException(e);
    }
  }

  private static byte[] readFully(InputStream in, int length) throws IOException {
    byte[] bytes = in.readNBytes(length);
    if (bytes.length != length) {
      throw new EOFException("Cipher data ends before its header");
    }
    return bytes;
  }
}
