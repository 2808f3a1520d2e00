/*
 * Holds one history entry's text, set at construction and read by SearchAutoAdapter for filtering
 * and display.
 */
package com.sx.tom.playktv.hc;

/**
 * 一条搜索历史
 */
public class SearchAutoData {

    private String content = "";

    public SearchAutoData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
