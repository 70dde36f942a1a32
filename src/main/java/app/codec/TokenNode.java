/*
 * Child node whose only stored value is its kind; writing it emits that value and nothing of the
 * parent link.
 */
package app.codec;

import java.io.IOException;

/** A child of a {@link TreeNode}; its value is the node kind. */
public class TokenNode extends ValueHolder {
    protected final TreeNode parent;

    public TokenNode(TreeNode parent, IntSource kind) {
        super(kind);
        this.parent = parent;
    }

    public void writeTo(ByteSink sink) throws IOException {
        writeValue(sink);
    }
}
