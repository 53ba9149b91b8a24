/*
 * Result subclass carrying a list of RoomData; the list is null until setRooms, and it is stored
 * and returned by reference.
 */
package com.tortatix.show.sdk.model;

import com.tortatix.show.sdk.utils.JsonUtil;

import java.util.List;

public class Rooms extends Result {

    private List<RoomData> Rooms;

    public List<RoomData> getRooms() {
        return Rooms;
    }

    public void setRooms(List<RoomData> rooms) {
        Rooms = rooms;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
