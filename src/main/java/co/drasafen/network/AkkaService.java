/*
 * Declares the server's REST API as a Retrofit 1 interface, which ApiClient turns into a live
 * proxy. Each method's annotations build its request: @Path fills URL placeholders, @Query adds
 * query parameters, @Field writes a form body under @FormUrlEncoded, and @Header sets the version
 * or Authorization header. Every method returns void and hands its parsed result to the
 * AkkaCallBack passed last, so calls run asynchronously and share that callback's error-code
 * handling. Most list endpoints page with a marker, usually together with a pagesize. Deletes that
 * must carry form fields use MyDelete, because the stock @DELETE sends no body.
 */
package co.drasafen.network;

import co.drasafen.bean.CallBackBase;
import co.drasafen.bean.UserInfo;
import co.drasafen.vo.BlackUserVo;
import co.drasafen.vo.ChatVo;
import co.drasafen.vo.ChatsVo;
import co.drasafen.vo.CommentVo;
import co.drasafen.vo.FameVo;
import co.drasafen.vo.FollowVo;
import co.drasafen.vo.HomeVo;
import co.drasafen.vo.MessageVo;
import co.drasafen.vo.MyAkkaVo;
import co.drasafen.vo.NotificationSetVo;
import co.drasafen.vo.QiniuVo;
import co.drasafen.vo.SearchVo;
import co.drasafen.vo.TopicVo;
import co.drasafen.vo.UploadVo;
import co.drasafen.vo.VideoVo;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AkkaService {

    // user register
    @FormUrlEncoded
    @POST("/user")
    void register(@Field("userIcon") String userIcon,
                  @Field("email") String email,
                  @Field("passWord") String password,
                  @Field("userName") String userName,
                  @Field("realName") String realName,
                  @Field("mobileNumber") String mobileNumber,
                  AkkaCallBack<UserInfo> akkaCallBack);

    // user login
    @FormUrlEncoded
    @POST("/user/login")
    void login(@Field("userName") String userName,
               @Field("passWord") String password,
               @Header("version") String versionId,
               AkkaCallBack<UserInfo> akkaCallBack);

    // third party login
    @FormUrlEncoded
    @POST("/user/thirdpartylogin")
    void thirdPartyLogin(@Field("platform") int platformId,
                         @Field("thirdPartyId") String myId,
                         @Field("accessToken") String accessToken,
                         @Field("accessTokenSecret") String accessTokenSecret,
                         @Field("userName") String userName,
                         AkkaCallBack<UserInfo> akkaCallBack);

    // check email
    @GET("/system/email/{email}")
    void checkEmail(@Path("email") String email,
                    AkkaCallBack<CallBackBase> akkaCallBack);

    // check if the user has a password
    @GET("/user/{userId}/checkUserPasswordExist")
    void checkPasswordExist(@Path("userId") int packgeId,
                            AkkaCallBack<CallBackBase> akkaCallBack);

    // password reset
    @FormUrlEncoded
    @POST("/user/resetpassword")
    void resetPassword(@Field("email") String email,
                       AkkaCallBack<CallBackBase> akkaCallBack);

    // user logout
    @MyDelete("/user/{userId}/login")
    @FormUrlEncoded
    void logout(@Path("userId") int userId,
                @Field("need") String need,
                @Query("deviceToken") String deviceToken,
                @Query("deviceType") int deviceType,
                @Header("Authorization") String token,
                AkkaCallBack<UserInfo> akkaCallBack);

    // set device token
    @FormUrlEncoded
    @POST("/user/{packgeId}/setDeviceToken")
    void setDeviceToken(@Path("packgeId") int userId,
                        @Field("deviceToken") String deviceToken,
                        @Field("deviceType") int deviceType,
                        @Field("language") String language,
                        @Field("modelNumber") String modelNumber,
                        @Field("androidVersion") String androidVersion,
                        @Header("Authorization") String token,
                        AkkaCallBack<CallBackBase> akkaCallBack);

    // get userInfo with fullProfile
    @GET("/user/{packgeId}/fullProfile")
    void getFullProfile(@Path("packgeId") String userId,
                        @Query("currentUser") int needRepostedVideos,
                        @Header("Authorization") String token,
                        AkkaCallBack<UserInfo> akkaCallBack);

    // get video with specific ID
    @GET("/v2/video/{packetId}")
    void getVideo(@Path("packetId") int videoId,
                  @Query("currentUser") int currentUserId,
                  AkkaCallBack<VideoVo> akkaCallBack);

    // update profile
    @FormUrlEncoded
    @PUT("/user/{packgeId}")
    void updateProfile(@Path("packgeId") int userId,
                       @Field("userName") String userName,
                       @Field("realName") String realName,
                       @Field("userIcon") String userIcon,
                       @Field("city") String city,
                       @Field("mobileNumber") String phoneNumber,
                       @Field("description") String description,
                       @Header("Authorization") String token,
                       AkkaCallBack<CallBackBase> akkaCallBack);

    // change password
    @FormUrlEncoded
    @POST("/user/{packgeId}/setPassword")
    void changePassword(@Path("packgeId") int userId,
                        @Field("oldPassWord") String oldPassword,
                        @Field("newPassWord") String newPassword,
                        @Header("Authorization") String token,
                        AkkaCallBack<CallBackBase> akkaCallBack);

    // like video
    @FormUrlEncoded
    @POST("/video/{packgeId}/like")
    void likeVideo(@Path("packgeId") int videoId,
                   @Field("userId") int userId,
                   @Header("Authorization") String token,
                   AkkaCallBack<CallBackBase> akkaCallBack);

    // cancel like video
    @MyDelete("/video/{packgeId}/like")
    @FormUrlEncoded
    void unlikeVideo(@Path("packgeId") int videoId,
                     @Field("userId") int userId,
                     @Header("Authorization") String token,
                     AkkaCallBack<CallBackBase> akkaCallBack);

    /**
     * 获取热门视频
     * @param currentUserId 当前登录用户
     */
    @GET("/v2/video/hot")
    void getHotVideos(@Query("currentUser") int currentUserId,
                      @Query("pageNumber") int pageNumber,
                      AkkaCallBack<HomeVo> akkaCallBack);

    /**
     * 获取最新视频
     * @param currentUserId 当前登录用户
     */
    @GET("/v2/video/fresh")
    void getFreshVideos(@Query("marker") String marker,
                        @Query("pagesize") int pageNumber,
                        @Query("currentUser") int currentUserId,
                        AkkaCallBack<HomeVo> akkaCallBack);

    /**
     * 分享视频
     * @param videoId 当前分享视频对id
     */

    @FormUrlEncoded
    @POST("/video/share")
    void shareVideo(@Header("Authorization") String token,
                    @Field("videoId") int videoId,
                    AkkaCallBack<CallBackBase> akkaCallBack);

    /**
     * 获取某个主题下视频
     * @param topic 主题
     */

    @GET("/v2/topic")
    void getTopicVideos(@Query("topic") String topic,
                        @Query("currentUser") int currentUserId,
                        @Query("marker") String marker,
                        @Query("pagesize") int pageSize,
                        AkkaCallBack<HomeVo> akkaCallBack);


    // get parent videos of a specific user
    @GET("/v2/user/{packgeId}/akka")
    void getMyAkkas(@Path("packgeId") int userId,
                    @Query("marker") String marker,
                    @Query("pagesize") int pageSize,
                    @Query("currentUser") int currentUserId,
                    AkkaCallBack<MyAkkaVo> akkaCallBack);

    // get reposted videos of a specific user
    @GET("/v2/user/{packgeId}/repost")
    void getReposts(@Path("packgeId") int userId,
                    @Query("marker") String marker,
                    @Query("pagesize") int pageSize,
                    @Query("currentUser") int currentUserId,
                    AkkaCallBack<MyAkkaVo> akkaCallBack);

    //  子视频
    @GET("/v2/video/{packgeId}/children")
    void getChildVideos(@Path("packgeId") int videoId,
                        @Query("marker") String marker,
                        @Query("pagesize") int pageSize,
                        @Query("currentUser") int currentUserId,
                        AkkaCallBack<HomeVo> akkaCallBack);

    //  获取视频的评论
    @GET("/video/{packgeId}/comments")
    void getComments(@Path("packgeId") int videoId,
                     @Query("pagesize") int pageSize,
                     @Query("marker") String marker,
                     AkkaCallBack<CommentVo> akkaCallBack);

    // 删除视频
    @MyDelete("/video/{packetId}")
    @FormUrlEncoded
    void deleteVideo(@Path("packetId") int videoId,
                     @Field("userId") int userId,
                     @Header("Authorization") String token,
                     AkkaCallBack<CallBackBase> akkaCallBack);

    // 删除评论
    @MyDelete("/video/{packgeId}/comment/{commentId}")
    @FormUrlEncoded
    void deleteComment(@Path("packgeId") int videoId,
                       @Path("commentId") int commentId,
                       @Header("Authorization") String token,
                       @Field("userId") int userId,
                       AkkaCallBack<CallBackBase> akkaCallBack);

    // 举报
    @FormUrlEncoded
    @POST("/video/{packgeId}/report")
    void reportVideo(@Path("packgeId") int videoId,
                     @Field("userId") int userId,
                     @Header("Authorization") String token,
                     AkkaCallBack<CallBackBase> akkaCallBack);

    // 对视频和评论对评论
    @FormUrlEncoded
    @POST("/video/{packgeId}/comments")
    void postComment(@Path("packgeId") int videoId,
                     @Field("userId") int userId,
                     @Field("content") String content,
                     @Field("atUsersId") String atUsersId,
                     @Header("Authorization") String token,
                     AkkaCallBack<CommentVo> akkaCallBack);

    // 获取会员的fame
    @GET("/user/{userId}/fame")
    void getFame(@Path("userId") int userId,
                 AkkaCallBack<FameVo> akkaCallBack);

    // 会员主页接口
    @GET("/v2/user/{packgeId}/homepage")
    void getHomepage(@Path("packgeId") int userId,
                     @Query("marker") String marker,
                     @Query("pagesize") int pageSize,
                     @Query("recommendPage") int recommendPage,
                     @Query("currentUser") int currentUserId,
                     @Header("Authorization") String token,
                     AkkaCallBack<HomeVo> akkaCallBack);


    /**
     * 获取上传凭证
     */
    @GET("/upload/{bucekt_name}")
    void getUploadToken(@Path("bucekt_name") String bucektName,
                        AkkaCallBack<QiniuVo> akkaCallBack);

    /**
     * 上传视频信息
     */
    @FormUrlEncoded
    @POST("/video")
    void uploadVideo(@Field("userId") int userId,
                     @Field("parentVideoId") String parentVideoId,
                     @Field("videoUrl") String videoUrl,
                     @Field("imageUrl") String imageUrl,
                     @Field("templateId") String templateId,
                     @Field("rhythm") int rhythm,
                     @Field("description") String description,
                     @Field("tracks") String tracks,
                     @Field("topics") String topics,
                     @Field("atUsersId") String atUsers,
                     @Field("invite") String invite,
                     @Header("Authorization") String token,
                     AkkaCallBack<UploadVo> akkaCallBack);

    /**
     * 获取热门主题
     */
    @GET("/hottopic")
    void getHotTopics(AkkaCallBack<TopicVo> akkaCallBack);


    /**
     * 获取会员对关注列表
     */
    @GET("/user/{packgeId}/followings")
    void getFollowings(@Path("packgeId") int userId,
                       @Query("marker") String marker,
                       @Query("pagesize") int pageSize,
                       @Header("Authorization") String token,
                       AkkaCallBack<FollowVo> akkaCallBack);

    /**
     * 关注会员
     */
    @POST("/user/{packgeId}/follow/{userId}")
    void followUser(@Path("packgeId") int currentUserId,
                    @Header("Authorization") String token,
                    @Path("userId") int followUserId,
                    AkkaCallBack<CallBackBase> akkaCallBack);

    /**
     * 取消关注
     */
    @DELETE("/user/{packgeId}/follow/{userId}")
    void unfollowUser(@Path("packgeId") int currentUserId,
                      @Header("Authorization") String token,
                      @Path("userId") int followUserId,
                      AkkaCallBack<CallBackBase> akkaCallBack);

    /**
     * 获取会员的粉丝列表
     */
    @GET("/user/{packgeId}/followers")
    void getFollowers(@Path("packgeId") int userId,
                      @Query("marker") String marker,
                      @Query("pagesize") int pageSize,
                      @Header("Authorization") String token,
                      AkkaCallBack<FollowVo> akkaCallBack);

    /**
     * 通过关键字下搜索结果
     */
    @GET("/search")
    void search(@Query("keyword") String keyword,
                @Query("marker") int marker,
                @Query("currentUser") int currentUserId,
                AkkaCallBack<SearchVo> akkaCallBack);

    /**
     * Fetches one page of the user's notifications. The Java parameter named date is sent as the
     * marker query, and size caps the page length. Requires the Authorization token, and results
     * arrive as a MessageVo.
     */
    @GET("/user/{packgeId}/notification")
    void getNotifications(@Path("packgeId") int userId,
                          @Header("Authorization") String token,
                          @Query("marker") String date,
                          @Query("pagesize") int size,
                          AkkaCallBack<MessageVo> akkaCallBack);

    /**
     * Posts a chat message under one notification, sending the text as the form field content.
     * Unlike most paths here, this one carries a /v1 prefix. The reply is parsed as a single
     * ChatVo.
     */
    @FormUrlEncoded
    @POST("/v1/user/{userId}/notification/{notificationId}/chat")
    void sendNotificationChat(@Path("userId") int userId,
                              @Path("notificationId") int notificationId,
                              @Field("content") String content,
                              @Header("Authorization") String token,
                              AkkaCallBack<ChatVo> akkaCallBack);

    /**
     * Reads a notification's chat thread using only a marker and no pagesize, so the server
     * decides the page length. The result is parsed as a ChatsVo.
     */
    @GET("/v1/user/{userId}/notification/{notificationId}/chat")
    void getNotificationChats(@Path("userId") int userId,
                              @Path("notificationId") int notificationId,
                              @Query("marker") String date,
                              @Header("Authorization") String token,
                              AkkaCallBack<ChatsVo> akkaCallBack);

    /**
     * 获取会员的黑名单列表
     */
    @GET("/user/{packgeId}/blackList")
    void getBlackList(@Path("packgeId") int userId,
                      @Header("Authorization") String token,
                      AkkaCallBack<BlackUserVo> akkaCallBack);

    /**
     * 添加黑名单列表
     */
    @POST("/user/{packgeId}/blackList/{userId}")
    void addToBlackList(@Path("packgeId") int currentUserId,
                        @Path("userId") int userId,
                        @Header("Authorization") String token,
                        AkkaCallBack<CallBackBase> akkaCallBack);

    // remove user from black list
    @MyDelete("/user/{packgeId}/blackList/{userId}")
    void removeFromBlackList(@Path("packgeId") int currentUserId,
                             @Path("userId") int userId,
                             @Header("Authorization") String token,
                             AkkaCallBack<CallBackBase> akkaCallBack);

    /**
     * 获取会员的通知开关
     */
    @GET("/user/{packgeId}/notificationSettings")
    void getNotificationSettings(@Path("packgeId") int userId,
                                 @Header("Authorization") String token,
                                 AkkaCallBack<NotificationSetVo> akkaCallBack);

    /**
     * 打开或者关闭通知开关
     */
    @FormUrlEncoded
    @POST("/user/{packgeId}/notificationSettings")
    void updateNotificationSettings(@Path("packgeId") int userId,
                                    @Field("push") int pushState,
                                    @Field("notificationAKKA") int akkaState,
                                    @Field("notificationShare") int shareState,
                                    @Field("notificationComment") int commtentState,
                                    @Field("notificationFollow") int followState,
                                    @Field("notificationLike") int likeState,
                                    @Field("notificationAT") int atState,
                                    @Header("Authorization") String token,
                                    AkkaCallBack<CallBackBase> akkaCallBack);
}
