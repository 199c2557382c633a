/*
 * Horizontal strip of video tiles for room members. A pool of 20 tiles is built up front. Each
 * tile is a TXCloudVideoView with a bottom bar showing name, praise count and mic level.
 * onMemberEnter binds a free tile to a user id. addEnterView fills in the tile's bar and inserts
 * it into the strip by role: teacher first, then the AT member, then the local user, then everyone
 * else. onMemberLeave unbinds the tile and removes it. Praise updates and volume reports find the
 * tile by user id and update its bar.
 */
package com.zallazo.liveroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.R;
import com.zallazo.liveroom.databean.RoomMember;
import com.zallazo.liveroom.roomstate.MemberRole;
import com.zallazo.liveroom.utils.SizeUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LiveVideoRootView extends LinearLayout {
    /**
     * The four lists run in parallel: index i in each refers to the same tile slot. Code maps a
     * video view to its parent or bottom bar through mVideoViewList.indexOf.
     */
    private ArrayList<TXCloudVideoView> mVideoViewList;
    private ArrayList<RelativeLayout> mVideoViews;
    private ArrayList<ConstraintLayout> mVideoBottomView;
    private ArrayList<VideoBottomVoiceView> mVoiceVolumes;
    private Context mContext;
    /**
     * Size of the tile pool; once all 20 are bound, onMemberEnter returns null for a new user.
     */
    public static final int MAX_USER_LENGTH = 20;
    /**
     * User ids of the teacher and AT tiles currently in the strip; addEnterView uses them to work
     * out where to insert the next tile.
     */
    private String mTeacherId;
    private String mAtId;
    /**
     * "x" prefix, at most one decimal place, literal "W" suffix; 12345 becomes 1.2345 and formats
     * as "x1.2W".
     */
    private DecimalFormat FORMAT_TEACHER_PRAISE = new DecimalFormat("x#.#W");

    public LiveVideoRootView(Context context) {
        super(context);
        initView(context);
    }

    public LiveVideoRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveVideoRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The tile lists must exist before showView, which iterates mVideoViews.
        initTXCloudVideoView();
        showView();
    }

    /**
     * Tiles are 144×90 dip on tablets and 96×60 dip otherwise, with 2.5 dip margins on each side.
     * The tiles only become part of the strip when addEnterView adds them.
     */
    private void showView() {
        LayoutParams params;
        if (SizeUtils.isTablet(mContext)) {
            params = new LayoutParams(dip2px(144), dip2px(90));
        } else {
            params = new LayoutParams(dip2px(96), dip2px(60));
        }
        params.leftMargin = params.rightMargin = dip2px(2.5f);
        for (int i = 0; i < mVideoViews.size(); i++) {
            mVideoViews.get(i).setLayoutParams(params);
        }
    }

    public void initTXCloudVideoView() {
        mVideoViewList = new ArrayList<>();
        mVideoViews = new ArrayList<>();
        mVideoBottomView = new ArrayList<>();
        mVoiceVolumes = new ArrayList<>();
        for (int i = 0; i < MAX_USER_LENGTH; i++) {
            TXCloudVideoView videoView = new TXCloudVideoView(mContext);
            videoView.setVisibility(GONE);
            // Ids 1000 to 1019 give each tile a distinct id, and the tag holds its slot index.
            videoView.setId(i + 1000);
            videoView.setClickable(true);
            videoView.setTag(i);
            mVideoViewList.add(i, videoView);
            videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout parent = new RelativeLayout(mContext);
            parent.addView(videoView);

            // Inflated against this view for layout parameters but not attached; the params are
            // replaced just below and the bar is added to the tile's own RelativeLayout.
            ConstraintLayout videoBottomView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_bottom_layout, this, false);
            // The bar is 16 dip tall and pinned to the bottom edge over the video.
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip2px(16));
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videoBottomView.setLayoutParams(bottomParams);
            VideoBottomVoiceView bottomVoiceView = videoBottomView.findViewById(R.id.video_mic_status);
            mVoiceVolumes.add(bottomVoiceView);
            mVideoBottomView.add(videoBottomView);
            parent.addView(videoBottomView);
            mVideoViews.add(parent);
        }
    }

    /**
     * Index is a pool slot from 0 to 19; any other value throws.
     */
    public TXCloudVideoView getCloudVideoViewByIndex(int index) {
        return mVideoViewList.get(index);
    }

    /**
     * Lookup only: matches case-insensitively, returns the first tile bound to the id or null, and
     * binds nothing.
     */
    public TXCloudVideoView getCloudVideoViewByUseId(String userId) {
        for (TXCloudVideoView sub : mVideoViewList) {
            String renderUserId = sub.getUserId();
            if (renderUserId != null && renderUserId.equalsIgnoreCase(userId)) {
                return sub;
            }
        }
        return null;
    }

    /**
     * Rounds to the nearest pixel; 2.5 dip at density 3 gives 7.5 + 0.5, truncated to 8.
     */
    private int dip2px(float value) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    public TXCloudVideoView onMemberEnter(String userId) {
        Log.e("ONLYLIVEROOM--", "onMemberEnter: userId = " + userId);
        TXCloudVideoView selectedView = null;
        // Empty ids are rejected before the scan, so no tile is ever bound to an empty id.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        for (int i = 0; i < mVideoViewList.size(); ++i) {
            TXCloudVideoView videoView = mVideoViewList.get(i);
            if (videoView == null) {
                continue;
            }
            String renderUserId = videoView.getUserId();
            if (userId.equalsIgnoreCase(renderUserId)) {
                return videoView;
            }
            // Picks the first free tile, but keeps scanning so a tile already bound to this user is
            // still returned ahead of it; the free tile is bound only when none is.
            if (selectedView == null && TextUtils.isEmpty(renderUserId)) {
                selectedView = videoView;
            }
        }
        // Binding the id reserves the tile; it stays reserved until onMemberLeave clears it. If no
        // free tile exists the method returns null.
        if (selectedView != null) {
            selectedView.setUserId(userId);
        }
        return selectedView;
    }

    /**
     * Only swaps in the video-off background. The match is exact and case-sensitive, unlike the
     * case-insensitive lookup in onMemberEnter.
     */
    public void onMemberVideoUnavailable(String userId) {
        for (int i = 0; i < mVideoViewList.size(); ++i) {
            TXCloudVideoView videoView = mVideoViewList.get(i);
            if (videoView != null && videoView.getUserId() != null && videoView.getUserId().equals(userId)) {
                videoView.setBackgroundResource(R.drawable.bg_video_off);
            }
        }
    }

    public void onMemberLeave(String userId) {
        for (int i = 0; i < mVideoViewList.size(); ++i) {
            TXCloudVideoView videoView = mVideoViewList.get(i);
            if (videoView != null && videoView.getUserId() != null && videoView.getUserId().equals(userId)) {
                // Maps the tile to its container through the shared slot index.
                RelativeLayout parentView = mVideoViews.get(mVideoViewList.indexOf(videoView));
                // The local user's tile keeps its id, so it stays bound after leaving. Any other
                // tile is freed for reuse by onMemberEnter.
                if (!userId.equals(LiveRoomConstants.USER_ID)) {
                    videoView.setUserId("");
                }
                removeView(parentView);
                // Clearing the role id makes later inserts stop counting this role when placing AT
                // and local-user tiles.
                if (userId.equals(mTeacherId)) {
                    mTeacherId = null;
                } else if (userId.equals(mAtId)) {
                    mAtId = null;
                }
            }
        }
    }

    /**
     * The view must come from this pool; indexOf would return -1 for any other view and the list
     * lookup would throw.
     */
    public void addEnterView(TXCloudVideoView cloudVideoView, RoomMember member) {
        ConstraintLayout bottomLayout = mVideoBottomView.get(mVideoViewList.indexOf(cloudVideoView));
        View videoPraiseIcon = bottomLayout.findViewById(R.id.video_praise_icon);
        TextView videoUserName = bottomLayout.findViewById(R.id.video_user_name);
        TextView videoPraiseNum = bottomLayout.findViewById(R.id.video_praise_num);

        videoUserName.setText(member.getName());
        // Students cap at "x99+" once above 99, so 150 shows "x99+". Teachers switch to the W
        // format above 9999, so 25000 shows "x2.5W". A count of 0 or less hides both count and
        // icon.
        if (member.getFavourCount() > 0) {
            videoPraiseNum.setVisibility(VISIBLE);
            videoPraiseNum.setText("x" + member.getFavourCount());
            videoPraiseIcon.setVisibility(VISIBLE);
            if (MemberRole.TEACHER == member.getRole()) {
                if (member.getFavourCount() > 9999) {
                    videoPraiseNum.setText(praiseNumFormat(member.getFavourCount()));
                }
            } else {
                if (member.getFavourCount() > 99) {
                    videoPraiseNum.setText("x99+");
                }
            }
        } else {
            videoPraiseNum.setVisibility(GONE);
            videoPraiseIcon.setVisibility(GONE);
        }

        // Teacher goes to position 0. AT goes to 1 when a teacher is recorded, otherwise to 0. The
        // local user goes after whichever of those are present. Everyone else is appended. With
        // both teacher and AT present the local user lands at index 2.
        if (MemberRole.TEACHER == member.getRole()) {
            addView(mVideoViews.get(mVideoViewList.indexOf(cloudVideoView)), 0);
            mTeacherId = member.getUserId();
            // Only the teacher's tile gets this icon background.
            videoPraiseIcon.setBackgroundResource(R.drawable.ic_liveroom_teacher_praise);
        } else if (MemberRole.AT == member.getRole()) {
            if (mTeacherId != null && mTeacherId.length() != 0) {
                // When a teacher id is recorded but the strip is empty, the AT tile is not added
                // at all, though mAtId is still set.
                if (getChildCount() > 0) {
                    addView(mVideoViews.get(mVideoViewList.indexOf(cloudVideoView)), 1);
                }
            } else {
                addView(mVideoViews.get(mVideoViewList.indexOf(cloudVideoView)), 0);
            }
            mAtId = member.getUserId();
        } else if (LiveRoomConstants.USER_ID.equals(member.getUserId())) {
            int index = 0;
            if (null != mTeacherId && mTeacherId.length() != 0) index++;
            if (null != mAtId && mAtId.length() != 0) index++;
            // Inserting past the child count would throw, so in that case the local user's tile is
            // not added.
            if (index <= getChildCount()) {
                addView(mVideoViews.get(mVideoViewList.indexOf(cloudVideoView)), index);
            }
        } else {
            addView(mVideoViews.get(mVideoViewList.indexOf(cloudVideoView)));
        }
    }

    /**
     * Removes the tile from the strip but leaves its user id bound.
     */
    public void removeStopView(TXCloudVideoView cloudVideoView) {
        removeView(mVideoViews.get(mVideoViewList.indexOf(cloudVideoView)));
    }

    /**
     * Returns the tile's slot index, matched case-insensitively, or -1 for an empty or unknown id.
     */
    private int getUserIndexById(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }

        for (int index = 0; index < mVideoViewList.size(); ++index) {
            TXCloudVideoView videoView = mVideoViewList.get(index);
            if (videoView != null) {
                String renderUserId = videoView.getUserId();
                if (userId.equalsIgnoreCase(renderUserId)) {
                    return index;
                }
            }
        }
        return -1;
    }

    public void praiseMessage(RoomMember member) {
        // Negative counts and members without a tile are ignored.
        if (null == member || member.getFavourCount() < 0) return;

        int userIndex = getUserIndexById(member.getUserId());
        if (userIndex < 0) return;

        ConstraintLayout bottomLayout = mVideoBottomView.get(userIndex);
        if (null == bottomLayout) return;

        TextView praiseNum = bottomLayout.findViewById(R.id.video_praise_num);
        View praiseIcon = bottomLayout.findViewById(R.id.video_praise_icon);
        // Shows the count and icon in case they were hidden because the member entered with no
        // praise.
        if (praiseNum.getVisibility() != VISIBLE) {
            praiseNum.setVisibility(VISIBLE);
            praiseIcon.setVisibility(VISIBLE);
        }
        // Same limits as addEnterView: students show "x99+" above 99, and teachers switch to the W
        // format above 9999.
        if (member.getRole() != MemberRole.TEACHER && member.getFavourCount() > 99) {
            praiseNum.setText("x99+");
        } else if (member.getRole() == MemberRole.TEACHER && member.getFavourCount() > 9999) {
            praiseNum.setText(praiseNumFormat(member.getFavourCount()));
        } else {
            praiseNum.setText("x" + member.getFavourCount());
        }
        praiseAnimate(praiseIcon);
    }

    /**
     * Plays one sequence of 2 seconds in total. The icon shrinks to 0.7 while tilting to -5° over
     * 400 ms, then grows to 1.3 over 200 ms. Six 200 ms wobbles between ±5° follow, then it
     * settles back to scale 1 and 0° over 200 ms.
     */
    private void praiseAnimate(View view) {
        AnimatorSet shrinkSet = new AnimatorSet();
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.7f);
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.7f);
        ObjectAnimator shrinkRotation = ObjectAnimator.ofFloat(view, "rotation", 0, -5);
        shrinkSet.playTogether(shrinkX, shrinkY, shrinkRotation);
        shrinkSet.setDuration(400);

        AnimatorSet growSet = new AnimatorSet();
        ObjectAnimator growX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1.3f);
        ObjectAnimator growY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1.3f);
        ObjectAnimator growRotation = ObjectAnimator.ofFloat(view, "rotation", -5, 5);
        growSet.playTogether(growX, growY, growRotation);
        growSet.setDuration(200);

        ObjectAnimator wobble1 = ObjectAnimator.ofFloat(view, "rotation", 5, -5);
        wobble1.setDuration(200);
        ObjectAnimator wobble2 = ObjectAnimator.ofFloat(view, "rotation", -5, 5);
        wobble2.setDuration(200);
        ObjectAnimator wobble3 = ObjectAnimator.ofFloat(view, "rotation", 5, -5);
        wobble3.setDuration(200);
        ObjectAnimator wobble4 = ObjectAnimator.ofFloat(view, "rotation", -5, 5);
        wobble4.setDuration(200);
        ObjectAnimator wobble5 = ObjectAnimator.ofFloat(view, "rotation", 5, -5);
        wobble5.setDuration(200);
        ObjectAnimator wobble6 = ObjectAnimator.ofFloat(view, "rotation", -5, 5);
        wobble6.setDuration(200);

        AnimatorSet settleSet = new AnimatorSet();
        ObjectAnimator settleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1);
        ObjectAnimator settleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1);
        ObjectAnimator settleRotation = ObjectAnimator.ofFloat(view, "rotation", 5, 0);
        settleSet.playTogether(settleX, settleY, settleRotation);
        settleSet.setDuration(200);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(shrinkSet, growSet, wobble1, wobble2, wobble3, wobble4, wobble5, wobble6, settleSet);
        set.start();
    }

    /**
     * Every reported volume is checked against all 20 tiles. The value passed on is inverted:
     * volume 0 gives 1.0, 30 gives 0.7 and 100 gives 0.0.
     */
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        int userVolumeSize = userVolumes.size();
        for (int volumeIndex = 0; volumeIndex < userVolumeSize; volumeIndex++) {
            TRTCCloudDef.TRTCVolumeInfo userVolume = userVolumes.get(volumeIndex);
            for (int i = 0; i < MAX_USER_LENGTH; i++) {
                final TXCloudVideoView videoView = mVideoViewList.get(i);
                if (userVolume.userId.equals(videoView.getUserId())) {
                    mVoiceVolumes.get(i).setVoiceVolume(1 - userVolume.volume / 100f);
                }
            }
        }
    }

    /**
     * Below 10000 returns "x" plus the plain count. From 10000 up the count is divided by 10000
     * and formatted, so 10000 gives "x1W".
     */
    private String praiseNumFormat(long praiseNum) {
        String response;
        if (praiseNum < 10000) {
            response = "x" + praiseNum;
        } else {
            response = FORMAT_TEACHER_PRAISE.format(praiseNum * 1d / 10000d);
        }
        return response;
    }
}
