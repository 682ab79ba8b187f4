package com.brivarel.data.messages;

import com.brivarel.data.products.Product;

import java.util.Vector;

/**
 * One private message. type "1" is text and "2" voice, whose content is the voice URL and later
 * the local file name. sendState is 0 sent (the default), 1 sending, anything else failed.
 * sendtime is seconds since the epoch, as text.
 */
public class Message {
    private String id;
    private String title;
    private String content;
    private String type;
    private String url;
    private String sendtime;
    private String senderid;
    private String recieverid;
    private Vector<Accessory> accessories;
    private Product product;
    private int sendState;
    private boolean sendByMyself;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }

    public String getRecieverid() {
        return recieverid;
    }

    public void setRecieverid(String recieverid) {
        this.recieverid = recieverid;
    }

    public Vector<Accessory> getAccessories() {
        return accessories;
    }

    public void setAccessories(Vector<Accessory> accessories) {
        this.accessories = accessories;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public boolean isSendByMyself() {
        return sendByMyself;
    }

    public void setIsSendByMyslef(boolean sendByMyself) {
        this.sendByMyself = sendByMyself;
    }
}
