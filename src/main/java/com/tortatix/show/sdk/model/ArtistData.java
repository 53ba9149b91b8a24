/*
 * Plain mutable holder for six string fields (Audio, Nick, Roomid, Roomname, Uuid and Subroomid)
 * that Artist carries as its Data. Nothing is validated or defaulted, so each field stays null
 * until its setter runs, and toString then prints it as the text null inside quotes.
 */
package com.tortatix.show.sdk.model;

public class ArtistData {

    String Audio;
    String Nick;
    String Roomid;
    String Roomname;
    String Uuid;
    String Subroomid;

    public String getSubroomid() {
        return Subroomid;
    }

    public void setSubroomid(String subroomid) {
        Subroomid = subroomid;
    }

    public String getAudio() {
        return Audio;
    }

    public void setAudio(String audio) {
        Audio = audio;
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

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    @Override
    public String toString() {
        // Fields print in declaration order except Subroomid, which comes last under the label
        // SubRoomid.
        return "ArtistData{" +
                "Audio='" + Audio + '\'' +
                ", Nick='" + Nick + '\'' +
                ", Roomid='" + Roomid + '\'' +
                ", Roomname='" + Roomname + '\'' +
                ", Uuid='" + Uuid + '\'' +
                ", SubRoomid='" + Subroomid + '\'' +
                '}';
    }
}
