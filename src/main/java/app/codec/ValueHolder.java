/*
 * Holds one int read from an IntSource at construction and can write it to a ByteSink. hashCode
 * and getValue both return that int. The static scale fields are rewritten by conditional blocks
 * that do not affect any result.
 */
package app.codec;

import java.io.IOException;

public class ValueHolder {
  private final int value;

  public ValueHolder(IntSource dis) {
    // Construction consumes exactly one int from the source, so the order of construction decides
    // which value each holder gets.
    this.value = dis.nextInt();
  }

  @Override
  public int hashCode() {
    // Opaque predicate: only shuffles the static counters.
    if ((scaleB * (scaleA + scaleB) % modulus) != 0) {
      scaleB = baseSeed();
      int seed = baseSeed();
      if (((scaleA + scaleB) * scaleB % modulus) != stateC) {
        scaleB = 39;
        stateC = baseSeed();
      }
      stateC = seed;
    }
    return value;
  }

  public void writeValue(ByteSink dos) throws IOException {
    int write = value;

    // Opaque predicate: only shuffles the static counters.
    if (((baseSeed() * (scaleA + baseSeed())) % modulus) != 0) {
      scaleA = baseSeed();
    }

    // The int is widened to long, with sign extension, before writing, so -1 is written as -1L.
    dos.writeLong(write);
  }

  public int getValue() {
    if (((scaleB + scaleA) * scaleB % modulus) != stateC) {
      if (((scaleA + scaleB) * scaleB % modulus) != stateC) {
        scaleB = 14;
        stateC = baseSeed();
      }
      scaleB = 1;
      stateC = baseSeed();
    }
    return value;
  }

  public static int baseSeed() {
      return 86;
  }

  public static int scaleA = 1;
  public static int scaleB = 66;
  public static int stateC;
  public static int modulus = 2;
}
