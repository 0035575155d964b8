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

    private Map<String, List<Proxy>> proxMap = new ConcurrentHashMap<>();

    public PWRBaseProxySelector() {
        JSONArray JSONArray = ProxyStore.get();
        if (JSONArray != null && JSONArray.length() > 0) {
            try {
                for (int i = 0; i < JSONArray.length(); i++) {
                    JSONObject json = (JSONObject) JSONArray.get(i);

                    List<Proxy> proxyList = new ArrayList<Proxy>();
                    proxyList.add(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(json.getString("ip"), json.getInt("port"))));

                    proxMap.put(json.getString("host"), proxyList);
                }
            } catch (Exception e) {
                PWRLogUtil.error(e);
            }
        }
    }

    public List<Proxy> select(final URI uri) {
        List<Proxy> proxys = proxMap.get(formatHost(uri.getHost()));
        return proxys;
    }

    public void connectFailed(final URI uri, final SocketAddress sa, final IOException ioe) {
    }

    public static String formatHost(String s) {
        if (s != null) {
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
                JSONObject JSONObject = new JSONObject();

                JSONArray JSONArray = ProxyStore.get();
                if (JSONArray == null) {
                    JSONArray = new JSONArray();
                }

                JSONObject.put("host", s);
                JSONObject.put("ip", ip);
                JSONObject.put("port", port);

                JSONArray.put(JSONObject);

                PWRDataUtil.setData("Proxy_Store", JSONArray.toString());
            } catch (JSONException e) {
                PWRLogUtil.error(e);
            }
        }

        public static JSONArray get() {
            String JSONArray = PWRDataUtil.getData("Proxy_Store");
            try {
                return PwrJsonUtil.parseJsonArray(JSONArray);
            } catch (JSONException e) {
                // 不处理
            }
            return null;
        }

        public static JSONObject get(String s) {
            s = PWRBaseProxySelector.formatHost(s);

            try {
                JSONArray JSONArray = ProxyStore.get();
                if (JSONArray != null && JSONArray.length() > 0) {
                    for (int i = 0; i < JSONArray.length(); i++) {
                        JSONObject json = (JSONObject) JSONArray.get(i);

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
                JSONArray JSONArray = ProxyStore.get();
                if (JSONArray != null && JSONArray.length() > 0) {
                    JSONArray jr = new JSONArray();

                    for (int i = 0; i < JSONArray.length(); i++) {
                        JSONObject json = (JSONObject) JSONArray.get(i);

                        if (!json.getString("host").equals(s)) {
                            jr.put(json);
                        }
                    }

                    PWRDataUtil.setData("Proxy_Store", jr.toString());
                }
            } catch (JSONException e) {
                PWRLogUtil.error(e);
            }
        }
    }
}
