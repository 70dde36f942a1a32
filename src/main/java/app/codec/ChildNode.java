package app.codec;

/** The child {@link TreeNode#createChild} makes. */
public class ChildNode extends TokenPair {
    public ChildNode(TreeNode parent, String token, String tag) {
        super(parent, token, tag);
    }
}
