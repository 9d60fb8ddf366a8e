package com.example.gn.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in or bound user as the server sends it. Type 0 means no user type has been chosen yet,
 * 1 and 2 are the two user types. Parcelable so a list can travel as the "USERS" extra.
 */
public class User implements Parcelable {
    private String id;
    private String username;
    private String nickname;
    private String headerurl;
    private int type;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The avatar's file name, relative to the server's /image/ path; null or empty without one.
     */
    public String getHeaderurl() {
        return headerurl;
    }

    public void setHeaderurl(String headerurl) {
        this.headerurl = headerurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(headerurl);
        dest.writeInt(type);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Read in the order writeToParcel wrote.
            User user = new User();
            user.id = in.readString();
            user.username = in.readString();
            user.nickname = in.readString();
            user.headerurl = in.readString();
            user.type = in.readInt();
            return user;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
