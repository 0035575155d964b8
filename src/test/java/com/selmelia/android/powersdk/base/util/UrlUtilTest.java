/*
 * Pins down UrlUtil's pure string handling of URLs, with no network involved. It covers extracting
 * domains and hosts, joining paths, appending and reading query parameters, and classifying
 * schemes and file suffixes. Each assertion pairs one input with the exact text expected, so the
 * cases serve as a reference for edge inputs: missing schemes, blank text, dots in directory
 * names, and suffixes that appear in the host or query.
 */
package com.selmelia.android.powersdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class UrlUtilTest {

    @Test
    public void domainsGetSchemeLowerCaseAndLoseTheirPath() {
        // The scheme defaults to http, the host is lower-cased, and both path and query are
        // dropped.
        assertEquals("http://www.a.com", UrlUtil.getDomain("WWW.A.com/x/y?z=1"));
        assertEquals("https://a.com", UrlUtil.getDomain("a.com?z=1", true));
        assertEquals("https://a.com", UrlUtil.getHttpsDomain("http://a.com/p"));
        assertEquals("http://a.com", UrlUtil.getHttpDomain("https://a.com"));
        // Scheme, port and path are all removed, and a blank input gives "" rather than null.
        assertEquals("a.com", UrlUtil.getJustDomain("https://A.com:8080/p"));
        assertEquals("a.com", UrlUtil.getJustDomain("a.com/p"));
        assertEquals("", UrlUtil.getJustDomain(" "));
        // getHost only strips the scheme, matched without regard to case, and keeps path and query
        // as written.
        assertEquals("a.com/p?q", UrlUtil.getHost("HTTPS://a.com/p?q"));
        // The base's path is replaced rather than appended to, and a leading slash on the relative
        // part is not doubled.
        assertEquals("http://a.com/p", UrlUtil.createUrl("a.com/x", "p"));
        assertEquals("http://a.com/p", UrlUtil.createUrl("a.com", "/p"));
        assertEquals("http://a.com", UrlUtil.createUrl("a.com", null));
    }

    @Test
    public void paramsAreAddedAfterTheRightSeparatorAndReadBack() {
        assertEquals("a?p=1", UrlUtil.addParams("a", "p=1"));
        // A trailing "?" is reused instead of doubled, and an existing query gets "&" before the
        // new parameter.
        assertEquals("a?p=1", UrlUtil.addParams("a?", "p=1"));
        assertEquals("a?x=2&p=1", UrlUtil.addParams("a?x=2", "p=1"));
        assertEquals("x=1&y", UrlUtil.getParamsString("http://a.com/?x=1&y"));
        assertEquals("", UrlUtil.getParamsString("http://a.com/"));
        Map<String, String> params = UrlUtil.getParams("http://a.com/?x=1&y&z=3");
        // "y" has no "=" and is left out, so only x and z remain.
        assertEquals(2, params.size());
        assertEquals("3", params.get("z"));
        assertNull(UrlUtil.getParamByKey("y", "http://a.com/?x=1&y"));
        // Only the first "=" separates key from value, so the "==" padding in the value survives.
        assertEquals("YQ==", UrlUtil.getParamByKey("t", "http://a.com/?t=YQ==&x=1"));
    }

    @Test
    public void pathsExtensionsAndSchemes() {
        assertEquals("/p/q.html", UrlUtil.getRelativeUrl("https://a.com/p/q.html?x=1"));
        assertEquals("p/q", UrlUtil.getRelativeUrl("p/q?x=1"));
        assertEquals("html", UrlUtil.getFileExt("https://a.com/p/q.html?x=1"));
        assertEquals("tar.gz", UrlUtil.getFileExt("f.tar.gz"));
        // The dot inside the directory "v1.2" is ignored because only the last path segment
        // counts; within that segment, "tar.gz" shows everything after the first dot is returned.
        assertEquals("pdf", UrlUtil.getFileExt("https://x.com/v1.2/doc.pdf"));
        assertTrue(UrlUtil.isHttps(" HTTPS://a.com"));
        assertFalse(UrlUtil.isHttp("https://a.com"));
        assertFalse(UrlUtil.isHttps(null));
        assertTrue(UrlUtil.matchSuffix("https://a.com/list.do?x"));
        assertTrue(UrlUtil.matchSuffix("https://a.com/p.html"));
        // A bare ".htm" fails; the next two show a matching suffix only counts in the path, not in
        // the host name or the query.
        assertFalse(UrlUtil.matchSuffix(".htm"));
        assertFalse(UrlUtil.matchSuffix("https://a.docs.com/app.js"));
        assertFalse(UrlUtil.matchSuffix("https://img.example/css/app.css?next=/p.html"));
    }
}
