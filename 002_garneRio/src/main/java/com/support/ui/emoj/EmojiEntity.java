/*
 * Plain holder of one emoji: its drawable resource id, the text code that stands for it in a
 * message, and its image name, filled through setters and read through getters.
 */
package com.support.ui.emoj;

/**
 * 一个表情：图片资源 id、文本编码（如 "[微笑]"）、图片名
 */
public class EmojiEntity {
    private int id;
    private String character;
    private String faceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }
}
