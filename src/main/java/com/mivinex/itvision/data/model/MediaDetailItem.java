/*
 * Wraps a detail response made of a DataMessage and a MediaItem payload. Both stay null until set,
 * and serialVersionUID is fixed at 1.
 */
package com.mivinex.itvision.data.model;

import java.io.Serializable;

/**
 * 描述 ： 影片详情
 *
 */
public class MediaDetailItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataMessage message;
    private MediaItem data;

    public DataMessage getMessage() {
        return message;
    }

    public void setMessage(DataMessage message) {
        this.message = message;
    }

    public MediaItem getData() {
        return data;
    }

    public void setData(MediaItem data) {
        this.data = data;
    }
}
