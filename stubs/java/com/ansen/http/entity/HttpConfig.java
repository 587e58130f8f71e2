// Stand-in for ansen's OkHttp wrapper HttpConfig (com.ansen.http, not served), set up by
// MainActivity before the APK download: agent = whether requests may go through a proxy,
// debug = log each request under tagName.
package com.ansen.http.entity;

public class HttpConfig {
    private boolean agent = true;
    private boolean debug;
    private String tagName = "Http";

    public boolean isAgent() {
        return agent;
    }

    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
