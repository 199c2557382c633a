/*
 * Wraps each live room web API endpoint in one blocking call. The URL is the
 * LiveRoomConstants.LIVE_BASE_URL prefix plus an endpoint path, and every request carries the
 * token header. Some calls also write a JSON body first. The whole reply is then read into memory
 * and handed to the one shared Gson for conversion into that endpoint's bean. Each call reaches at
 * most one callback method: the first failure it catches is reported and the call ends, and
 * otherwise the parse result decides between onSuccess and onFailure. The Gson instance is the
 * only state kept between calls.
 */
package com.zallazo.liveroom.web;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zallazo.liveroom.LiveRoomConstants;
import com.zallazo.liveroom.databean.webdata.TeacherPraiseBean;
import com.zallazo.liveroom.databean.webdata.WebBehaviorReportResultBean;
import com.zallazo.liveroom.databean.webdata.WebInitRoomBean;
import com.zallazo.liveroom.databean.webdata.WebLessonDetailBean;
import com.zallazo.liveroom.databean.webdata.WebPraiseTeacherBean;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.liveroom.databean.webdata.WebUploadLessonCardLogResultBean;
import com.zallazo.liveroom.databean.webdata.WebUserSigBean;
import com.zallazo.liveroom.statistics.ErrorHelper;
import com.zallazo.liveroom.web.callback.IDataReaderCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Blocking HTTP client for the live room web API. Each method runs on the calling thread and
 * reports through the callback. The codes are ErrorHelper's: ERR_MALFORMED_URL_EXCEPTION for a bad
 * URL, ERR_IO_EXCEPTION for an I/O error, EXCEPTION_JSON_SYNTAX for unparseable JSON and
 * ERR_READER_UNKNOWN when no bean results.
 */
public class DataReader {
    /**
     * Created once in the constructor and reused by every request method to parse reply text.
     */
    private Gson mGson;

    public DataReader() {
        mGson = new Gson();
    }

    /**
     * Sends a GET, since output is never enabled on this connection, to
     * api/lesson/room_state_get/<roomId>. It parses the reply into WebRoomStateBean.
     */
    public void getRoomState(int roomId, final IDataReaderCallback<WebRoomStateBean> callback) {
        InputStream is = null;
        ByteArrayOutputStream byteOutput = null;
        // Reply bytes are copied in chunks of at most 4 KiB, so a body of any length is collected
        // across several passes of the loop below.
        byte[] buff = new byte[1024 * 4];
        try {
            // roomId + "" turns the int into the String that buildUrl expects, so 12 becomes "12"
            // and the path ends in room_state_get/12.
            URL url = new URL(buildUrl("api/lesson/room_state_get/%s", roomId + ""));
            URLConnection con = url.openConnection();

            // The header must be set before getInputStream, because that call connects, and
            // request properties cannot be changed once connected.
            con.setRequestProperty("token", LiveRoomConstants.TOKEN);
            is = con.getInputStream();
            int readLen = 0;
            byteOutput = new ByteArrayOutputStream();
            // read returns -1 only at end of stream. Writing exactly readLen bytes keeps bytes
            // left in buff by an earlier, longer read out of the output.
            while (-1 != (readLen = is.read(buff))) {
                byteOutput.write(buff, 0, readLen);
            }
        } catch (MalformedURLException e) {
            // The URL is formed before any connection is opened, so nothing needs closing when
            // this case is reached.
            callback.onFailure(ErrorHelper.ERR_MALFORMED_URL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            // For an HTTP connection, getInputStream also throws an IOException on an error status
            // such as 404 or 500. Such replies are therefore reported as ERR_IO_EXCEPTION, and
            // their body is never read.
            callback.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
            // Returning from inside the catch still runs the finally block, so the input stream is
            // closed before the method leaves.
            return;
        } finally {
            // is stays null when the failure came before getInputStream returned, and then there
            // is nothing to close.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An I/O failure has returned above; byteOutput stays null only for a malformed URL, and
        // that failure has been reported too.
        if (null != byteOutput) {
            WebRoomStateBean bean = null;
            try {
                // toString decodes the bytes with the platform default charset. Gson returns null
                // instead of throwing for an empty body, and that case leads to the
                // ERR_READER_UNKNOWN branch below.
                bean = mGson.fromJson(byteOutput.toString(), WebRoomStateBean.class);
            } catch (JsonSyntaxException jse) {
                callback.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, jse.getMessage());
                return;
            }
            // Gson does not require the expected keys to be present, so a reply of {} still yields
            // a non-null bean and reaches onSuccess.
            if (null != bean) {
                callback.onSuccess(bean);
            } else {
                callback.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "room state unknown exception. bean is null.");
            }
        }
    }

    /**
     * Follows the same GET, read and parse flow as getRoomState, against
     * api/lesson/get/<lessonId>, and parses into WebLessonDetailBean.
     */
    public void getLessonDetail(int lessonId, final IDataReaderCallback<WebLessonDetailBean> callback) {
        InputStream is = null;
        ByteArrayOutputStream byteOutput = null;
        byte[] buff = new byte[1024 * 4];
        try {
            final URL u = new URL(buildUrl("api/lesson/get/%s", lessonId + ""));
            URLConnection con = u.openConnection();

            con.setRequestProperty("token", LiveRoomConstants.TOKEN);
            is = con.getInputStream();
            int readLen = 0;
            byteOutput = new ByteArrayOutputStream();
            while (-1 != (readLen = is.read(buff))) {
                byteOutput.write(buff, 0, readLen);
            }
        } catch (MalformedURLException e) {
            callback.onFailure(ErrorHelper.ERR_MALFORMED_URL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            callback.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != byteOutput) {
            WebLessonDetailBean bean = null;
            try {
                bean = mGson.fromJson(byteOutput.toString(), WebLessonDetailBean.class);
            } catch (JsonSyntaxException jse) {
                callback.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, jse.getMessage());
                return;
            }
            if (null != bean) {
                callback.onSuccess(bean);
            } else {
                callback.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "room state unknown exception. bean is null.");
            }
        }
    }

    /**
     * Body template for roomInit. %d takes the room id, so room 305 is sent as {"id":305}.
     */
    private static final String ROOM_INIT_FORMAT = "{\"id\":%d}";

    /**
     * Posts the room id as JSON to api/lesson/room_init. Setting doOutput and then calling
     * getOutputStream makes the HTTP connection send a POST.
     */
    public void roomInit(int roomId, final IDataReaderCallback<WebInitRoomBean> callback) {
        InputStream is = null;
        ByteArrayOutputStream byteOutput = null;
        OutputStream os = null;
        byte[] buff = new byte[1024 * 4];
        try {
            // buildUrl is not used here because this path has no placeholder; the id travels in
            // the body instead.
            final URL u = new URL(LiveRoomConstants.LIVE_BASE_URL + "api/lesson/room_init");
            URLConnection con = u.openConnection();
            con.setRequestProperty("token", LiveRoomConstants.TOKEN);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            // getOutputStream connects, so every request property has to be set above this line.
            os = con.getOutputStream();
            // getBytes uses the platform default charset. The body holds only ASCII digits, a
            // possible minus sign and punctuation, so common charsets give the same bytes.
            os.write(String.format(ROOM_INIT_FORMAT, roomId).getBytes());

            is = con.getInputStream();
            int readLen = 0;
            byteOutput = new ByteArrayOutputStream();
            while (-1 != (readLen = is.read(buff))) {
                byteOutput.write(buff, 0, readLen);
            }
        } catch (MalformedURLException e) {
            callback.onFailure(ErrorHelper.ERR_MALFORMED_URL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            callback.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            // os is released in finally, so the body stream is closed on the success path and
            // after an I/O failure.
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != byteOutput) {
            WebInitRoomBean bean = null;
            try {
                // Parsing and the null-bean check work as in getRoomState, with WebInitRoomBean as
                // the target type.
                bean = mGson.fromJson(byteOutput.toString(), WebInitRoomBean.class);
            } catch (JsonSyntaxException jse) {
                callback.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, jse.getMessage());
                return;
            }
            if (null != bean) {
                callback.onSuccess(bean);
            } else {
                callback.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "room state unknown exception. bean is null.");
            }
        }
    }


    /**
     * 获取通信SIG
     *
     * @param userId   用户ID
     * @param callback 结果回调
     */
    public void getUserSig(String userId, final IDataReaderCallback<WebUserSigBean> callback) {
        InputStream is = null;
        ByteArrayOutputStream byteOutput = null;
        byte[] buff = new byte[1024 * 4];
        try {
            // userId is appended as is, with no URL encoding, so it must already be valid as a
            // path segment. For example, "1001" gives a path ending in user_sig_get/1001.
            URL u = new URL(LiveRoomConstants.LIVE_BASE_URL + "api/tx/auth/user_sig_get/" + userId);
            URLConnection con = u.openConnection();
            con.setRequestProperty("token", LiveRoomConstants.TOKEN);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            is = con.getInputStream();
            int readLen = 0;
            byteOutput = new ByteArrayOutputStream();
            while (-1 != (readLen = is.read(buff))) {
                byteOutput.write(buff, 0, readLen);
            }
        } catch (MalformedURLException e) {
            callback.onFailure(ErrorHelper.ERR_MALFORMED_URL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            callback.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != byteOutput) {
            WebUserSigBean bean = null;
            try {
                bean = mGson.fromJson(byteOutput.toString(), WebUserSigBean.class);
            } catch (JsonSyntaxException jse) {
                callback.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, jse.getMessage());
                return;
            }
            if (null != bean) {
                callback.onSuccess(bean);
            } else {
                callback.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "room state unknown exception. bean is null.");
            }
        }
    }

    /**
     * userId is placed with %s and no quotes, so it lands in the JSON as a bare value. With id 7
     * and userId "42", the body holds "id":7 and "userId":42 on separate tab-indented lines.
     */
    public static final String TEACHER_PRAISE_FORMAT = "{\n\t\"id\":%d, \n\t\"userId\":%s\n}";

    /**
     * Posts an id and a userId as JSON to api/lesson/member_favour and parses the reply into
     * WebPraiseTeacherBean.
     */
    public void praiseTeacher(int id, String userId, final IDataReaderCallback<WebPraiseTeacherBean> callback) {
        InputStream is = null;
        ByteArrayOutputStream byteOutput = null;
        byte[] buff = new byte[1024 * 4];
        try {
            URL u = new URL(LiveRoomConstants.LIVE_BASE_URL + "api/lesson/member_favour");
            URLConnection con = u.openConnection();
            con.setRequestProperty("token", LiveRoomConstants.TOKEN);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            OutputStream os = con.getOutputStream();
            TeacherPraiseBean teacherPraiseBean = new TeacherPraiseBean();
            teacherPraiseBean.setId(id);
            // userId must be decimal int text. Otherwise Integer.parseInt throws
            // NumberFormatException, which neither catch handles, so it leaves the method with no
            // callback invoked.
            teacherPraiseBean.setUserId(Integer.parseInt(userId));
            os.write(String.format(TEACHER_PRAISE_FORMAT, id, userId).getBytes());
            // Closing the body stream before getInputStream ends the upload; the reply is read
            // next.
            os.close();
            is = con.getInputStream();
            int readLen = 0;
            byteOutput = new ByteArrayOutputStream();
            while (-1 != (readLen = is.read(buff))) {
                byteOutput.write(buff, 0, readLen);
            }

        } catch (MalformedURLException e) {
            callback.onFailure(ErrorHelper.ERR_MALFORMED_URL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            callback.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            // Only the input stream is closed here; os was either already closed above or never
            // obtained.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != byteOutput) {
            WebPraiseTeacherBean bean = null;
            try {
                bean = mGson.fromJson(byteOutput.toString(), WebPraiseTeacherBean.class);
            } catch (JsonSyntaxException jse) {
                callback.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, jse.getMessage());
                return;
            }
            if (null != bean) {
                callback.onSuccess(bean);
            } else {
                callback.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "room state unknown exception. bean is null.");
            }
        }


    }

    /**
     * postJson is sent unchanged as the whole request body, so the caller builds the complete
     * JSON. A null postJson throws NullPointerException at getBytes, outside both catches, and no
     * callback runs.
     */
    public void reportBehavior(String postJson, final IDataReaderCallback<WebBehaviorReportResultBean> callback) {
        InputStream is = null;
        ByteArrayOutputStream byteOutput = null;
        byte[] buff = new byte[1024 * 4];
        try {
            // The endpoint path is fixed and has no placeholder, so buildUrl is not needed.
            URL u = new URL(LiveRoomConstants.LIVE_BASE_URL + "api/lesson/member_behavior_create");
            URLConnection con = u.openConnection();
            con.setRequestProperty("token", LiveRoomConstants.TOKEN);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            OutputStream os = con.getOutputStream();
            os.write(postJson.getBytes());
            os.close();
            is = con.getInputStream();
            int readLen = 0;
            byteOutput = new ByteArrayOutputStream();
            while (-1 != (readLen = is.read(buff))) {
                byteOutput.write(buff, 0, readLen);
            }
        } catch (MalformedURLException e) {
            callback.onFailure(ErrorHelper.ERR_MALFORMED_URL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            callback.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // byteOutput is non-null once the stream has been read to its end, even when the reply was
        // empty.
        if (null != byteOutput) {
            WebBehaviorReportResultBean bean = null;
            try {
                bean = mGson.fromJson(byteOutput.toString(), WebBehaviorReportResultBean.class);
            } catch (JsonSyntaxException jse) {
                callback.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, jse.getMessage());
                return;
            }
            if (null != bean) {
                callback.onSuccess(bean);
            } else {
                callback.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "behavior report unknown exception. bean is null.");
            }
        }
    }

    /**
     * Forwards postJson as the body to api/lesson_card/log, following the same flow as
     * reportBehavior, and parses the reply into WebUploadLessonCardLogResultBean.
     */
    public void uploadLessonCardLog(String postJson, final IDataReaderCallback<WebUploadLessonCardLogResultBean> callback) {
        InputStream is = null;
        ByteArrayOutputStream byteOutput = null;
        // The smaller 1 KiB buffer only changes the number of loop passes. A 3,000-byte reply
        // needs at least three reads here, against at least one with 4 KiB, and the collected
        // bytes are identical.
        byte[] buff = new byte[1024];
        try {
            URL u = new URL(LiveRoomConstants.LIVE_BASE_URL + "api/lesson_card/log");
            URLConnection con = u.openConnection();
            con.setRequestProperty("token", LiveRoomConstants.TOKEN);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json");
            OutputStream os = con.getOutputStream();
            os.write(postJson.getBytes());
            os.close();
            is = con.getInputStream();
            int readLen = 0;
            byteOutput = new ByteArrayOutputStream();
            while (-1 != (readLen = is.read(buff))) {
                byteOutput.write(buff, 0, readLen);
            }
        } catch (MalformedURLException e) {
            callback.onFailure(ErrorHelper.ERR_MALFORMED_URL_EXCEPTION, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            callback.onFailure(ErrorHelper.ERR_IO_EXCEPTION, e.getMessage());
            e.printStackTrace();
            return;
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (null != byteOutput) {
            WebUploadLessonCardLogResultBean bean = null;
            try {
                // As in the other methods, an empty reply parses to null and reaches the
                // ERR_READER_UNKNOWN branch, while malformed JSON goes to EXCEPTION_JSON_SYNTAX.
                bean = mGson.fromJson(byteOutput.toString(), WebUploadLessonCardLogResultBean.class);
            } catch (JsonSyntaxException jse) {
                callback.onFailure(ErrorHelper.EXCEPTION_JSON_SYNTAX, jse.getMessage());
                return;
            }
            if (null != bean) {
                callback.onSuccess(bean);
            } else {
                callback.onFailure(ErrorHelper.ERR_READER_UNKNOWN, "upload lesson card log unknown exception. bean is null.");
            }
        }
    }

    /**
     * The base URL becomes part of the format string, so it must contain no % sign, and path must
     * hold exactly one %s. For example, "api/lesson/get/%s" with "9" gives the base followed by
     * api/lesson/get/9.
     */
    private String buildUrl(String path, String value) {
        return String.format(LiveRoomConstants.LIVE_BASE_URL + path, value);
    }
}
