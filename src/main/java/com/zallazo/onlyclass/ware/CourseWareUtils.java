/*
 * Assigns each courseware item a preview mode from its file-type suffix. The activities use that
 * mode to choose between document preview, direct web loading, or copying the URL only.
 */
package com.zallazo.onlyclass.ware;

import android.text.TextUtils;

import com.zallazo.liveroom.databean.RoomStatusBean;

import java.util.List;

public class CourseWareUtils {
    // 课件不能预览不能下载，只能复制下载链接
    public static final int TYPE_PREVIEEW_COPY_URL = 10001;
    // 文档类文件通过腾讯云预览
    public static final int TYPE_PREVIEEW_TENCENT = 10002;
    // 图片文件，音视频文件，网页直接预览
    public static final int TYPE_PREVIEEW_WEB = 10003;
    public static int WARE_TITLE_MAX_WIDTH = 0;

    public static final String[] SUFFIX_WARE_TENCENT_PREVIEW = {"pdf", "docx", "doc", "ppt", "pptx", "xls", "xlsx", "csv"};
    public static final String[] SUFFIX_WARE_WEB_PREVIEW = {"mp3", "mp4", "jpg", "png"};

    /**
     * Changes the wares in place. A null list does nothing, and a ware with an empty type keeps
     * its current preview type.
     */
    public static void dealWarePreView(List<RoomStatusBean.Ware> wareList) {
        if (null == wareList)
            return;

        for (RoomStatusBean.Ware ware : wareList) {
            String type = ware.getType();
            if (TextUtils.isEmpty(type))
                continue;

            // The suffix is lowercased before matching, so PDF and pdf both get document preview.
            // A suffix in neither array, such as zip, falls through to copy-only.
            String suffix = type.toLowerCase();
            for (String str : SUFFIX_WARE_TENCENT_PREVIEW) {
                if (str.equals(suffix)) {
                    ware.setPreViewType(TYPE_PREVIEEW_TENCENT);
                    break;
                }
            }
            if (ware.getPreViewType() == TYPE_PREVIEEW_TENCENT)
                continue;

            for (String str : SUFFIX_WARE_WEB_PREVIEW) {
                if (str.equals(suffix)) {
                    ware.setPreViewType(TYPE_PREVIEEW_WEB);
                    break;
                }
            }
            if (ware.getPreViewType() == TYPE_PREVIEEW_WEB)
                continue;

            ware.setPreViewType(TYPE_PREVIEEW_COPY_URL);
        }
    }
}
