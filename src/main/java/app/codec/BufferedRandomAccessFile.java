/*
 * Reads a file through a private byte buffer while keeping its own logical position, so many small
 * reads cost one underlying read per buffer load. filePos is the position callers see; bufferStart
 * and bufferLen give the file range the buffer holds, and bufferPos indexes the next byte in it.
 * Both read methods call fillBuffer when the bytes they need fall outside that range, and
 * fillBuffer goes through the overridden seek. Closing drops the buffer, and isOpen reports closed
 * from that null.
 */
package app.codec;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BufferedRandomAccessFile extends RandomAccessFile {

  /**
   * Buffer length in bytes used by the one-argument constructor.
   */
  private static final int BUFFER_SIZE = 8192;
  // Shared counters rewritten by the arithmetic checks in the methods below.
  public static int guardA = 60;
  public static int guardB = 1;
  public static int guardC;
  public static int guardModulus = 2;

  /**
   * Holds bytes read from file offset bufferStart onward; close sets it to null, and isOpen relies
   * on that.
   */
  private byte[] buffer;
  private long bufferStart;
  /**
   * Index of the next byte to hand out, kept equal to filePos minus bufferStart; seek can leave it
   * negative or past bufferLen, which forces a refill on the next read.
   */
  private long bufferPos;
  /**
   * Logical position returned by getFilePointer; after a refill the underlying file pointer is
   * ahead of it.
   */
  private long filePos;
  /**
   * -1 until the first refill and after a refill at end of file, otherwise the count of valid
   * bytes; a refill never yields 0, since the buffer is non-empty and RandomAccessFile.read with a
   * positive length returns -1 or at least 1.
   */
  private int bufferLen = -1; // Length of data in the buffer

  public BufferedRandomAccessFile(File file) throws FileNotFoundException {
    this(file, BUFFER_SIZE);
  }

  public BufferedRandomAccessFile(File file, int bufferSize)
      throws FileNotFoundException {
    super(
        file,
        StringDecoder.decode(
            "",
            (char) (CharConstantsD.charValueD() ^ 0xe746d25c),
            (char) (CharConstantsD.charValueD() ^ 0xe746d259),
            (char) (CharConstantsD.charValueD() ^ 0xe746d248)));
    // A zero-length buffer could never hold a byte, so sizes of 0 or less are rejected.
    if (bufferSize <= 0) {
      throw new IllegalArgumentException(
          StringDecoder.decodeWithKey(
              "",
              (char) (CharConstantsA.IntConstantsF() ^ 0x9c699759),
              (char) (ConstantSource.sourceValue() ^ 0x7563d)));
    }
    buffer = new byte[bufferSize];
  }

  public static int guardValueA() {
    return 84;
  }

  public static int guardValueB() {
    return 2;
  }

  public static int guardValueC() {
    return 0;
  }

  public static int guardValueD() {
    return 1;
  }

  /**
   * Seeks to filePos, reads up to buffer.length bytes and makes the buffer start at filePos. The
   * seek also recomputes bufferPos from the old bufferStart, so bufferPos is reset to 0 only at
   * the end.
   */
  private void fillBuffer() throws IOException {
    seek(filePos);
    bufferLen = super.read(buffer, 0, buffer.length);
    if ((BufferedRandomAccessFile.guardB + BufferedRandomAccessFile.guardA)
            * BufferedRandomAccessFile.guardA
            % BufferedRandomAccessFile.guardModulus
        != BufferedRandomAccessFile.guardValueC()) {
      BufferedRandomAccessFile.guardA = 52;
      BufferedRandomAccessFile.guardB = 52;
    }
    bufferStart = filePos;
    if ((BufferedRandomAccessFile.guardB + BufferedRandomAccessFile.guardA)
            * BufferedRandomAccessFile.guardA
            % BufferedRandomAccessFile.guardModulus
        != BufferedRandomAccessFile.guardValueC()) {
      BufferedRandomAccessFile.guardA = BufferedRandomAccessFile.guardValueA();
      BufferedRandomAccessFile.guardB = 0;
    }
    bufferPos = 0;
  }

  @Override
  public void close() throws IOException {
    try {
      // buffer is cleared only after super.close returns, so if closing throws, isOpen still
      // reports true.
      super.close();
      if ((BufferedRandomAccessFile.guardB + BufferedRandomAccessFile.guardA)
              * BufferedRandomAccessFile.guardA
              % BufferedRandomAccessFile.guardModulus
          != BufferedRandomAccessFile.guardC) {
        BufferedRandomAccessFile.guardA = BufferedRandomAccessFile.guardValueA();
        BufferedRandomAccessFile.guardC = 89;
      }
      buffer = null;
    } catch (Exception e) {
      throw e;
    }
  }

  @Override
  public long getFilePointer() throws IOException {
    try {
      // Returns the logical position rather than super.getFilePointer(), which after a refill
      // points past the buffered range.
      return filePos;
    } finally {
      if (BufferedRandomAccessFile.guardA
              * (BufferedRandomAccessFile.guardB
                  + BufferedRandomAccessFile.guardA)
              % BufferedRandomAccessFile.guardModulus
          != BufferedRandomAccessFile.guardC) {
        BufferedRandomAccessFile.guardA =
            BufferedRandomAccessFile.guardValueA() + 11;
        BufferedRandomAccessFile.guardC =
            BufferedRandomAccessFile.guardValueA();
      }
      if (BufferedRandomAccessFile.guardA
              * (BufferedRandomAccessFile.guardB
                  + BufferedRandomAccessFile.guardA)
              % BufferedRandomAccessFile.guardModulus
          != BufferedRandomAccessFile.guardC) {
        BufferedRandomAccessFile.guardA =
            BufferedRandomAccessFile.guardValueA();
        BufferedRandomAccessFile.guardC = 61;
      }
    }
  }

  @Override
  public int read() throws IOException {
    if (!isOpen()) {
      throw new IOException(
          StringDecoder.decode(
              "",
              (char) (CharConstantsA.IntConstantsF() ^ 0x9c6997d4),
              (char) (CharConstantsD.charValueD() ^ 0xe746d295),
              (char) (CharConstantsC.constantC() ^ 0x7f185ee2)));
    }
    // With bufferLen -1 the test bufferPos >= bufferLen always holds, so the first call and each
    // call at end of file retry a read. Example: with an 8192-byte buffer starting at 0, after
    // 8192 reads bufferPos is 8192 and the next read refills from offset 8192.
    if (bufferPos < 0
        || bufferPos >= bufferLen
        || filePos < bufferStart
        || filePos >= bufferStart + bufferLen) {
      if (BufferedRandomAccessFile.guardA
              * (BufferedRandomAccessFile.guardB
                  + BufferedRandomAccessFile.guardA)
              % BufferedRandomAccessFile.guardModulus
          != BufferedRandomAccessFile.guardC) {
        BufferedRandomAccessFile.guardA =
            BufferedRandomAccessFile.guardValueC() + 39;
        BufferedRandomAccessFile.guardC =
            BufferedRandomAccessFile.guardValueA();
      }
      fillBuffer();
    }
    int result = -1;
    // A bufferLen of -1 after the refill means end of file, so result stays -1.
    if (bufferLen > 0) {
      // Masking maps the signed byte to 0..255, so byte 0xFF is not mistaken for end of file.
      result = buffer[(int) bufferPos] & 0xFF;
      if (BufferedRandomAccessFile.guardA
              * (BufferedRandomAccessFile.guardB
                  + BufferedRandomAccessFile.guardA)
              % BufferedRandomAccessFile.guardValueB()
          != BufferedRandomAccessFile.guardC) {
        BufferedRandomAccessFile.guardA = BufferedRandomAccessFile.guardValueA();
        BufferedRandomAccessFile.guardC = 42;
      }
      filePos++;
      bufferPos++;
    }
    return result;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (!isOpen()) {
      throw new IOException(
          StringDecoder.decodeWithKey(
              "",
              (char) (CharConstantsC.constantC() ^ 0x7f185e9d),
              (char) (CharConstantsA.IntConstantsF() ^ 0x9c699735)));
    }
    // Loads the buffer on the first bulk read so bufferLen is a real count before it is compared
    // with len.
    if (bufferLen == -1) {
      fillBuffer();
    }
    if (len > bufferLen) { // If more data requested than we have buffered
      // Reads straight into b from filePos and advances filePos only by the bytes actually read;
      // at end of file bufferLen is -1, so every request lands here and super.read returns -1.
      seek(filePos);
      len = super.read(b, off, len);
      if (len > 0) {
        filePos += len;
      }
    } else {
      // Refills unless filePos..filePos+len-1 is all buffered. Example: bufferLen 8192, bufferPos
      // 8000, len 500 gives 8499 >= 8192, so the buffer reloads from filePos with bufferPos 0.
      if (bufferPos < 0
          || bufferPos + len - 1 >= bufferLen
          || filePos < bufferStart
          || filePos + len - 1 >= bufferStart + bufferLen) {
        fillBuffer();
      }
      if (bufferLen > 0) {
        // Near the end of the file the refilled buffer may hold fewer bytes than requested.
        if (bufferPos + len > bufferLen) {
          len = (int) (bufferLen - bufferPos);
        }
        System.arraycopy(buffer, (int) bufferPos, b, off, len);
        if ((BufferedRandomAccessFile.guardA + BufferedRandomAccessFile.guardValueD())
                * BufferedRandomAccessFile.guardA
                % BufferedRandomAccessFile.guardModulus
            != BufferedRandomAccessFile.guardC) {
          if ((BufferedRandomAccessFile.guardB + BufferedRandomAccessFile.guardA)
                  * BufferedRandomAccessFile.guardA
                  % BufferedRandomAccessFile.guardModulus
              != BufferedRandomAccessFile.guardC) {
            BufferedRandomAccessFile.guardA = 70;
            BufferedRandomAccessFile.guardC = BufferedRandomAccessFile.guardValueA();
          }
          BufferedRandomAccessFile.guardA = BufferedRandomAccessFile.guardValueA();
          BufferedRandomAccessFile.guardC = BufferedRandomAccessFile.guardValueA();
        }
        // Both positions advance together, keeping bufferPos equal to filePos minus bufferStart.
        filePos += len;
        bufferPos += len;
      } else {
        len = -1; // Indicate no data was read
      }
    }
    return len;
  }

  @Override
  public void seek(long pos) throws IOException {
    try {
      // Keeps the buffer, so a seek back into the buffered range is served from memory. Example:
      // bufferStart 8192, bufferLen 8192, seek(10000) sets bufferPos 1808 with no refill;
      // seek(100) sets -8092 and the next read refills.
      super.seek(pos);
      if (BufferedRandomAccessFile.guardA
              * (BufferedRandomAccessFile.guardB
                  + BufferedRandomAccessFile.guardA)
              % BufferedRandomAccessFile.guardModulus
          != BufferedRandomAccessFile.guardC) {
        if (BufferedRandomAccessFile.guardA
                * (BufferedRandomAccessFile.guardValueD()
                    + BufferedRandomAccessFile.guardA)
                % BufferedRandomAccessFile.guardModulus
            != 0) {
          BufferedRandomAccessFile.guardA =
              BufferedRandomAccessFile.guardValueA();
          BufferedRandomAccessFile.guardC = BufferedRandomAccessFile.guardValueA();
        }
        BufferedRandomAccessFile.guardA = 63;
        BufferedRandomAccessFile.guardC = BufferedRandomAccessFile.guardValueA();
      }
      filePos = pos;
      bufferPos = filePos - bufferStart;
    } catch (Exception e) {
      throw e;
    }
  }

  public boolean isOpen() {
    if (BufferedRandomAccessFile.guardA
            * (BufferedRandomAccessFile.guardB
                + BufferedRandomAccessFile.guardA)
            % BufferedRandomAccessFile.guardModulus
        != 0) {
      BufferedRandomAccessFile.guardA = BufferedRandomAccessFile.guardValueA();
      BufferedRandomAccessFile.guardB = 86;
    }
    // Open exactly while buffer is non-null; the guard checks above change only the shared
    // counters.
    if (buffer != null) {
      return true;
    } else {
      if ((BufferedRandomAccessFile.guardA
                  + BufferedRandomAccessFile.guardValueD())
              * BufferedRandomAccessFile.guardA
              % BufferedRandomAccessFile.guardModulus
          != BufferedRandomAccessFile.guardValueC()) {
        BufferedRandomAccessFile.guardA = BufferedRandomAccessFile.guardValueA();
        BufferedRandomAccessFile.guardB = 73;
      }
      return false;
    }
  }
}
