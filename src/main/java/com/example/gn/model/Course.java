package com.example.gn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course type, a course or one step of a course; all three come from the server in this shape.
 * Parcelable so a list can travel as the "DATAS" extra.
 */
public class Course implements Parcelable {
    private int id;
    private String title;
    private String icon;
    private String content;

    /**
     * Used by Gson, which then fills the fields from the JSON.
     */
    private Course() {
    }

    /**
     * A course with only an id; CourseItemActivity adds new Course(-1) as its closing page.
     */
    public Course(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The picture's file name, relative to the server's /image/ path.
     */
    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(content);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            // Read in the order writeToParcel wrote.
            Course course = new Course(in.readInt());
            course.title = in.readString();
            course.icon = in.readString();
            course.content = in.readString();
            return course;
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
