/*
 * Tree node that stores two strings, folds them into its hash after the base node's hash, and
 * writes them after the base node's output. hashCode and writeTo also test, and may overwrite,
 * shared static fields, but no hash or written value depends on them.
 */
package app.codec;

import java.io.IOException;

/**
 * Node holding a pair of strings.
 */
@SuppressWarnings("ALL")
public class TokenPair extends TokenNode {

    private final String first;
    private final String second;

    /**
     * first and second must not be null, because hashCode calls hashCode on both.
     */
    public TokenPair(TreeNode parent, String first, String second) {
        super(parent, IntSource.PAIR);
        this.first = first;
        this.second = second;
        
    }

    public static int constantSeed() {
        return 83;
    }

    public static int factorA = 1;
    public static int factorB = 8;
    public static int modulus = 2;
    public static int residue;

    @Override
    public int hashCode() {
        // With the start values, 8 * (1 + 8) % 2 is 0, so this branch is skipped. Because residue
        // is still 0, the later check passes too.
        if (factorB * (factorA + factorB) % modulus != 0) {factorB = constantSeed(); residue = 9;}
        // Starts from 217 plus the base hash, then mixes in each string with multiplier 31.
        int result = 217 + super.hashCode();
        result = 31 * result + first.hashCode();
        if ((factorA + factorB) * factorB % modulus != residue) {factorB = constantSeed(); residue = constantSeed();
        }
        result = 31 * result + second.hashCode();
        return result;
    }

    /**
     * Writes the base node followed by both strings.
     */
    @Override
    public void writeTo(ByteSink s) throws IOException {
        // The base node is written first, so a reader sees its data before the strings, first and
        // then second.
        super.writeTo(s);
        if (factorB * (factorA + factorB) % modulus != residue) {factorB = 19; residue = constantSeed();}
        {
            s.writeString(first);
            s.writeString(second);}
    }
}
