/*
 * Immutable holder for one article read from the bundled data; it is Serializable, so it can be
 * put whole into an Intent or Bundle.
 */
package com.elnodor.twelve.pfour.entity;

import java.io.Serializable;

/**
 * One article: title, type word, cover image address and HTML content.
 */
public class DataModel implements Serializable {
    private String title;
    private String type;
    private String img;
    private String content;

    public DataModel(String title, String type, String img, String content) {
        this.title = title;
        this.type = type;
        this.img = img;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }
}
