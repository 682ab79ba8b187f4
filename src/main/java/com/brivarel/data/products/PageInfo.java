package com.brivarel.data.products;

import java.util.Vector;

/**
 * One page of the waterfall product list: its number, its products, the vertical span it covers
 * and whether its images are downloaded.
 */
public class PageInfo {
    private String pageNo;
    private Vector<Product> products;
    private int startY;
    private int endY;
    private boolean downloadStatus;

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public Vector<Product> getProducts() {
        return products;
    }

    public void setProducts(Vector<Product> products) {
        this.products = products;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public boolean isDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
