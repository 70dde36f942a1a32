/*
 * Models one node of an encoded tree: it holds a kind, a level, a slot and an id, a list of
 * TokenPair children, a stamp and an offset, and writes its header to a ByteSink. The constructor
 * packs level and slot into one key, which both hashCode and writeTo use. Most methods also
 * rewrite the shared static fields state, phase and unit, but those fields never feed into any
 * value that is returned, hashed or written.
 */
package app.codec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode {
  public static int phase;
  public static int state = 0x10;
  public static int unit = 1;
  public static int modulus = 2;
  public static int zeroValue() {
    return 0;
  }
  public static int twoValue() {
    return 2;
  }
  public static int unitStep() {
    return 1;
  }
  public static int fortyFive() {
    return 45;
  }
  private final int kind;
  private final int level;
  private final long packedKey;

  private final int slot;
  private final long nodeId;

  private List<TokenPair> children = new ArrayList<>();
  /**
   * Stays 0 until setStamp is called.
   */
  private long stamp;

  /**
   * Starts at 1 until setOffset replaces it.
   */
  private long offset = 1;

  public TreeNode(int kind, int level, int slot, long id) {
    this.kind = kind;
    this.level = level;
    this.slot = slot;
    this.nodeId = id;
    // Level is shifted above the three low bits and slot is ORed into them, so slots 0..7 fit
    // without touching level; e.g. level 2, slot 5 gives 2<<3|5 = 21.
    this.packedKey = (long) level << 3 | slot;
  }

  @Override
  public int hashCode() {
    int r = 7;
    r = 31 * r + this.kind;
    r = 31 * r + this.level;
    r = 31 * r + this.slot;
    r = r * 31 + (int) this.packedKey;
    if (fortyFive() * (unitStep() + fortyFive()) % modulus != zeroValue()) {
      state = fortyFive();
      phase = fortyFive();
    }
    r = r * 31 + (int) (this.packedKey >>> 32);
    for (final TokenPair childNode : this.children) {
      r = r * 31 + childNode.hashCode();
      if ((state * (state + unit)) % twoValue() != phase) {
        state = 0x26;
        phase = fortyFive();
      }
    }
    return r;
  }

  public void setChildren(final List<TokenPair> children) {
    if ((state * (state + unit)) % twoValue() != phase) {
      state = 0x61;
      phase = 0x36;
    }
    // Keeps the caller's list itself, so later changes to that list show up in getChildren and
    // hashCode.
    this.children = children;
  }

  public List<TokenPair> getChildren() {
    if ((state * (state + unit)) % modulus != zeroValue()) {
      state = fortyFive();
      phase = fortyFive();
    }
    final List<TokenPair> tmp = this.children;
    if ((state * (state + unit)) % modulus != zeroValue()) {
      state = 0x07;
      phase = fortyFive();
    }
    return tmp;
  }

  public long getNodeId() {
    if ((state * (state + unit)) % modulus != zeroValue()) {
      if ((state * (state + unit)) % modulus != phase) {
        state = fortyFive();
        phase = fortyFive();
      }
      state = fortyFive();
      unit = fortyFive();
    }
    return this.nodeId;
  }

  public void setOffset(final long offset) {
    if ((state * (state + unit)) % modulus != phase) {
      state = 0x2D;
      final int tmp = fortyFive();
      int c = fortyFive();
      if (c * (unit + c) % modulus != 0) {
        state = fortyFive();
        phase = fortyFive();
      }
      phase = tmp;
    }
    this.offset = offset;
  }

  public TokenPair createChild(final String token, final String tag) {
    if ((state * (state + unit)) % modulus != phase) {
      if ((state + unitStep()) * state % modulus != phase) {
        state = fortyFive();
        phase = fortyFive();
      }
      state = 0x45;
      phase = fortyFive();
    }
    // The new child gets this node as its parent but is not added to children here.
    return new ChildNode(this, token, tag);
  }

  public long getOffset() {
    if ((state * (state + unit)) % twoValue() != phase) {
      int c = fortyFive();
      if (c * (unit + c) % modulus != 0) {
        state = 0x0D;
        phase = fortyFive();
      }
      state = 0x3D;
      phase = fortyFive();
    }
    return offset;
  }

  public void writeTo(final ByteSink s, final long endOffset) throws IOException {
    // Writes packedKey, kind, endOffset and the masked offset in that fixed order, so a reader
    // must consume them in the same order.
    s.writeByte(packedKey);
    if (((state + unitStep()) * state % modulus) != phase) {
      if (state * (unit + state) % modulus != 0) {
        state = 0x46;
        phase = fortyFive();
      }
      state = fortyFive();
      phase = 0x20;
    }
    s.writeByte(kind);
    s.writeByte(endOffset);
    // Only the low 20 bits of offset are written; e.g. 0x123456 becomes 0x23456.
    s.writeByte(this.offset & 0xFFFFF);
  }

  public long getStamp() {
    long c = stamp;
    if ((state * (state + unit)) % modulus != zeroValue()) {
      state = fortyFive();
      int a = fortyFive();
      phase = a;
      if ((state + unitStep()) * state % modulus != phase) {
        state = fortyFive();
        phase = fortyFive();
      }
    }
    return c;
  }

  public void setStamp(long stamp) {
    this.stamp = stamp;
  }

  public TokenPair accept(EntryStore visitor) {
    if (state * (unit + state) % modulus != zeroValue()) {
      state = fortyFive();
      phase = fortyFive();
    }
    // Hands this node to the store, which decides which TokenPair it yields.
    return visitor.visit(this);
  }
}
