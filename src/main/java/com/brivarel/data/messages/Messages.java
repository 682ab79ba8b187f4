package com.brivarel.data.messages;

import java.util.Vector;

/**
 * One page of a conversation and the id of its last message.
 */
public class Messages {
    private Vector<Message> messages;
    private String lastmsgid;

    public Vector<Message> getMessages() {
        return messages;
    }

    public void setMessages(Vector<Message> messages) {
        this.messages = messages;
    }

    public String getLastmsgid() {
        return lastmsgid;
    }

    public void setLastmsgid(String lastmsgid) {
        this.lastmsgid = lastmsgid;
    }
}
