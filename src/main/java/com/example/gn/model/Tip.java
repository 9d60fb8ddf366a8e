package com.example.gn.model;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A reminder kept in the local database: its text, time in milliseconds, the days it repeats on
 * ("1,3" is Monday and Wednesday, 1 Monday to 7 Sunday; empty for once), status 1 on / 0 off, and
 * the id of its event in the system calendar. save() inserts a new tip and updates a stored one.
 */
@Table(database = AppDatabase.class)
public class Tip extends BaseModel {
    @PrimaryKey(autoincrement = true)
    private long id;
    @Column
    private String content;
    @Column
    private long time;
    @Column
    private String repeat;
    @Column
    private int status;
    @Column
    private long calendarId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }
}
