/*
 * One grid row: either a day title carrying createData text, or a video carrying its file and
 * formatted duration.
 */
package com.bravetra.entity;

import java.io.File;

public class AlbumBean {
    /**
     * Defaults to 0, which is VIEW_TYPE_TITLE, so a bean built from a File is a title row until
     * setViewType changes it.
     */
    private int viewType;
    private String createData;
    private String videoDuration;
    private File file;

    public AlbumBean() {
    }

    public AlbumBean(File file) {
        this.file = file;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getCreateData() {
        return createData;
    }

    public void setCreateData(String createData) {
        this.createData = createData;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public File getFile() {
        return file;
    }
}
