/*
 * Declares the Retrofit endpoints the app calls. All are POST requests relative to the base URL.
 * Login and public-key retrieval go to the logon controller, and every other operation goes to the
 * external controller: second login, task reports, GPS upload, task, patrol-standard, route and
 * tower queries, lighthouse functions and image upload. Each method takes the cancel tag as a
 * header and its data as a query map, so operations that share a path differ only in their
 * parameters. taskReportData is form-encoded and also sends sysParams as a form field, and
 * reportImageData is multipart with one file part.
 */
package com.ralsatro.xiaocai.httpservice;

import com.ralsatro.xiaocai.bean.net.AddTaskRes;
import com.ralsatro.xiaocai.bean.net.CheckTownerTaskRes;
import com.ralsatro.xiaocai.bean.net.CreateTaskRes;
import com.ralsatro.xiaocai.bean.net.DownloadTaskDataListRes;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import com.ralsatro.xiaocai.bean.net.GetPublicKeyRes;
import com.ralsatro.xiaocai.bean.net.LightHouseRes;
import com.ralsatro.xiaocai.bean.net.LoginRes;
import com.ralsatro.xiaocai.bean.net.PatrolStandardListRes;
import com.ralsatro.xiaocai.bean.net.PostLocationRes;
import com.ralsatro.xiaocai.bean.net.ReceivedLightTasksRes;
import com.ralsatro.xiaocai.bean.net.ReportImageRes;
import com.ralsatro.xiaocai.bean.net.ReturnTaskTowerRes;
import com.ralsatro.xiaocai.bean.net.RouteLisRes;
import com.ralsatro.xiaocai.bean.net.SynDataListRes;
import com.ralsatro.xiaocai.bean.net.TaskProgressDataListRes;
import com.ralsatro.xiaocai.bean.net.TaskReportRes;
import com.ralsatro.xiaocai.bean.net.TaskStateListRes;
import com.ralsatro.xiaocai.bean.net.TwoLoginRes;
import com.ralsatro.xiaocai.bean.net.VGradeRes;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.Constants;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * A null tag makes Retrofit leave out the cancel_tag header, so that call cannot be cancelled by
 * tag, and a null value in any query map makes Retrofit throw when it builds the request. Query
 * map entries are URL-encoded into the query string, so serialized values such as sysParams travel
 * in the URL. The exception is taskReportData, which also sends sysParams in the form body. Each
 * returned Call is enqueued with a UAVCallback whose type argument must match the method's
 * response type.
 */
public interface UAVXiaoCaiApi {

    //登录
    @POST("gmms-server/logonController")
    Call<LoginRes> login(@Header(Constants.CANCEL_TAG) String tag,
                         @QueryMap Map<String, Object> params);

    //获取公钥
    @POST("gmms-server/logonController")
    Call<GetPublicKeyRes> getPublicKey(@Header(Constants.CANCEL_TAG) String tag,
                                       @QueryMap Map<String, Object> params);
    //二次登陆
    @POST("gmms-server/externalController")
    Call<TwoLoginRes> loginTwo(@Header(Constants.CANCEL_TAG) String tag,
                               @QueryMap Map<String, Object> params);

    //任务上报
    @FormUrlEncoded
    @POST("gmms-server/externalController")
    Call<TaskReportRes> taskReportData(@Header(Constants.CANCEL_TAG) String tag,
                                       @QueryMap Map<String, Object> params,
                                       @Field("sysParams") String sysParams);

    //GPS上报
    @POST("gmms-server/externalController")
    Call<PostLocationRes> postLocation(@Header(Constants.CANCEL_TAG) String tag,
                                       @QueryMap Map<String, Object> params);

    //任务状态列表
    @POST("gmms-server/externalController")
    Call<TaskStateListRes> taskStateList(@Header(Constants.CANCEL_TAG) String tag,
                                       @QueryMap Map<String, Object> params);

    //巡视指标列表
    @POST("gmms-server/externalController")
    Call<PatrolStandardListRes> patrolStandardList(@Header(Constants.CANCEL_TAG) String tag,
                                        @QueryMap Map<String, Object> params);
    //同步数据列表
    @POST("gmms-server/externalController")
    Call<SynDataListRes> synDataList(@Header(Constants.CANCEL_TAG) String tag,
                                     @QueryMap Map<String, Object> params);
    //图片文件上报
    @Multipart
    @POST("gmms-server/externalController")
    Call<ReportImageRes> reportImageData(@Header(Constants.CANCEL_TAG) String tag,
                                         @QueryMap Map<String, Object> params,
                                         @Part MultipartBody.Part file);

    //获取VGrade列表
    @POST("gmms-server/externalController")
    Call<VGradeRes> vGradeList( @Header(Constants.CANCEL_TAG) String tag,
                                @QueryMap Map<String, Object> params);

    //创建任务
    @POST("gmms-server/externalController")
    Call<CreateTaskRes> createTask( @Header(Constants.CANCEL_TAG) String tag,
                                    @QueryMap Map<String, Object> params);
    //下载任务列表信息
    @POST("gmms-server/externalController")
    Call<DownloadTaskInfoListRes> downloadTaskDataInfoList(@Header(Constants.CANCEL_TAG) String tag,
                                                           @QueryMap Map<String, Object> params);
    //航线列表
    @POST("gmms-server/externalController")
    Call<RouteLisRes> routeList( @Header(Constants.CANCEL_TAG) String tag,
                                 @QueryMap Map<String, Object> params);
    //添加巡视塔
    @POST("gmms-server/externalController")
    Call<AddTaskRes> addTask( @Header(Constants.CANCEL_TAG) String tag,
                              @QueryMap Map<String, Object> params);
    //下载任务列表
    @POST("gmms-server/externalController")
    Call<DownloadTaskDataListRes> downloadTaskDataList(@Header(Constants.CANCEL_TAG) String tag,
                                                       @QueryMap Map<String, Object> params);
    //任务走塔校验
    @POST("gmms-server/externalController")
    Call<CheckTownerTaskRes> checkTownerTask( @Header(Constants.CANCEL_TAG) String tag,
                                              @QueryMap Map<String, Object> params);
    //返回任务塔
    @POST("gmms-server/externalController")
    Call<ReturnTaskTowerRes> returnTaskTower( @Header(Constants.CANCEL_TAG) String tag,
                                              @QueryMap Map<String, Object> params);
    //灯塔管理功能
    @POST("gmms-server/externalController")
    Call<LightHouseRes> lightHouse( @Header(Constants.CANCEL_TAG) String tag,
                                                @QueryMap Map<String, Object> params);
    //灯塔接受任务
    @POST("gmms-server/externalController")
    Call<ReceivedLightTasksRes> receiveLightTasks( @Header(Constants.CANCEL_TAG) String tag,
                                                   @QueryMap Map<String, Object> params);
    //巡视任务进度信息
    @POST("gmms-server/externalController")
    Call<TaskProgressDataListRes> taskProgressDataList( @Header(Constants.CANCEL_TAG) String tag,
                                                        @QueryMap Map<String, Object> params);
    //查询用户待执行任务
    @POST("gmms-server/externalController")
    Call<WaiteExecuteDataListRes> waiteExecuteDataList( @Header(Constants.CANCEL_TAG) String tag,
                                                        @QueryMap Map<String, Object> params);
}
