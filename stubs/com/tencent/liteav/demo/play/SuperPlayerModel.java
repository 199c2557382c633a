/*
 * Stand-in for the Tencent super player's SuperPlayerModel: what to play.
 */
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public String url;
}
