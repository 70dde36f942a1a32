package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection.UninstallResult;

import org.junit.Test;

public class SecureElementTest {
    static class MemoryStore implements BlockStore {
        byte[][] pages;

        @Override public BlockData read() { return new BlockData(pages, null); }
        @Override public boolean write(byte[][] blocks) { pages = blocks; return true; }
        @Override public void clear() { pages = null; }
    }

    private final MemoryStore store = new MemoryStore();
    private final int[] changes = new int[1];

    private SeosSecureElementConnection connect(SeosFileSystemManager manager) {
        SeosSecureElementConnection c = new SeosSecureElementConnection(manager, store);
        c.registerListener(() -> changes[0]++);
        return c;
    }

    @Test
    public void pagesSurviveCloseAndReopen() {
        SeosFileSystemManager manager = new SeosFileSystemManager(PagedFileTest.keys());
        SeosSecureElementConnection connection = connect(manager);
        connection.open();
        assertTrue(connection.isConnectionOpen());
        assertThrows(IllegalStateException.class, connection::open);
        manager.selectFileSystem().writeByte((short) 0, (short) 5, (byte) 42);
        connection.close();
        assertEquals(1, changes[0]);
        assertEquals(42, store.pages[0][5]);
        assertThrows(IllegalStateException.class, connection::close);
        assertThrows(ApiException.class, () -> connection.select(new byte[]{1}));

        SeosFileSystemManager again = new SeosFileSystemManager(PagedFileTest.keys());
        connect(again).open();
        byte[] page = new byte[512];
        again.selectFileSystem().copyInto((short) 0, (short) 0, page);
        assertEquals(42, page[5]);
    }

    @Test
    public void aConnectionOpenedOnAnOpenChannelWritesItsPagesOnClose() {
        SeosFileSystemManager manager = new SeosFileSystemManager(PagedFileTest.keys());
        connect(manager).open();
        SeosSecureElementConnection second = connect(manager);
        second.open();
        manager.selectFileSystem().writeByte((short) 0, (short) 5, (byte) 42);
        second.close();
        assertEquals(42, store.pages[0][5]);
    }

    @Test
    public void uninstallClearsStoreAndNotifies() {
        SeosSecureElementConnection connection = connect(new SeosFileSystemManager(PagedFileTest.keys()));
        connection.open();
        connection.close();
        assertEquals(UninstallResult.OK, connection.uninstall(null));
        assertNull(store.pages);
        assertEquals(2, changes[0]);
    }
}
