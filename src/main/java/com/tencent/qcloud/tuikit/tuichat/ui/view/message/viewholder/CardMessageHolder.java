/*
 * Binds a card-style chat message into a list row: cover image, title and optional button text.
 * The content frame is stretched to full width and a fixed 63 dp height. layoutVariableViews
 * handles only CardMessageBean items and reads every field from their CardMessage. Tapping the
 * frame opens UrlWebActivity at the card's jump URL and, when the presenter is a
 * GroupChatPresenter, also reports the card's id and type to its card click listener.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.UrlWebActivity;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CardMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.GroupChatPresenter;

public class CardMessageHolder extends MessageContentHolder {

    private TextView title, tip;
    private ImageView photo;

    public static final String TAG = CardMessageHolder.class.getSimpleName();

    public CardMessageHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.im_custom_message_title);
        photo = itemView.findViewById(R.id.im_custom_message_photo);
        tip = itemView.findViewById(R.id.im_custom_message_tip);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_card;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        // Any other message type leaves the views untouched.
        if (!(msg instanceof CardMessageBean)) {
            return;
        }

        final CardMessageBean cardMessageBean = (CardMessageBean) msg;

        // Assumes a CardMessage has been set, since a null one would throw here. The cover is
        // center-cropped first and its corners then rounded by 4 px; the placeholder drawable is
        // shown if the load fails.
        Glide.with(TUIChatService.getAppContext())
                .load(cardMessageBean.getCardMessage().getCoverImage())
                .error(R.drawable.ic_card_message_placeholder)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(4)))
                .into(photo);
        title.setText(cardMessageBean.getCardMessage().getTitle());
        // INVISIBLE rather than GONE keeps the tip's space, so the row layout does not shift when
        // a card has no button text (null or empty).
        if (TextUtils.isEmpty(cardMessageBean.getCardMessage().getBtnText())) {
            tip.setVisibility(View.INVISIBLE);
        } else {
            tip.setVisibility(View.VISIBLE);
            tip.setText(cardMessageBean.getCardMessage().getBtnText());
        }
        // Clearing the background removes the chat bubble so the card draws edge to edge.
        msgContentFrame.setBackground(null);

        // The cast assumes the frame's parent is a LinearLayout; any other parent would throw
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) msgContentFrame.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Converts 63 dp to pixels and truncates the result, for example 63 × 2.0 density = 126 px
        // and 63 × 2.625 = 165.375, which becomes 165 px.
        params.height = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 63,
                        msgContentFrame.getContext().getResources().getDisplayMetrics());
        params.leftMargin = 0;
        params.rightMargin = 0;
        msgContentFrame.setLayoutParams(params);
        msgContentFrame.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) msgContentLinear.getLayoutParams();
        // LinearLayout's MATCH_PARENT is the same inherited ViewGroup constant, so it is valid for
        // RelativeLayout parameters too.
        contentParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        contentParams.height = (int) TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_DIP, 63,
                        msgContentFrame.getContext().getResources().getDisplayMetrics());
        contentParams.leftMargin = 0;
        contentParams.rightMargin = 0;
        msgContentLinear.setLayoutParams(contentParams);
        msgContentFrame.setClickable(true);
        // The app context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to start the
        // chat's web page.
        msgContentFrame.setOnClickListener(v -> {
            Intent intent = new Intent(TUIChatService.getAppContext(), UrlWebActivity.class);
            // UrlWebActivity reads this "url" extra in onCreate and loads it.
            intent.putExtra("url", cardMessageBean.getCardMessage().getJumpUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TUIChatService.getAppContext().startActivity(intent);
            // The card click is reported only for group chats; other presenters only open the
            // page.
            if (presenter instanceof GroupChatPresenter) {
                ((GroupChatPresenter) presenter).onCardClickListener.onCardClick(cardMessageBean.getCardMessage().getId(), cardMessageBean.getCardMessage().getType());
            }
        });
    }
}
