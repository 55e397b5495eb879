/*
 * Row type for the ORMLite table tb_animationinfo. Each record stores an animation URL, the
 * file_md5, file_zip and file_path strings, and a long file_time, all read and written through
 * plain getters and setters.
 */
package com.ralsadex.weather.logic.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_animationinfo")
public class AnimationInfo {
    /**
     * id is the primary key and the database does not generate it, so callers set it before saving
     * a row; it is zero when left unset.
     */
    @DatabaseField(id = true)
    private int id;

    @DatabaseField(columnName = "animation_url")
    private String animation_url;

    @DatabaseField(columnName = "file_md5")
    private String file_md5;

    @DatabaseField(columnName = "file_zip")
    private String file_zip;

    @DatabaseField(columnName = "file_path")
    private String file_path;

    @DatabaseField(columnName = "file_time")
    private long file_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnimation_url() {
        return animation_url;
    }

    public void setAnimation_url(String animation_url) {
        this.animation_url = animation_url;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public void setFile_md5(String file_md5) {
        this.file_md5 = file_md5;
    }

    public String getFile_zip() {
        return file_zip;
    }

    public void setFile_zip(String file_zip) {
        this.file_zip = file_zip;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public long getFile_time() {
        return file_time;
    }

    public void setFile_time(long file_time) {
        this.file_time = file_time;
    }
}
