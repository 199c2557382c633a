/*
 * Shows a lesson's playback recordings as a RecyclerView list of centred text rows. Mixed
 * recordings come first, followed by teacher recordings. Binding a row also appends its label and
 * URL to two parallel lists. A click hands the row's URL and record start time to the listener,
 * together with the lesson name, id and those lists. setData must run before binding, because the
 * lists start out null.
 */
package com.zallazo.onlyclass.course.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallazo.liveroom.utils.SizeUtils;
import com.zallazo.onlyclass.Constants;
import com.zallazo.onlyclass.databean.LessonInfo;

import java.util.ArrayList;

public class PlaybackAdapter extends RecyclerView.Adapter<PlaybackAdapter.PlaybackHolder> {

    /**
     * Recordings with videoType 3. They occupy positions 0 to size-1.
     */
    private ArrayList<LessonInfo.PlaybacksBean> mixVideos = new ArrayList<>();
    /**
     * Teacher recordings (videoType 0, role "TEACHER"). These are collected only for live courses
     * and placed after the mixed rows.
     */
    private ArrayList<LessonInfo.PlaybacksBean> teaVideos = new ArrayList<>();
    /**
     * Parallel to videos: the entry at index i in each list belongs to the same row.
     */
    private ArrayList<String> angles;
    private ArrayList<String> videos;
    private String videoName;
    private String lessonId;

    /**
     * If info or its playback list is null, the previous rows and lists stay as they are.
     */
    public void setData(LessonInfo info) {
        if (info != null && info.getPlaybacks() != null) {
            videoName = info.getName();
            mixVideos.clear();
            teaVideos.clear();
            int size = info.getPlaybacks().size();
            lessonId = info.getId() + "";

            for (int i = 0; i < size; i++) {
                LessonInfo.PlaybacksBean playback = info.getPlaybacks().get(i);
                // Interactive courses keep only videoType 3. Live courses also keep teacher
                // recordings. Any other course type yields no rows.
                if (info.getType() == Constants.COURSE_TYPE_INTER) {
                    if (playback.getVideoType() == 3) {
                        mixVideos.add(playback);
                    }
                } else if (info.getType() == Constants.COURSE_TYPE_LIVE) {
                    if (playback.getVideoType() == 3) {
                        mixVideos.add(playback);
                    } else if (playback.getVideoType() == 0 && "TEACHER".equals(playback.getRole())) {
                        teaVideos.add(playback);
                    }
                }
            }
            notifyDataSetChanged();
            // New lists are made for each lesson, so labels from the previous lesson are not
            // carried over. They refill as rows bind.
            angles = new ArrayList<>();
            videos = new ArrayList<>();
        }
    }

    public interface OnPlaybackItemClickListener {
        void onPlaybackItemClick(String url, String videoName, String lessonId, ArrayList<String> angles, ArrayList<String> videos, long startRecordTime);
    }

    private OnPlaybackItemClickListener onPlaybackItemClickListener;

    public void setOnPlaybackItemClickListener(OnPlaybackItemClickListener onPlaybackItemClickListener) {
        this.onPlaybackItemClickListener = onPlaybackItemClickListener;
    }

    @NonNull
    @Override
    public PlaybackHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Fixed row height of 36dp, converted to pixels for the layout params.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dip2px(parent.getContext(), 36)));
        textView.setGravity(Gravity.CENTER);
        return new PlaybackHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaybackHolder holder, int position) {
        // Binding fills angles and videos in parallel, so both hold the same count and matching
        // order. Entries are added only when angles.size() <= position, so a rebound row adds
        // nothing.
        if (mixVideos.size() > position) {
            // A lone mixed recording gets an unnumbered label. Several get 1-based numbers, so
            // position 1 shows suffix 2.
            if (mixVideos.size() == 1) {
                holder.title.setText("视频片段");
                if (angles.size() <= position) {
                    angles.add("视频片段");
                    videos.add(mixVideos.get(position).getVideoUrl());
                }
            } else {
                holder.title.setText("视频片段" + (position + 1));
                if (angles.size() <= position) {
                    angles.add("视频片段" + (position + 1));
                    videos.add(mixVideos.get(position).getVideoUrl());
                }
            }
        } else if (teaVideos.size() > 0) {
            if (teaVideos.size() == 1) {
                holder.title.setText("教师视觉");
                if (angles.size() <= position) {
                    angles.add("教师视觉");
                    videos.add(teaVideos.get(position - (mixVideos != null ? mixVideos.size() : 0)).getVideoUrl());
                }
            } else {
                // The same offset keeps teacher numbering 1-based. In the example above, position
                // 3 gives 3+1-2 = 2.
                holder.title.setText("教师视觉" + (position + 1 - (mixVideos == null ? 0 : mixVideos.size())));
                if (angles.size() <= position) {
                    angles.add("教师视觉" + (position + 1 - (mixVideos == null ? 0 : mixVideos.size())));
                    videos.add(teaVideos.get(position - (mixVideos != null ? mixVideos.size() : 0)).getVideoUrl());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Mixed rows first, then teacher rows. With no data this is 0, so nothing is bound before
        // setData.
        return mixVideos.size() + teaVideos.size();
    }

    /**
     * Uses the TextView itself as the row view and wires the click handler once, when the holder
     * is created.
     */
    class PlaybackHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public PlaybackHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPlaybackItemClickListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the row is no longer tied to an adapter position, for
                        // example after removal, so the click is ignored.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        if (mixVideos.size() > position) {
                            // The listener gets the live angles and videos lists, which hold only
                            // the rows bound so far.
                            onPlaybackItemClickListener.onPlaybackItemClick(mixVideos.get(position).getVideoUrl(), videoName, lessonId, angles, videos, mixVideos.get(position).getRecordStartTime());
                        } else if (teaVideos.size() > 0) {
                            // This uses the same position-to-teacher-index offset as binding, so
                            // the URL and start time match the clicked row's label.
                            onPlaybackItemClickListener.onPlaybackItemClick(teaVideos.get(position - (mixVideos == null ? 0 : mixVideos.size())).getVideoUrl(), videoName, lessonId, angles, videos, teaVideos.get(position - (mixVideos != null ? mixVideos.size() : 0)).getRecordStartTime());
                        }
                    }
                }
            });
        }
    }
}
