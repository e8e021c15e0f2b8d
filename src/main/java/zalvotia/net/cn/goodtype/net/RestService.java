/*
 * Declares the app's HTTP API for Retrofit: each method pairs a relative path under api/ with its
 * parameters and a response entity. Each returns a Call that does nothing until the caller
 * executes or enqueues it. Most parameters travel in the query string, POST included; only
 * uploadImge sends a MultipartBody, uploadLog a multipart part, and findPhone a form field.
 * Session calls pass a token, and the friend, device, girth, weight-deletion and several user
 * calls also pass sign and t. Calls with many fields, such as addSubUser, addWeight, addGirth,
 * syncWeight and feedback, take a Map instead.
 */
package zalvotia.net.cn.goodtype.net;

import zalvotia.net.cn.goodtype.net.entity.AdResponse;
import zalvotia.net.cn.goodtype.net.entity.AddGirth;
import zalvotia.net.cn.goodtype.net.entity.AddSubUser;
import zalvotia.net.cn.goodtype.net.entity.AddWeight;
import zalvotia.net.cn.goodtype.net.entity.BindDevices;
import zalvotia.net.cn.goodtype.net.entity.Choiceness;
import zalvotia.net.cn.goodtype.net.entity.CountFriendRequest;
import zalvotia.net.cn.goodtype.net.entity.FindFriends;
import zalvotia.net.cn.goodtype.net.entity.FriendList;
import zalvotia.net.cn.goodtype.net.entity.FriendRequest;
import zalvotia.net.cn.goodtype.net.entity.FullAllUser;
import zalvotia.net.cn.goodtype.net.entity.Login;
import zalvotia.net.cn.goodtype.net.entity.NewSyncWeight;
import zalvotia.net.cn.goodtype.net.entity.ResponseEntity;
import zalvotia.net.cn.goodtype.net.entity.SearchFriend;
import zalvotia.net.cn.goodtype.net.entity.SettingResponse;
import zalvotia.net.cn.goodtype.net.entity.SyncGirth;
import zalvotia.net.cn.goodtype.net.entity.ThirdInfo;
import zalvotia.net.cn.goodtype.net.entity.ThirdLogin;
import zalvotia.net.cn.goodtype.net.entity.ToFriendOpenStatus;
import zalvotia.net.cn.goodtype.net.entity.UpdateToken;
import zalvotia.net.cn.goodtype.ui.pojo.UplogResp;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface RestService {

    //退出
    @POST("api/user/loginout")
    Call<ResponseEntity> logout(@Query("token") String token);

    //登录
    @POST("api/user/login")
    Call<Login> login(@Query("phone") String phone, @Query("password") String password, @Query("loginDevice") String loginDevice);

    /**
     * Sends phone, password and code as query parameters on a POST with no body, and returns only
     * the generic ResponseEntity; validateCode and restPwd use the same phone-plus-code pattern.
     * The getCode call below differs: its first argument fills the {path} segment, so that one
     * method reaches whichever api/user endpoint the caller names. That value is URL-encoded, so a
     * slash inside it is escaped rather than adding a segment. getCode also sends appflag as an
     * int, so a zero there is still transmitted.
     */
    @POST("api/user/register")
    Call<ResponseEntity> register(@Query("phone") String phone, @Query("password") String password, @Query("code") String code);

    //注册验证码
    @POST("api/user/{path}")
    Call<ResponseEntity> getCode(@Path("path") String path, @Query("phone") String phone, @Query("appflag") int appflag);

    //第三方登录
    @POST("api/user/thirdLogin")
    Call<ThirdLogin> thirdLogin(@Query("thirdId") String thirdId, @Query("platform") int platform);

    //绑定第三方后绑定手机号
    @POST("api/user/bindPhone")
    Call<ResponseEntity> thirdBindPhone(@Query("thirdId") String thirdId, @Query("platform") int platform, @Query("phone") String phone);

    /**
     * Reads third-party account info using only the sign, token and t trio that most account,
     * friend, device and girth calls share. The related third-party calls identify the linked
     * account differently: thirdLogin and thirdBindPhone send thirdId with an int platform, and
     * thirdUnbindPhone sends both the trio and thirdId with platform. Because this is a GET, every
     * value, token included, goes into the URL query string, just as on the POST calls in this
     * interface.
     */
    @GET("api/user/thirdInfo")
    Call<ThirdInfo> thirdInfo(@Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    //解绑
    @POST("api/user/unBindPhone")
    Call<ResponseEntity> thirdUnbindPhone(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("thirdId") String thirdId, @Query("platform") int platform);

    //验证验证码
    @POST("api/user/validateSmsCode")
    Call<ResponseEntity> validateCode(@Query("phone") String phone, @Query("code") String code);

    //重置密码
    @POST("api/user/resetPwd")
    Call<ResponseEntity> restPwd(@Query("phone") String phone, @Query("password") String password, @Query("code") String code);

    //修改体脂
    @POST("api/subUser/modify")
    Call<ResponseEntity> modifyBfa(@Query("uid") int uid, @Query("suid") int suid, @Query("bfa_type") int bfa_type, @Query("token") String token);

    //更新token
    @POST("api/user/active")
    Call<UpdateToken> updatetoken(@Query("token") String token);
    /**
     * 上传图片
     *
     * @param body
     * @return 上传的结果
     */
    @POST("api/user/uploadHead")
    Call<UplogResp> uploadImge(@Body MultipartBody body);

    /**
     * 添加用户
     *
     * @param map 用户参数
     */
    @POST("api/user/addSubUser")
    Call<AddSubUser> addSubUser(@QueryMap Map<String, Object> map);

    /**
     * 删除用户
     *
     * @param id 用户ID
     */
    @POST("api/user/delSubUser")
    Call<ResponseEntity> delUser(@Query("subUserId") int id, @Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    /**
     * 同步体重数据
     *
     * @param map 数据集合
     */
    @GET("api/subUser/userWeightList")
    Call<NewSyncWeight> syncWeight(@QueryMap Map<String, Object> map);

    /**
     * 删除体重数据
     *
     * @param sign sign
     * @param weightId 体重ID
     */
    @POST("api/subUser/delUserWeight")
    Call<ResponseEntity> delUserWeight(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("weightId") int weightId);

    /**
     * 添加体重数据
     *
     * @param map 添加参数
     */
    @POST("api/subUser/addUserWeight")
    Call<AddWeight> addWeight(@QueryMap Map<String, Object> map);

    /**
     * 增加围度数据
     *
     * @param map 添加参数
     */
    @POST("api/subUser/addUserGirth")
    Call<AddGirth> addGirth(@QueryMap Map<String, Object> map);

    /**
     * 获取围度数据
     *
     * @param subUserId 用户ID
     * @param maxGirthId 围度ID
     * @param sign sign
     */
    @GET("api/subUser/userGirthList")
    Call<SyncGirth> syncGirth(@Query("subUserId") int subUserId, @Query("maxGirthId") int maxGirthId, @Query("sign") String sign, @Query("token") String token, @Query("t") long t);
    /**
     * Deletes one girth record, identified by girthId, using the same sign, token and t trio. It
     * mirrors delUserWeight, which takes weightId in the same last position, while delUser puts
     * subUserId first. Girth records are added through addGirth with a free-form map and fetched
     * through syncGirth, which takes subUserId and maxGirthId as ints. Retrofit reports HTTP error
     * statuses through onResponse rather than onFailure, and body() is then null, so callers must
     * check isSuccessful before reading the ResponseEntity.
     */
    @POST("api/subUser/delUserGirth")
    Call<ResponseEntity> deleteGirth(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("girthId") int girthId);

    /**
     * 上传日志
     *
     * @param part
     * @return 上传的结果
     */
    @Multipart
    @POST("api/user/uploadLog")
    Call<UplogResp> uploadLog(@Part MultipartBody.Part part);


    /**
     * 反馈意见
     *
     * @param map
     * @return 上传的结果
     */
    @POST("api/user/feedback")
    Call<UplogResp> feedback(@QueryMap Map<String, Object> map);

    //注销账户
    @POST("api/user/deleteAccount ")
    Call<SettingResponse> deleteAccount(@Query("token") String token);

    //根据条件设置目标展示状态
    @POST("api/user/setTargetStatus ")
    Call<SettingResponse> setTargetStatus(@Query("token") String token, @Query("target_status") String status);

    @POST("api/user/getTargetStatus")
    Call<SettingResponse> getTargetStatus(@Query("token") String token);

    //获取广告
    @GET("api/ad/next")
    Call<AdResponse> getAd(@Query("ostype") int ostype, @Query("sw") int sw, @Query("sh") int sh);

    //广告记录
    @POST("api/ad/record")
    Call<AdResponse> record(@Query("adId") int id, @Query("ostype") int ostype);

    /**
     * 获取好友列表
     *
     * @param sign
     * @param token
     * @param t
     */
    @GET("api/friends/friendList")
    Call<FriendList> getFriendList(@Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    /**
     * 通过手机号查找好友
     *
     * @param sign
     * @param token
     * @param t
     * @param phoneStr
     */
    @FormUrlEncoded
    @POST("api/friends/findUserByPhone")
    Call<FindFriends> findPhone(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Field("phoneStr") String phoneStr
    );


    /**
     * 删除好友
     *
     * @param sign
     * @param token
     * @param t
     */
    @POST("api/friends/delFriend")
    Call<ResponseEntity> delFriend(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("friendSubUserId") int friendSubUserId,
                                   @Query("friendParentId") int friendParentId);

    /**
     * 通过mac地址查找人
     *
     * @param sign
     * @param token
     * @param t
     */
    @GET("api/friends/searchFriendsByMacAddress")
    Call<FindFriends> findMacAddress(@Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    /**
     * 确认好友请求
     *
     * @param sign
     * @param token
     * @param t
     */
    @POST("api/friends/confirmFirendRequest")
    Call<ResponseEntity> conFriendRequest(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("friendParentId") int friendParentId, @Query("status") int status,
                                          @Query("ownerSubUserStr") String ownerSubUserStr, @Query("remarkName") String remarkName);

    /**
     * 朋友关系设置
     *
     * @param sign
     * @param token
     * @param t
     */
    @POST("api/friends/updFriendInfo")
    Call<ResponseEntity> friendSet(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("friendSubUserId") int friendSubUserId,
                                   @Query("friendParentId") int friendParentId, @Query("status") int status, @Query("ownerMainSubUserId") int ownerMainSubUserId, @Query("remarkName") String remarkName);

    /**
     * 查看好友公开状态
     *
     * @param sign
     * @param token
     * @param t
     */
    @GET("api/friends/getOpenStatus")
    Call<ToFriendOpenStatus> getToFriendOpenStatus(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("friendParentId") int friendParentId, @Query("ownerMainSubUserId") int ownerMainSubUserId);


    /**
     * 找朋友通讯录模糊搜索
     *
     * @param sign
     * @param token
     * @param t
     */
    @POST("api/friends/searchFriendByUsername")
    Call<SearchFriend> searchFriend(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("username") String userName);

    /**
     * 获取发送出去的加好友请求列表
     *
     * @param sign
     * @param token
     * @param t
     */
    @GET("api/friends/requestList")
    Call<FriendRequest> friendRequestList(@Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    /**
     * 发送好友请求
     *
     * @param sign
     * @param token
     * @param t
     */
    @POST("api/friends/sendFriendRequest")
    Call<ResponseEntity> sendFriendRequest(@Query("sign") String sign, @Query("token") String token, @Query("t") long t, @Query("friendParentId") int friendParentId,
                                           @Query("ownerSubUserStr") String ownerSubUserStr, @Query("remark") String remark);

    /**
     * 拉取所有人信息更新
     *
     * @param sign
     * @param token
     * @param t
     */
    @GET("api/user/findAllSubUser")
    Call<FullAllUser> fullAllUser(@Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    /**
     * 查询加好友请求
     *
     * @param sign
     * @param token
     * @param t
     */
    @GET("api/friends/countTreatRequest")
    Call<CountFriendRequest> countFriendRequest(@Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    /**
     * 添加设备
     *
     * @param sign       sign
     * @param token      token
     * @param t          t
     * @param userId     用户ID
     * @param macAddress mac地址
     * @param remarkName 别名
     * @param btName     btName
     * @param deviceType 设备类型
     */
    @POST("api/device/bind")
    Call<ResponseEntity> bindDevice(@Query("sign") String sign, @Query("token") String token, @Query("t") long t,
                                    @Query("userId") int userId, @Query("macAddress") String macAddress, @Query("remarkName") String remarkName,
                                    @Query("btName") String btName, @Query("deviceType") int deviceType, @Query("type") int type,@Query("model")int model);

    /**
     * 解绑设备
     *
     * @param sign       sign
     * @param token      token
     * @param t          t
     * @param userId     用户ID
     * @param macAddress mac地址
     */
    @POST("api/device/unBind")
    Call<ResponseEntity> unBindDevice(@Query("sign") String sign, @Query("token") String token, @Query("t") long t,
                                      @Query("userId") int userId, @Query("macAddress") String macAddress);

    /**
     * 获取设备列表
     *
     * @param sign  sign
     * @param token token
     * @param t     t
     */
    @GET("api/device/bindList")
    Call<BindDevices> getDeviceList(@Query("sign") String sign, @Query("token") String token, @Query("t") long t);

    /**
     * 获取精选列表
     *
     * @param page 页码
     * @param size 每页大小
     * @param key  appkey
     */
    @GET("api/jingxuan/list")
    Call<Choiceness> choiceness(@Query("page") int page, @Query("size") int size,@Query("appKey") String key);


}
