package com.brivarel.data.messages;

import com.brivarel.data.user.User;

/**
 * One conversation in the letter list: the other user, the latest message, the message count
 * and the is-new flag as sent ("0"/"1").
 */
public class MessageItem {
    private User user;
    private Message message;
    private String count;
    private String isnew;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }
}
