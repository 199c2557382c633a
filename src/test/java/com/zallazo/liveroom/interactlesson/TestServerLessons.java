/*
 * Scans the lesson's members in the server data for the given userId, compared as a string, and
 * returns its favourCount as an int. An unknown userId throws AssertionError, so the calling test
 * fails at once.
 */
package com.zallazo.liveroom.interactlesson;

import com.google.gson.JsonElement;
import com.zallazo.onlyclass.TestServer;

/**
 * Reads a member's praise count from the stand-in server's data.
 */
final class TestServerLessons {

    static int favourCount(int lessonId, String userId) {
        for (JsonElement member : TestServer.server.lesson(lessonId).getAsJsonArray("members")) {
            if (userId.equals(member.getAsJsonObject().get("userId").getAsString())) {
                return member.getAsJsonObject().get("favourCount").getAsInt();
            }
        }
        throw new AssertionError("no member " + userId);
    }
}
