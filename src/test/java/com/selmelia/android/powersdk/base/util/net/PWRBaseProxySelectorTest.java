/*
 * Checks ProxyStore, which keeps proxy entries by host and looks them up by domain, and checks
 * that PWRBaseProxySelector returns the stored proxy for a matching URI and null otherwise.
 */
package com.selmelia.android.powersdk.base.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;



import com.selmelia.android.powersdk.base.util.net.PWRBaseProxySelector.ProxyStore;
import com.selmelia.android.powersdk.component.util.PWRContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.net.Proxy;

@RunWith(RobolectricTestRunner.class)
public class PWRBaseProxySelectorTest {

    @Test
    public void storeKeepsOneEntryPerHostAndTheSelectorRoutesByIt() throws Exception {
        PWRContextUtil.init(RuntimeEnvironment.getApplication(), false);
        // Three puts leave two entries: a.lessons.example and c.lessons.example share one entry,
        // so the later port 8083 replaces 8081, and a full URL is reduced to its host.
        ProxyStore.put("a.lessons.example", "127.0.0.1", 8081);
        ProxyStore.put("http://b.example/x", "127.0.0.1", 8082);
        ProxyStore.put("c.lessons.example", "127.0.0.1", 8083);
        assertEquals(2, ProxyStore.get().length());
        assertEquals(8083, ProxyStore.get("x.lessons.example").getInt("port"));
        // Lookup ignores case: "B.example" finds the entry put as b.example.
        assertEquals(8082, ProxyStore.get("B.example").getInt("port"));

        PWRBaseProxySelector selector = new PWRBaseProxySelector();
        List<Proxy> proxies = selector.select(URI.create("http://d.lessons.example/page"));
        assertEquals(new InetSocketAddress("127.0.0.1", 8083), proxies.get(0).address());
        // An unmatched URI gives null, not an empty list.
        assertNull(selector.select(URI.create("http://other.example/")));

        // Removing by the shared domain drops the lessons.example entry and leaves only b.example.
        ProxyStore.remove("lessons.example");
        assertNull(ProxyStore.get("c.lessons.example"));
        assertEquals(1, ProxyStore.get().length());
    }
}
