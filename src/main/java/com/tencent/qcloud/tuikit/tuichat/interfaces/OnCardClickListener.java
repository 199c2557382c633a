/*
 * Callback for a tapped card, receiving the card's id and type.
 */
package com.tencent.qcloud.tuikit.tuichat.interfaces;

public interface OnCardClickListener {
    void onCardClick(int id, String type);
}
