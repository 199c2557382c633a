/*
 * Wraps the school server's HTTP API. Each public method builds a Retrofit call from
 * ClassApiService and enqueues it asynchronously, so it returns at once. The reply goes to an
 * EnqueueCallback that reads the body as JSON into the bean class the method names. Callers get
 * the outcome through IDataCallback: onSuccess with the parsed bean, or onFailure with a
 * ClassError remote code and a message built from REMOTE_ERROR_MESSAGE_FORMAT. One eagerly built
 * instance, reached through getInstance, owns the Retrofit client and the Gson parser that every
 * callback shares.
 */
package com.zallazo.onlyclass;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zallazo.liveroom.databean.webdata.WebGetChildRoomDetailBean;
import com.zallazo.liveroom.databean.webdata.WebRoomStateBean;
import com.zallazo.onlyclass.api.ClassApiService;
import com.zallazo.onlyclass.databean.ClassLoginBean;
import com.zallazo.onlyclass.databean.DeviceInfoEntry;
import com.zallazo.onlyclass.databean.GetUserSigBean;
import com.zallazo.onlyclass.databean.ScheduleBean;
import com.zallazo.onlyclass.databean.webdata.WebAppVersionInfoBean;
import com.zallazo.onlyclass.databean.webdata.WebInitRoomBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonDetailBean;
import com.zallazo.onlyclass.databean.webdata.WebLessonListBean;
import com.zallazo.onlyclass.databean.webdata.WebModifyPasswordResultBean;
import com.zallazo.onlyclass.databean.webdata.WebPlaybackBehaviorBean;
import com.zallazo.onlyclass.databean.webdata.WebStudyReportUrlBean;
import com.zallazo.onlyclass.databean.webdata.WebSwitchSchoolBean;
import com.zallazo.onlyclass.databean.webdata.WebUploadDeviceInfoResultBean;
import com.zallazo.onlyclass.databean.webdata.WebUserLoginInfoBean;
import com.zallazo.onlyclass.databean.webdata.WebkeyFrameFlowListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataManager {
    /**
     * Filled with the bean's simple class name, a stage label and a detail; an HTTP 404 for
     * ScheduleBean gives "[ScheduleBean][onResponse Http code:404.]".
     */
    public static final String REMOTE_ERROR_MESSAGE_FORMAT = "[%s][%s:%s.]";
    /**
     * Media type given to every JSON request body built in this class.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Inclusive bounds of the status codes treated as success, so 200 and 399 pass while 199 or
     * 400 are reported as REMOTE_ERROR_CODE_HTTP.
     */
    public static final int HTTP_SUCCESS_START = 200;
    public static final int HTTP_SUCCESS_END = 399;

    /**
     * Built when the class is first loaded, so getInstance never returns null and every caller
     * shares one Retrofit client.
     */
    private static DataManager INSTANCE = new DataManager();

    private Retrofit mRetrofit;
    private Gson mGson;

    /**
     * Service proxy created once in the constructor and used by getChildRoomDetail; the other
     * methods create a proxy from mRetrofit on each call, with the same base URL and converter.
     */
    private ClassApiService mClassApiService;

    private DataManager(){
        // The client uses this base URL; every endpoint path in ClassApiService resolves against
        // it. The system property onlyclass.server.url points it at another school server.
        mRetrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(System.getProperty("onlyclass.server.url", "https://live.school.example/")).build();
        // One Gson instance, shared by every EnqueueCallback, parses the response bodies.
        mGson = new Gson();
        mClassApiService = mRetrofit.create(ClassApiService.class);
    }

    public static DataManager getInstance()
    {
        return INSTANCE;
    }


    /**
     * The map becomes a JSON object whose values are all strings, and that object is posted as the
     * login body.
     */
    public void classLogin(HashMap<String,String> data, final IDataCallback<ClassLoginBean> callback){
        RequestBody body = RequestBody.create(new JSONObject(data).toString(), JSON);
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).classLogin(body);
        call.enqueue(new EnqueueCallback<>(callback,ClassLoginBean.class));
    }

    public void getSchedule(String token, String fromDate, String toDate, final IDataCallback<ScheduleBean> callback) {
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getSchedule(token, fromDate, toDate);
        call.enqueue(new EnqueueCallback<>(callback, ScheduleBean.class));
    }

    public void getCourseDetail(String token, String courseId, final IDataCallback<WebLessonListBean> callback){
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getCourseDetail(token, courseId);
        call.enqueue(new EnqueueCallback<>(callback,WebLessonListBean.class));
    }
    public void getChildRoomDetail(int roomId, String token, final IDataCallback<WebGetChildRoomDetailBean> callback) {
        Call<ResponseBody> call = mClassApiService.getChildRoomDetail(roomId, token);
        call.enqueue(new EnqueueCallback<>(callback,WebGetChildRoomDetailBean.class));
    }

    /**
     * The lesson id is sent as a JSON string field, so lessonId 42 becomes the body {"id":"42"}.
     */
    public void roomInit(int lessonId, String token, final IDataCallback<WebInitRoomBean> callback) {
        HashMap<String,String> map = new HashMap<>();
        map.put("id",""+lessonId);
        RequestBody body = RequestBody.create(new JSONObject(map).toString(), JSON);
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).roomInit(body,token);
        call.enqueue(new EnqueueCallback<>(callback,WebInitRoomBean.class));
    }

    public void getLessonDetail(int lessonId, String token, final IDataCallback<WebLessonDetailBean> callback) {
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getLessonDetail(lessonId, token);
        call.enqueue(new EnqueueCallback<>(callback, WebLessonDetailBean.class));
    }

    public void getUserSig(String identifier, String token ,final IDataCallback<GetUserSigBean> callback) {
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getUserSig(identifier,token);
        call.enqueue(new EnqueueCallback<>(callback, GetUserSigBean.class));
    }

    public void getUserLoginInfo(String token, final IDataCallback<WebUserLoginInfoBean> callback){
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getUserLoginInfo(token);
        call.enqueue(new EnqueueCallback<>(callback,WebUserLoginInfoBean.class));
    }

    public void getRoomState(int lessonId, String token ,final IDataCallback<WebRoomStateBean> callback){
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getRoomState(lessonId,token);
        call.enqueue(new EnqueueCallback<>(callback, WebRoomStateBean.class));
    }

    public void getKeyFrameFlowList(String lessonId, String token, final IDataCallback<WebkeyFrameFlowListBean> callback){
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getKeyFrameFlowList(lessonId,token);
        call.enqueue(new EnqueueCallback<>(callback, WebkeyFrameFlowListBean.class));
    }

    /**
     * Builds the JSON body by hand, writing each entry's key and value as quoted strings; entries
     * a=1 and b=2 give {"a":"1","b":"2"} after the trailing comma is closed off.
     */
    public void uploadDeviceInfo(ArrayList<DeviceInfoEntry> deviceInfo, String token
            , IDataCallback<WebUploadDeviceInfoResultBean> callback){

        StringBuilder sBuffer = new StringBuilder();
        sBuffer.append("{");
        for (DeviceInfoEntry entry : deviceInfo){
            sBuffer.append("\"");
            sBuffer.append(entry.getKey());
            sBuffer.append("\":\"");
            sBuffer.append(entry.getValue());
            sBuffer.append("\",");
        }
        // Replace the trailing comma with the closing brace
        sBuffer.replace(sBuffer.length()-1,sBuffer.length(),"}");
        RequestBody body = RequestBody.create(sBuffer.toString(), JSON);
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).uploadDeviceInfo(body,token);

        call.enqueue(new EnqueueCallback<>(callback, WebUploadDeviceInfoResultBean.class));
    }

    public void getAppVersionInfo(final IDataCallback<WebAppVersionInfoBean> callback){
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getAppVersionInfo();
        call.enqueue(new EnqueueCallback<>(callback, WebAppVersionInfoBean.class));
    }

    public void switchSchool(int schoolId, String token, final IDataCallback<WebSwitchSchoolBean> callback) {
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).switchSchool(schoolId, token);
        call.enqueue(new EnqueueCallback<>(callback, WebSwitchSchoolBean.class));
    }

    public void getStudyReportUrl(int lessonId, String token, final IDataCallback<WebStudyReportUrlBean> callback) {
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).getStudyReportUrl(lessonId, token);
        call.enqueue(new EnqueueCallback<>(callback,WebStudyReportUrlBean.class));
    }

    /**
     * The caller builds the request body, and it is sent as given; modifyPassword works the same
     * way.
     */
    public void uploadPlaybackBehavior(RequestBody body, String token, final IDataCallback<WebPlaybackBehaviorBean> callback) {
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).uploadPlaybackBehavior(body, token);
        call.enqueue(new EnqueueCallback<>(callback, WebPlaybackBehaviorBean.class));
    }

    public void modifyPassword(RequestBody body, String token, IDataCallback<WebModifyPasswordResultBean> callback){
        Call<ResponseBody> call = mRetrofit.create(ClassApiService.class).modifyPassword(body,token);
        call.enqueue(new EnqueueCallback<>(callback, WebModifyPasswordResultBean.class));
    }


    /**
     * Result contract for every request method; onSuccess only ever receives a non-null bean, and
     * onFailure gets one of the ClassError remote codes with a formatted message.
     */
    public interface IDataCallback<T> {
        void onSuccess(T bean);
        void onFailure(int errorCode, String msg);
    }

    /**
     * Turns Retrofit's raw-body callback into an IDataCallback for one bean type. The Class object
     * is needed because T is erased at run time, and Gson must know which type to build. It is an
     * inner class so that it can use the outer mGson.
     */
    class EnqueueCallback<T> implements Callback<ResponseBody> {
        private IDataCallback<T> mCallback;
        private Class<T> mBeanClass;

        private EnqueueCallback(IDataCallback<T> callback, Class<T> beanClass) {
            mCallback = callback;
            mBeanClass = beanClass;
        }

        /**
         * Checks run in order: missing response, status outside 200..399, missing body, then
         * parsing. The first check that fails reports its own ClassError code and returns, so each
         * response yields a single report.
         */
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            if (response == null){
                String errorMsg = String.format(REMOTE_ERROR_MESSAGE_FORMAT, mBeanClass.getSimpleName(), "onResponse", "response is null");
                mCallback.onFailure(ClassError.REMOTE_ERROR_CODE_RESPONSE, errorMsg);
                return;
            }

            int code = response.code();
            if(code < HTTP_SUCCESS_START || code > HTTP_SUCCESS_END){
                String errorMsg = String.format(REMOTE_ERROR_MESSAGE_FORMAT, mBeanClass.getSimpleName(), "onResponse Http code", response.code());
                mCallback.onFailure(ClassError.REMOTE_ERROR_CODE_HTTP,errorMsg);
                return;
            }

            if (response.body() == null){
                String errorMsg = String.format(REMOTE_ERROR_MESSAGE_FORMAT, mBeanClass.getSimpleName(), "onResponse", "response body() return null");
                mCallback.onFailure(ClassError.REMOTE_ERROR_CODE_BODY, errorMsg );
                return;
            }
            try {
                // An OkHttp body can be read only once, so the text is kept in a string for both
                // parsing and logging.
                String str = response.body().string();
                T bean = mGson.fromJson(str, mBeanClass);
                // Only version-info replies have their raw body written to the debug log.
                if (bean instanceof WebAppVersionInfoBean) {
                    Log.d("ONLYCLASS--", "retro body is " + str);
                }
                // Gson returns null for an empty body; that case is reported as
                // REMOTE_ERROR_CODE_UNKNOWN and is not passed to onSuccess.
                if (null != bean){
                    mCallback.onSuccess(bean);
                } else {
                    String errorMsg = String.format(REMOTE_ERROR_MESSAGE_FORMAT, mBeanClass.getSimpleName(), "onResponse", "bean is null");
                    mCallback.onFailure(ClassError.REMOTE_ERROR_CODE_UNKNOWN, errorMsg);
                }

            } catch (IOException e) {
                // A failure while reading the body text becomes REMOTE_ERROR_CODE_IO, with the
                // exception's message.
                String errorMsg = String.format(REMOTE_ERROR_MESSAGE_FORMAT,mBeanClass.getSimpleName(),"onResponse IOException",e.getMessage());
                mCallback.onFailure(ClassError.REMOTE_ERROR_CODE_IO,errorMsg);
                e.printStackTrace();
            } catch (JsonSyntaxException e1) {
                // Body text that Gson cannot parse into the bean becomes REMOTE_ERROR_CODE_JSON.
                String errorMsg = String.format(REMOTE_ERROR_MESSAGE_FORMAT,mBeanClass.getSimpleName(),"onResponse JsonSyntaxException",e1.getMessage());
                mCallback.onFailure(ClassError.REMOTE_ERROR_CODE_JSON,errorMsg);
                e1.printStackTrace();
            }
        }

        /**
         * Retrofit calls this when no HTTP response was obtained, such as on a network error; it
         * is reported as REMOTE_ERROR_CODE_ENQUEUE with the throwable's message.
         */
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            String errorMsg = String.format(REMOTE_ERROR_MESSAGE_FORMAT, mBeanClass.getSimpleName(), "enqueue onFailure", t.getMessage());
            mCallback.onFailure(ClassError.REMOTE_ERROR_CODE_ENQUEUE, errorMsg);
        }
    }

}
