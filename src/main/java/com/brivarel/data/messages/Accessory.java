package com.brivarel.data.messages;

/**
 * One attachment of a message: its type and its content.
 */
public class Accessory {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
