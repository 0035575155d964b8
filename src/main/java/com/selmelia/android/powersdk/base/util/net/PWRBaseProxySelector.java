/*
 * Routes OkHttp requests through per-host HTTP proxies instead of the system ones. ProxyStore
 * keeps the table as a JSON array of host, ip and port objects in one string stored under
 * "Proxy_Store" through PWRDataUtil, and every put, get and remove re-reads that string. A
 * selector copies the table into a map when it is constructed, and select looks requests up there.
 * Hosts always pass through formatHost first, so stored keys and request hosts compare in the same
 * form.
 */
package com.selmelia.android.powersdk.base.util.net;

import com.selmelia.android.powersdk.base.util.PwrJsonUtil;
import com.selmelia.android.powersdk.component.log.PWRLogUtil;
import com.selmelia.android.powersdk.component.util.PWRDataUtil;
import com.selmelia.android.powersdk.base.util.UrlUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProxySelector，用于okhttp请求时设置代理，这里不需要使用系统的代理，使用自定义的
 */
public class PWRBaseProxySelector extends ProxySelector {

    /**
     * Maps a normalized host to a one-element list holding its HTTP proxy; the map is filled only
     * in the constructor.
     */
    private Map<String, List<Proxy>> proxyMap = new ConcurrentHashMap<>();

    public PWRBaseProxySelector() {
        JSONArray proxyArray = ProxyStore.get();
        if (proxyArray != null && proxyArray.length() > 0) {
            try {
                for (int i = 0; i < proxyArray.length(); i++) {
                    // A malformed entry stops the loop and is logged; entries read before it stay
                    // in the map, and a repeated host keeps its last entry.
                    JSONObject json = (JSONObject) proxyArray.get(i);

                    List<Proxy> proxyList = new ArrayList<Proxy>();
                    proxyList.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(json.getString("ip"), json.getInt("port"))));

                    proxyMap.put(json.getString("host"), proxyList);
                }
            } catch (Exception e) {
                PWRLogUtil.error(e);
            }
        }
    }

    public List<Proxy> select(final URI uri) {
        // Request hosts are normalized the same way as stored keys; a host with no entry gets the
        // map's null result.
        return proxyMap.get(formatHost(uri.getHost()));
    }

    /**
     * Failed proxy connections are ignored, and the map is not changed.
     */
    public void connectFailed(final URI uri, final SocketAddress sa, final IOException ioe) {
    }

    public static String formatHost(String s) {
        if (s != null) {
            // Any host containing this domain collapses to it, so all of its subdomains share one
            // entry; other hosts are reduced by UrlUtil.getJustDomain.
            if (s.contains("lessons.example")) {
                return "lessons.example";
            }
        }
        return UrlUtil.getJustDomain(s);
    }

    public static class ProxyStore {

        public static void put(String s, String ip, int port) {
            s = PWRBaseProxySelector.formatHost(s);

            // 删除
            ProxyStore.remove(s);

            try {
                // 添加
                JSONObject proxy = new JSONObject();

                // Reads the array already pruned by remove, so re-putting a host with a new port
                // replaces its entry instead of adding a second one.
                JSONArray proxyArray = ProxyStore.get();
                if (proxyArray == null) {
                    proxyArray = new JSONArray();
                }

                proxy.put("host", s);
                proxy.put("ip", ip);
                proxy.put("port", port);

                proxyArray.put(proxy);

                PWRDataUtil.setData("Proxy_Store", proxyArray.toString());
            } catch (JSONException e) {
                PWRLogUtil.error(e);
            }
        }

        public static JSONArray get() {
            String stored = PWRDataUtil.getData("Proxy_Store");
            try {
                // A JSONException from parsing yields null, so callers null-check the result.
                return PwrJsonUtil.parseJsonArray(stored);
            } catch (JSONException e) {
                // 不处理
            }
            return null;
        }

        public static JSONObject get(String s) {
            s = PWRBaseProxySelector.formatHost(s);

            try {
                JSONArray proxyArray = ProxyStore.get();
                if (proxyArray != null && proxyArray.length() > 0) {
                    for (int i = 0; i < proxyArray.length(); i++) {
                        JSONObject json = (JSONObject) proxyArray.get(i);

                        // The first matching entry is returned.
                        if (json.getString("host").equals(s)) {
                            return json;
                        }
                    }
                }
            } catch (JSONException e) {
                PWRLogUtil.error(e);
            }
            return null;
        }

        public static void remove(String s) {
            s = PWRBaseProxySelector.formatHost(s);

            try {
                JSONArray proxyArray = ProxyStore.get();
                if (proxyArray != null && proxyArray.length() > 0) {
                    // Rebuilds the array without the host and writes it back; an empty or
                    // unreadable store is left untouched.
                    JSONArray kept = new JSONArray();

                    for (int i = 0; i < proxyArray.length(); i++) {
                        JSONObject json = (JSONObject) proxyArray.get(i);

                        if (!json.getString("host").equals(s)) {
                            kept.put(json);
                        }
                    }

                    PWRDataUtil.setData("Proxy_Store", kept.toString());
                }
            } catch (JSONException e) {
                PWRLogUtil.error(e);
            }
        }
    }
}
