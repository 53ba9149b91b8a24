/*
 * Mutable holder for one room's seven string fields: the same set as ArtistData plus Theme. Every
 * field starts null and changes only through its setter. It overrides no toString, so printing one
 * directly gives the default Object form, while Rooms.toString passes the whole Rooms object, list
 * included, to JsonUtil.toJson.
 */
package com.tortatix.show.sdk.model;

public class RoomData {
    private String Uuid;
    private String Nick;
    private String Roomid;
    private String Roomname;
    private String Audio;
    private String Subroomid;
    private String Theme;

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getRoomid() {
        return Roomid;
    }

    public void setRoomid(String roomid) {
        Roomid = roomid;
    }

    public String getRoomname() {
        return Roomname;
    }

    public void setRoomname(String roomname) {
        Roomname = roomname;
    }

    public String getAudio() {
        return Audio;
    }

    public void setAudio(String audio) {
        Audio = audio;
    }

    public String getSubroomid() {
        return Subroomid;
    }

    public void setSubroomid(String subroomid) {
        Subroomid = subroomid;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

}
