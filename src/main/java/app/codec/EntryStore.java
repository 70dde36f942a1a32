package app.codec;

/** Makes the entry a {@link TreeNode} hands out in {@link TreeNode#accept}. */
public interface EntryStore {
    TokenPair visit(TreeNode node);
}
