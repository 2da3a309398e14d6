/*
 * Declares one backend's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation, and each method only describes a request and the type its reply body is
 * converted into. Calling a method sends nothing: it returns a Call that the caller runs once with
 * execute or enqueue, or clones to send again. Most methods post URL-encoded form fields, most of
 * them with an api_token the caller passes in; a few GET and guest routes take no token, and the
 * multipart methods take parts the caller has already built. The interface holds no state, so the
 * token and every field value come from the caller on each call.
 */
package app.api;

import cn.welbero.liangdibao.util.ApiAdRewardNoAd;
import cn.welbero.liangdibao.util.ApiConfigs;
import cn.welbero.liangdibao.util.ApiDZInfoBean;
import cn.welbero.liangdibao.util.ApiDelFarm;
import cn.welbero.liangdibao.util.ApiDelShare;
import cn.welbero.liangdibao.util.ApiFarmDetails;
import cn.welbero.liangdibao.util.ApiFarmMapSave;
import cn.welbero.liangdibao.util.ApiFarmOwner;
import cn.welbero.liangdibao.util.ApiFeedback;
import cn.welbero.liangdibao.util.ApiGeovisToken;
import cn.welbero.liangdibao.util.ApiGetAccountBookList;
import cn.welbero.liangdibao.util.ApiGetAccountBookListNew;
import cn.welbero.liangdibao.util.ApiGetAdPay;
import cn.welbero.liangdibao.util.ApiGetAudioList;
import cn.welbero.liangdibao.util.ApiGetAuth;
import cn.welbero.liangdibao.util.ApiGetAuthStatus;
import cn.welbero.liangdibao.util.ApiGetAutoRankingList;
import cn.welbero.liangdibao.util.ApiGetChatList;
import cn.welbero.liangdibao.util.ApiGetChinaArea;
import cn.welbero.liangdibao.util.ApiGetCode;
import cn.welbero.liangdibao.util.ApiGetCompetitionInfo;
import cn.welbero.liangdibao.util.ApiGetCount;
import cn.welbero.liangdibao.util.ApiGetCrops;
import cn.welbero.liangdibao.util.ApiGetDataBaleList;
import cn.welbero.liangdibao.util.ApiGetDataHarvestList;
import cn.welbero.liangdibao.util.ApiGetDataPositionList;
import cn.welbero.liangdibao.util.ApiGetDataSubsoilingList;
import cn.welbero.liangdibao.util.ApiGetDealDetail;
import cn.welbero.liangdibao.util.ApiGetDealList;
import cn.welbero.liangdibao.util.ApiGetFarmGroupList;
import cn.welbero.liangdibao.util.ApiGetFarmInfo;
import cn.welbero.liangdibao.util.ApiGetFarms;
import cn.welbero.liangdibao.util.ApiGetFarmsLimit;
import cn.welbero.liangdibao.util.ApiGetHome;
import cn.welbero.liangdibao.util.ApiGetHomeTopAd;
import cn.welbero.liangdibao.util.ApiGetHomeWeatherForecast;
import cn.welbero.liangdibao.util.ApiGetHunanCompetitionInfo;
import cn.welbero.liangdibao.util.ApiGetHunanNewCompetitionInfo;
import cn.welbero.liangdibao.util.ApiGetIdentity;
import cn.welbero.liangdibao.util.ApiGetIncome;
import cn.welbero.liangdibao.util.ApiGetInsurance;
import cn.welbero.liangdibao.util.ApiGetInsuranceAd;
import cn.welbero.liangdibao.util.ApiGetLightCommonInfo;
import cn.welbero.liangdibao.util.ApiGetLightCommonList;
import cn.welbero.liangdibao.util.ApiGetLightMessage;
import cn.welbero.liangdibao.util.ApiGetLightOperatorInfo;
import cn.welbero.liangdibao.util.ApiGetLightOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightV2Config;
import cn.welbero.liangdibao.util.ApiGetLightV2MapOtherList;
import cn.welbero.liangdibao.util.ApiGetLightV2MyCollectionOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightV2MyCollectionWorkList;
import cn.welbero.liangdibao.util.ApiGetLightV2MyOperatorList;
import cn.welbero.liangdibao.util.ApiGetLightV2MyWorkList;
import cn.welbero.liangdibao.util.ApiGetLightV2OperatorInfo;
import cn.welbero.liangdibao.util.ApiGetLightV2OperatorList;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkInfo;
import cn.welbero.liangdibao.util.ApiGetLightV2WorkList;
import cn.welbero.liangdibao.util.ApiGetLightWorkInfo;
import cn.welbero.liangdibao.util.ApiGetLightWorkList;
import cn.welbero.liangdibao.util.ApiGetMac;
import cn.welbero.liangdibao.util.ApiGetMapFarms;
import cn.welbero.liangdibao.util.ApiGetMyShares;
import cn.welbero.liangdibao.util.ApiGetNJProduct;
import cn.welbero.liangdibao.util.ApiGetNJProductBrand;
import cn.welbero.liangdibao.util.ApiGetNJProductBrandHome;
import cn.welbero.liangdibao.util.ApiGetNJProductCategory;
import cn.welbero.liangdibao.util.ApiGetNJProductCategoryHome;
import cn.welbero.liangdibao.util.ApiGetNJProductHome;
import cn.welbero.liangdibao.util.ApiGetName;
import cn.welbero.liangdibao.util.ApiGetNoAd;
import cn.welbero.liangdibao.util.ApiGetNoAdPayDetail;
import cn.welbero.liangdibao.util.ApiGetOnlineCount;
import cn.welbero.liangdibao.util.ApiGetOrderStatus;
import cn.welbero.liangdibao.util.ApiGetOtherShares;
import cn.welbero.liangdibao.util.ApiGetPay;
import cn.welbero.liangdibao.util.ApiGetPayNum;
import cn.welbero.liangdibao.util.ApiGetPoint;
import cn.welbero.liangdibao.util.ApiGetPointList;
import cn.welbero.liangdibao.util.ApiGetPointRankingList;
import cn.welbero.liangdibao.util.ApiGetPointTaskList;
import cn.welbero.liangdibao.util.ApiGetPublishInfo;
import cn.welbero.liangdibao.util.ApiGetPublishInfoUpdate;
import cn.welbero.liangdibao.util.ApiGetPublishList;
import cn.welbero.liangdibao.util.ApiGetPublishResult;
import cn.welbero.liangdibao.util.ApiGetPublishType;
import cn.welbero.liangdibao.util.ApiGetQAList;
import cn.welbero.liangdibao.util.ApiGetQRCode;
import cn.welbero.liangdibao.util.ApiGetResult;
import cn.welbero.liangdibao.util.ApiGetRoles;
import cn.welbero.liangdibao.util.ApiGetShareDetails;
import cn.welbero.liangdibao.util.ApiGetShopPayBean;
import cn.welbero.liangdibao.util.ApiGetStarMapArea;
import cn.welbero.liangdibao.util.ApiGetSubsidy;
import cn.welbero.liangdibao.util.ApiGetSubsidyInfo;
import cn.welbero.liangdibao.util.ApiGetSubsidyInfoByMachine;
import cn.welbero.liangdibao.util.ApiGetTaskList;
import cn.welbero.liangdibao.util.ApiGetUserBankInfo;
import cn.welbero.liangdibao.util.ApiGetUserDeviceList;
import cn.welbero.liangdibao.util.ApiGetVideoCommentList;
import cn.welbero.liangdibao.util.ApiGetVideoLike;
import cn.welbero.liangdibao.util.ApiGetVodTutorialList;
import cn.welbero.liangdibao.util.ApiGetVodVideoList;
import cn.welbero.liangdibao.util.ApiGetVotes;
import cn.welbero.liangdibao.util.ApiGetWeatherForecast;
import cn.welbero.liangdibao.util.ApiGroupInfo;
import cn.welbero.liangdibao.util.ApiGroupList;
import cn.welbero.liangdibao.util.ApiHeatData;
import cn.welbero.liangdibao.util.ApiHotData;
import cn.welbero.liangdibao.util.ApiLightSend;
import cn.welbero.liangdibao.util.ApiLog;
import cn.welbero.liangdibao.util.ApiLogin;
import cn.welbero.liangdibao.util.ApiLoginToken;
import cn.welbero.liangdibao.util.ApiMachineMapDataV2;
import cn.welbero.liangdibao.util.ApiMachineType;
import cn.welbero.liangdibao.util.ApiMapStatisticsV2;
import cn.welbero.liangdibao.util.ApiMemberData;
import cn.welbero.liangdibao.util.ApiMemberTrajectoryData;
import cn.welbero.liangdibao.util.ApiOperationArea;
import cn.welbero.liangdibao.util.ApiOperationDetails;
import cn.welbero.liangdibao.util.ApiOperationListDate;
import cn.welbero.liangdibao.util.ApiOperationListMonth;
import cn.welbero.liangdibao.util.ApiOrderType;
import cn.welbero.liangdibao.util.ApiPing;
import cn.welbero.liangdibao.util.ApiPosition;
import cn.welbero.liangdibao.util.ApiSaveFarm;
import cn.welbero.liangdibao.util.ApiSaveOtherShare;
import cn.welbero.liangdibao.util.ApiSaveSam;
import cn.welbero.liangdibao.util.ApiSaveShare;
import cn.welbero.liangdibao.util.ApiServiceDateBean;
import cn.welbero.liangdibao.util.ApiServiceMachineDetails;
import cn.welbero.liangdibao.util.ApiServiceSaveFarm;
import cn.welbero.liangdibao.util.ApiSetAccountBookDel;
import cn.welbero.liangdibao.util.ApiSetAd;
import cn.welbero.liangdibao.util.ApiSetAdPayLog;
import cn.welbero.liangdibao.util.ApiSetAdPayUser;
import cn.welbero.liangdibao.util.ApiSetAppVersion;
import cn.welbero.liangdibao.util.ApiSetAvatar;
import cn.welbero.liangdibao.util.ApiSetCompetitionInfo;
import cn.welbero.liangdibao.util.ApiSetCompetitionMachine;
import cn.welbero.liangdibao.util.ApiSetCompetitionUser;
import cn.welbero.liangdibao.util.ApiSetDeal;
import cn.welbero.liangdibao.util.ApiSetDealDel;
import cn.welbero.liangdibao.util.ApiSetEvaluation;
import cn.welbero.liangdibao.util.ApiSetFarmGroup;
import cn.welbero.liangdibao.util.ApiSetFarmGroupDel;
import cn.welbero.liangdibao.util.ApiSetFarmInfo;
import cn.welbero.liangdibao.util.ApiSetFarmPoints;
import cn.welbero.liangdibao.util.ApiSetGroupByFarm;
import cn.welbero.liangdibao.util.ApiSetIdentity;
import cn.welbero.liangdibao.util.ApiSetImage;
import cn.welbero.liangdibao.util.ApiSetIncome;
import cn.welbero.liangdibao.util.ApiSetLightCollection;
import cn.welbero.liangdibao.util.ApiSetLightCommon;
import cn.welbero.liangdibao.util.ApiSetLightOperator;
import cn.welbero.liangdibao.util.ApiSetLightPublishDelete;
import cn.welbero.liangdibao.util.ApiSetLightPublishDown;
import cn.welbero.liangdibao.util.ApiSetLightPublishPay;
import cn.welbero.liangdibao.util.ApiSetLightPublishRepublish;
import cn.welbero.liangdibao.util.ApiSetLightV2Collection;
import cn.welbero.liangdibao.util.ApiSetLightV2Operator;
import cn.welbero.liangdibao.util.ApiSetLightV2PublishDelete;
import cn.welbero.liangdibao.util.ApiSetLightV2PublishDown;
import cn.welbero.liangdibao.util.ApiSetLightV2Work;
import cn.welbero.liangdibao.util.ApiSetLightWork;
import cn.welbero.liangdibao.util.ApiSetMac;
import cn.welbero.liangdibao.util.ApiSetNJProductView;
import cn.welbero.liangdibao.util.ApiSetNoAdOrder;
import cn.welbero.liangdibao.util.ApiSetNoAdPay;
import cn.welbero.liangdibao.util.ApiSetOperationArea;
import cn.welbero.liangdibao.util.ApiSetOtherSetFarm;
import cn.welbero.liangdibao.util.ApiSetPay;
import cn.welbero.liangdibao.util.ApiSetPointSign;
import cn.welbero.liangdibao.util.ApiSetTool;
import cn.welbero.liangdibao.util.ApiSetUserBankInfo;
import cn.welbero.liangdibao.util.ApiSetUserDelete;
import cn.welbero.liangdibao.util.ApiSetUserDevice;
import cn.welbero.liangdibao.util.ApiSetUserDeviceId;
import cn.welbero.liangdibao.util.ApiSetUserDeviceSelect;
import cn.welbero.liangdibao.util.ApiSetVideoCollect;
import cn.welbero.liangdibao.util.ApiSetVideoCollectDelete;
import cn.welbero.liangdibao.util.ApiSetVideoComment;
import cn.welbero.liangdibao.util.ApiSetVideoView;
import cn.welbero.liangdibao.util.ApiSetVote;
import cn.welbero.liangdibao.util.ApiSetVoteLike;
import cn.welbero.liangdibao.util.ApiSetVoteShare;
import cn.welbero.liangdibao.util.ApiSign;
import cn.welbero.liangdibao.util.ApiStarAuth;
import cn.welbero.liangdibao.util.ApiStarAuthCommit;
import cn.welbero.liangdibao.util.ApiStatisticsMapFarmTaskInfo;
import cn.welbero.liangdibao.util.ApiSubscribeFirst;
import cn.welbero.liangdibao.util.ApiSubscribeManagerInfo;
import cn.welbero.liangdibao.util.ApiTaskInfo;
import cn.welbero.liangdibao.util.ApiTaskInfoV2;
import cn.welbero.liangdibao.util.ApiTaskList;
import cn.welbero.liangdibao.util.ApiTaskListTop;
import cn.welbero.liangdibao.util.ApiTaskMachine;
import cn.welbero.liangdibao.util.ApiTaskMapContent;
import cn.welbero.liangdibao.util.ApiTaskMapMachine;
import cn.welbero.liangdibao.util.ApiTaskMapMachineV2;
import cn.welbero.liangdibao.util.ApiTaskMapMaterial;
import cn.welbero.liangdibao.util.ApiTaskMapOwner;
import cn.welbero.liangdibao.util.ApiTaskMember;
import cn.welbero.liangdibao.util.ApiTaskStatisticsV2;
import cn.welbero.liangdibao.util.ApiTaskStatus;
import cn.welbero.liangdibao.util.ApiTaskYear;
import cn.welbero.liangdibao.util.ApiTerminalListData;
import cn.welbero.liangdibao.util.ApiUnSubscribe;
import cn.welbero.liangdibao.util.ApiUser;
import cn.welbero.liangdibao.util.ApiWeatherData;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Paths that begin with a slash replace any path on the Retrofit base URL. The few without one are
 * appended to it: the api_v2/measure GETs and lightv3_auth_list.json. Routes group by prefix:
 * /api/liangdibao, /api/service, /api/light, /api_v2, /api_v3 and /liangdibao/pay, plus a few
 * under /api/web, /api/mini and /api/pay. Several routes are reached by two methods that send
 * different key sets, so choose a method by the exact keys the server must receive.
 */
public interface FarmApi {
    //获取手机号验证码
    @FormUrlEncoded
    @POST("/api/liangdibao/get_code")
    Call<ApiGetCode> sendVerifyCode(@Field("mobile") String mobile);

    //手机号验证码登录
    @FormUrlEncoded
    @POST("/api/liangdibao/loginNew")
    Call<ApiLogin> loginWithCode(@Field("mobile") String mobile, @Field("check_code") String check_code, @Field("oaid") String oaid);

    //终端设备列表
    @FormUrlEncoded
    @POST("/api/service/getServiceDeviceList")
    Call<ApiTerminalListData> getServiceDeviceList(@Field("api_token") String api_token,@Field("name")String name);
    //设备名称修改
    @FormUrlEncoded
    @POST("/api/service/setServiceDeviceInfo")
    Call<ApiMemberData> setServiceDeviceInfo(@Field("api_token") String api_token,@Field("id")String id,@Field("name")String name,@Field("sn")String sn);
    //设备删除
    @FormUrlEncoded
    @POST("/api/service/deleteServiceDevice")
    Call<ApiMemberData> removeTerminal(@Field("api_token") String api_token,@Field("ids")String id);

    /**
     * This path has no leading slash, so it resolves against the base URL's own path. With a base
     * path ending in /x/, the request goes to /x/lightv3_auth_list.json. The reply is read as a
     * bare list of the nested ApiGetAuth.DataDataBean type, not as a wrapper object, and no token
     * is sent.
     */
    @GET("lightv3_auth_list.json")
    Call<List<ApiGetAuth.DataDataBean>> getLightAuthList();

    /**
     * A plain GET with no parameters and no token. Because the path is absolute, any path segment
     * on the base URL is dropped for this request.
     */
    @GET("/api/liangdibao/getIdentity")
    Call<ApiGetIdentity> getIdentity();

    /**
     * 获取登录信息
     * @param api_token
     * @return
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/get_user")
    Call<ApiUser> getUser(@Field("api_token") String api_token);

    //配置信息
    @GET("/api/liangdibao/getConfigs")
    Call<ApiConfigs> getConfigs();

    /**
     * A GET with no arguments under /api/liangdibao. The matching category home call,
     * getNjProductCategoryHome, sits under the relative api_v2/measure path instead.
     */
    @GET("/api/liangdibao/getNJProductBrandHome")
    Call<ApiGetNJProductBrandHome> getNjProductBrandHome();

    /**
     * No leading slash, so this joins the base URL's path. A base path of /x/ gives
     * /x/api_v2/measure/getNJProductCategoryHome, while a bare host gives
     * /api_v2/measure/getNJProductCategoryHome.
     */
    @GET("api_v2/measure/getNJProductCategoryHome")
    Call<ApiGetNJProductCategoryHome> getNjProductCategoryHome();

    /**
     * Product details by id alone: no token is sent. A null id drops the key from the body,
     * because Retrofit skips null field values.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getNJProduct")
    Call<ApiGetNJProduct> getNjProduct(@Field("id") String id);

    /**
     * Token-only call under /api/web. getCropList also lives under that prefix.
     */
    @FormUrlEncoded
    @POST("/api/web/getRoles")
    Call<ApiGetRoles> getRoles(@Field("api_token") String api_token);

    /**
     * Sends login_token and oaid in place of the mobile and check_code that loginWithCode sends. The
     * Java name loginToken is not the key.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/loginTokenNew")
    Call<ApiLoginToken> loginWithToken(@Field("login_token") String loginToken,@Field("oaid")String oaid);

    /**
     * Relative path, resolved the same way as getNjProductCategoryHome.
     */
    @GET("api_v2/measure/getNJHomeTopAd")
    Call<ApiGetHomeTopAd> getNjHomeTopAd();

    /**
     * The route carries a 2021 suffix that the method name lacks. getSubsidyInfo and
     * getSubsidyInfoByMachine post to routes with the same suffix.
     */
    @GET("/api/liangdibao/getSubsidy2021")
    Call<ApiGetSubsidy> getSubsidy();

    /**
     * region and name go out as form text. Empty strings are still sent as "region=" and "name=",
     * while nulls omit the key entirely.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getSubsidyInfo2021")
    Call<ApiGetSubsidyInfo> getSubsidyInfo(@Field("region") String region, @Field("name") String name);

    /**
     * Five keys, in the order region, machine, factory, model, id. All are strings, so any number
     * formatting is the caller's job.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getSubsidyInfoByMachine2021")
    Call<ApiGetSubsidyInfoByMachine> getSubsidyInfoByMachine(@Field("region") String region, @Field("machine") String machine
            , @Field("factory") String factory, @Field("model") String model, @Field("id") String id);

    /**
     * Only the token is sent. The reply is read into ApiGetNoAd.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getNoAd")
    Call<ApiGetNoAd> getNoAd(@Field("api_token") String api_token);

    /**
     * price is a String, so the caller decides its format, for example "9.9" rather than a number.
     * The /liangdibao/pay variant, setSubscribeNoAdPayType, also sends desc and no_ad_type.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setNoAdPayType")
    Call<ApiSetNoAdPay> setNoAdPayType(@Field("api_token") String api_token, @Field("price") String price, @Field("type") String type);

    /**
     * Sends name, mobile, address and price with the token, and reads the reply as ApiOrderType.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setOrderAddress")
    Call<ApiOrderType> setOrderAddress(@Field("api_token") String api_token, @Field("name") String name, @Field("mobile") String mobile, @Field("address") String address, @Field("price") String price);

    /**
     * ids is one String key, so the format for several ids is set by the caller. deleteServiceFarms
     * sends the same key under /api/service.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/delFarm")
    Call<ApiDelFarm> deleteFarm(@Field("api_token") String api_token, @Field("ids") String ids);

    /**
     * start and end are sent exactly as given, so their date format is fixed by the caller.
     * getDataSubsoilingList, getDataHarvestList and getDataPositionList take the same three keys.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getDataBaleList")
    Call<ApiGetDataBaleList> getDataBaleList(@Field("api_token") String api_token, @Field("start") String start, @Field("end") String end);

    /**
     * Token-only request whose reply is read into ApiGetInsurance.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getInsurance")
    Call<ApiGetInsurance> getInsurance(@Field("api_token") String api_token);

    /**
     * Seven filter keys. Each null argument is left out of the body, while an empty string is sent
     * as "key=". For example, name=null sends six keys and name="" sends seven.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getFarms")
    Call<ApiGetFarms> getFarmsByFilter(@Field("api_token") String api_token, @Field("mode") String mode, @Field("crop") String crop, @Field("address") String address, @Field("farm_group_id") String farmGroupId, @Field("name") String name, @Field("niandu") String niandu);

    /**
     * Posts to getPageFarms, not a route named after the method. Sends the same filters as
     * getFarmsByFilter plus id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getPageFarms")
    Call<ApiGetFarmsLimit> getFarmsLimit(@Field("api_token") String api_token, @Field("mode") String mode, @Field("crop") String crop, @Field("address") String address, @Field("farm_group_id") String farmGroupId, @Field("name") String name, @Field("niandu") String niandu, @Field("id") String id);

    /**
     * Takes the same seven keys as getFarmsByFilter, but at the getMapFarms route with its own reply type.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getMapFarms")
    Call<ApiGetMapFarms> getMapFarms(@Field("api_token") String api_token, @Field("mode") String mode, @Field("crop") String crop, @Field("address") String address, @Field("farm_group_id") String farmGroupId, @Field("name") String name, @Field("niandu") String niandu);

    /**
     * The route ends in New, while the method and reply type do not.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getInsuranceAdNew")
    Call<ApiGetInsuranceAd> getInsuranceAd(@Field("api_token") String api_token);

    @Multipart
    @POST("/api/liangdibao/setImage")
    Call<ApiSetImage> uploadImage(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2);

    /**
     * Nine form keys, including area_num, points, perimeter and rukou. points is a single String,
     * so the caller serialises the coordinates itself. A null id leaves the id key out.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setFarmV2")
    Call<ApiSaveFarm> setFarmV2(@Field("api_token") String apiToken, @Field("area_num") String areaNum, @Field("points") String points, @Field("perimeter") String perimeter, @Field("mode") String mode, @Field("farm_trans") String farmTrans, @Field("farm_color") String farmColor, @Field("rukou") String rukou, @Field("id") String id);

    /**
     * Sends name, id and color. With id null, only api_token, name and color reach the server.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setFarmGroup")
    Call<ApiSetFarmGroup> setFarmGroup(@Field("api_token") String apiToken, @Field("name") String name, @Field("id") String id, @Field("color") String color);

    /**
     * Links one farm_id to group_id. setGroupByFarmV2 sends farm_where instead of farm_id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setGroupByFarm")
    Call<ApiSetGroupByFarm> setGroupByFarm(@Field("api_token") String apiToken, @Field("group_id") String groupId, @Field("farm_id") String farmId);

    /**
     * Takes farm_where rather than farm_id and posts to the V2 route. The reply type is
     * ApiSetGroupByFarm, as in setGroupByFarm.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setGroupByFarmV2")
    Call<ApiSetGroupByFarm> setGroupByFarmV2(@Field("api_token") String apiToken, @Field("group_id") String groupId, @Field("farm_where") String farmWhere);

    /**
     * photo is plain form text, not a file part, so no bytes are uploaded by this call. The reply
     * is read into ApiSetGroupByFarm.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setFarmImage")
    Call<ApiSetGroupByFarm> setFarmImage(@Field("api_token") String apiToken, @Field("id") String id, @Field("photo") String photo);

    /**
     * The parameters run name first, then token, the reverse of most methods here. A swapped pair
     * of arguments would compile but would put the token under name.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setName")
    Call<ApiGetName> setUserName(@Field("name") String name, @Field("api_token") String apiToken);

    /**
     * An api_v2 route with no token, paged by page_no. Coordinates are sent as the caller formats
     * them.
     */
    @FormUrlEncoded
    @POST("/api_v2/light/getLightCommonList")
    Call<ApiGetLightCommonList> getLightCommonList(@Field("lng") String lng, @Field("lat") String lat, @Field("page_no") String pageNo);

    /**
     * The /api/light "My" list takes a token and coordinates but no page_no, unlike
     * getLightCommonList.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightMyCommonList")
    Call<ApiGetLightCommonList> getMyCommonList(@Field("api_token") String apiToken, @Field("lng") String lng, @Field("lat") String lat);

    /**
     * Like getMyCommonList, plus a type filter. The reply is ApiGetLightWorkList.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightMyWorkList")
    Call<ApiGetLightWorkList> getMyLightWorkList(@Field("api_token") String apiToken, @Field("lng") String lng, @Field("lat") String lat, @Field("type") String type);

    /**
     * Token, id and is_me. is_me is text whose values are set by the caller.
     * getLightCommonInfoGuest posts the same id and is_me to the api_v2 route without a token.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightCommonInfo")
    Call<ApiGetLightCommonInfo> getLightCommonInfo(@Field("api_token") String apiToken, @Field("id") String id, @Field("is_me") String isMe);

    /**
     * Same three keys as getLightCommonInfo, on the operator route.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightOperatorInfo")
    Call<ApiGetLightOperatorInfo> getLightOperatorInfo(@Field("api_token") String apiToken, @Field("id") String id, @Field("is_me") String isMe);

    /**
     * Same three keys, on the work route. getLightWorkInfoV2 sends id and is_me without a token.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightWorkInfo")
    Call<ApiGetLightWorkInfo> getLightWorkInfo(@Field("api_token") String apiToken, @Field("id") String id, @Field("is_me") String isMe);


    /**
     * Guest, paged operator list under api_v2, taking lng, lat and page_no.
     */
    @FormUrlEncoded
    @POST("/api_v2/light/getLightOperatorList")
    Call<ApiGetLightOperatorList> getLightOperatorList(@Field("lng") String lng, @Field("lat") String lat, @Field("page_no") String pageNo);

    /**
     * Token plus coordinates for the caller's own operator list. Same reply type as
     * getLightOperatorList.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightMyOperatorList")
    Call<ApiGetLightOperatorList> getMyOperatorList(@Field("api_token") String apiToken, @Field("lng") String lng, @Field("lat") String lat);

    /**
     * The api_v2 form of getLightCommonInfo, with no api_token key in the body.
     */
    @FormUrlEncoded
    @POST("/api_v2/light/getLightCommonInfo")
    Call<ApiGetLightCommonInfo> getLightCommonInfoGuest(@Field("id") String id, @Field("is_me") String isMe);

    /**
     * Posts to the api_v2 route without api_token, like getLightCommonInfoGuest and
     * getLightWorkInfoV2.
     */
    @FormUrlEncoded
    @POST("/api_v2/light/getLightOperatorInfo")
    Call<ApiGetLightOperatorInfo> getLightOperatorInfoNoAuth(@Field("id") String id, @Field("is_me") String isMe);

    /**
     * The api_v2 work detail route, sent without a token.
     */
    @FormUrlEncoded
    @POST("/api_v2/light/getLightWorkInfo")
    Call<ApiGetLightWorkInfo> getLightWorkInfoV2(@Field("id") String id, @Field("is_me") String isMe);

    /**
     * Paged list with a sort key named order. getAudioListNoAuth posts to the same path without
     * api_token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getAudioList")
    Call<ApiGetAudioList> getAudioListPaged(@Field("api_token") String apiToken, @Field("page_no") String pageNo, @Field("order") String order);

    /**
     * Same path as getAudioListPaged, but the body has no api_token key at all.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getAudioList")
    Call<ApiGetAudioList> getAudioListNoAuth(@Field("page_no") String pageNo, @Field("order") String order);

    /**
     * Same three keys as getAudioListPaged, on the video route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getVodVideoList")
    Call<ApiGetVodVideoList> getVodVideoList(@Field("api_token") String apiToken, @Field("page_no") String pageNo, @Field("order") String order);

    /**
     * Only page_no is sent, with no token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getVodTutorialList")
    Call<ApiGetVodTutorialList> getVodTutorialList(@Field("page_no") String pageNo);

    /**
     * Same key and reply type as getVodTutorialList, but on the service tutorial route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getVodServiceTutorialList")
    Call<ApiGetVodTutorialList> getVodServiceTutorialList(@Field("page_no") String pageNo);

    /**
     * Token-only request whose reply is read into ApiGetMyShares.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getMyShares")
    Call<ApiGetMyShares> getMyShares(@Field("api_token") String apiToken);

    /**
     * Token-only request whose reply is read into ApiGetOtherShares.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getOtherShares")
    Call<ApiGetOtherShares> getOtherShares(@Field("api_token") String apiToken);

    /**
     * Share detail by id, with the token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getShareDetails")
    Call<ApiGetShareDetails> getShareDetails(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Farm detail under /api/liangdibao. getFarmInfo and getServiceFarmDetails read into the same
     * ApiFarmDetails type from /api/service routes.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getFarmDetails")
    Call<ApiFarmDetails> getFarmDetails(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * farm_ids is one String, so a list of ids must be joined by the caller. saveShareV2 sends
     * farm_where instead.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/saveShare")
    Call<ApiSaveShare> saveShare(@Field("api_token") String apiToken, @Field("farm_ids") String farmIds);

    /**
     * Only the token is sent, with no id or confirmation field alongside it.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setUserDelete")
    Call<ApiSetUserDelete> setUserDelete(@Field("api_token") String apiToken);

    /**
     * Sends share and mobile with the token, to the route that ends in New.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/saveOtherShareNew")
    Call<ApiSaveOtherShare> saveOtherShare(@Field("api_token") String apiToken, @Field("share") String share, @Field("mobile") String mobile);

    /**
     * The Java name reads ShareFarm, but the path segment is setOtherSetFarm. It sends share_id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setOtherSetFarm")
    Call<ApiSetOtherSetFarm> setOtherShareFarm(@Field("api_token") String apiToken, @Field("share_id") String shareId);

    /**
     * Account book list for one date string.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getAccountBookList")
    Call<ApiGetAccountBookList> getAccountBookList(@Field("api_token") String apiToken, @Field("date") String date);

    /**
     * Adds id to the keys of getAccountBookList and posts to the New route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getAccountBookListNew")
    Call<ApiGetAccountBookListNew> getAccountBookListNew(@Field("api_token") String apiToken, @Field("date") String date, @Field("id") String id);

    /**
     * Posts to setAccountBookDel with one id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setAccountBookDel")
    Call<ApiSetAccountBookDel> deleteAccountBook(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * A GET with no parameters or token, read into ApiGetChinaArea.
     */
    @GET("/api/liangdibao/getChinaArea")
    Call<ApiGetChinaArea> getChinaArea();

    /**
     * Eight keys. image is a String, not a file part. updateLightCommon sends these same keys plus
     * id.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightCommon")
    Call<ApiSetLightCommon> setLightCommon(@Field("api_token") String apiToken, @Field("type") String type, @Field("title") String title
            , @Field("desc") String desc, @Field("lng") String lng, @Field("lat") String lat, @Field("address") String address, @Field("image") String image);

    /**
     * Fifteen keys ending with license_image. setLightWorkUpdate sends the same keys plus id and
     * shares the ApiSetLightWork reply type.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightWork")
    Call<ApiSetLightWork> setLightWork(@Field("api_token") String apiToken, @Field("category") String category
            , @Field("start") String start, @Field("end") String end, @Field("price") String price
            , @Field("number") String number, @Field("crop") String crop, @Field("mobile") String mobile
            , @Field("farm") String farm, @Field("desc") String desc, @Field("identity") String identity
            , @Field("is_machine") String isMachine, @Field("image") String image, @Field("type") String type, @Field("license_image") String licenseImage);

    /**
     * The api_v2 lightv2 route, using needtime and worktime instead of start and end.
     * updateLightV2Work sends the same keys plus id.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2Work")
    Call<ApiSetLightV2Work> setLightV2Work(@Field("api_token") String apiToken, @Field("category") String category
                                            , @Field("needtime") String needTime, @Field("worktime") String worktime
                                            , @Field("area_num") String areaNum, @Field("desc") String desc
                                            , @Field("number") String number, @Field("mobile") String mobile
                                            , @Field("name") String name, @Field("address") String address
                                            , @Field("type") String type, @Field("image") String imgSrc
                                            , @Field("lng") String lng, @Field("lat") String lat);

    /**
     * The setLightWork keys with id appended, posted to the Update route.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightWorkUpdate")
    Call<ApiSetLightWork> setLightWorkUpdate(@Field("api_token") String apiToken, @Field("category") String category
            , @Field("start") String start, @Field("end") String end, @Field("price") String price
            , @Field("number") String number, @Field("crop") String crop, @Field("mobile") String mobile
            , @Field("farm") String farm, @Field("desc") String desc, @Field("identity") String identity
            , @Field("is_machine") String isMachine, @Field("image") String image, @Field("type") String type, @Field("license_image") String licenseImage
            , @Field("id") String id);

    /**
     * Fourteen keys, with image and machine_image as separate text fields. updateLightOperator
     * adds id.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightOperator")
    Call<ApiSetLightOperator> setLightOperator(@Field("api_token") String apiToken, @Field("category") String category
            , @Field("start") String start, @Field("end") String end, @Field("price") String price, @Field("mobile") String mobile
            , @Field("area") String area, @Field("is_machine") String isMachine, @Field("image") String image
            , @Field("machine_image") String machineImage, @Field("lng") String lng, @Field("lat") String lat
            , @Field("address") String address, @Field("desc") String desc);

    /**
     * The setLightOperator keys plus id, on the Update route.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightOperatorUpdate")
    Call<ApiSetLightOperator> updateLightOperator(@Field("api_token") String apiToken
            , @Field("category") String category, @Field("start") String start, @Field("end") String end
            , @Field("price") String price, @Field("mobile") String mobile, @Field("area") String area
            , @Field("is_machine") String isMachine, @Field("image") String image
            , @Field("machine_image") String machineImage, @Field("lng") String lng, @Field("lat") String lat
            , @Field("address") String address, @Field("desc") String desc, @Field("id") String id);

    /**
     * The setLightCommon keys plus id, on the Update route.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightCommonUpdate")
    Call<ApiSetLightCommon> updateLightCommon(@Field("api_token") String apiToken
            , @Field("type") String type, @Field("title") String title, @Field("desc") String desc
            , @Field("lng") String lng, @Field("lat") String lat, @Field("address") String address
            , @Field("image") String image, @Field("id") String id);

    /**
     * Sends price, publish_level, cate, id and level. publish_level and level are separate keys.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightPublishPay")
    Call<ApiSetLightPublishPay> payLightPublish(@Field("api_token") String apiToken, @Field("price") String price, @Field("publish_level") String publishLevel
            , @Field("cate") String cate, @Field("id") String id, @Field("level") String level);

    /**
     * Sends id and type. takeDownLightPublish and republishLightPublish send the same pair to
     * their own routes.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightPublishDelete")
    Call<ApiSetLightPublishDelete> deleteLightPublish(@Field("api_token") String apiToken, @Field("id") String id, @Field("type") String type);

    /**
     * Same id and type pair as deleteLightPublish, on the Down route.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightPublishDown")
    Call<ApiSetLightPublishDown> takeDownLightPublish(@Field("api_token") String apiToken, @Field("id") String id, @Field("type") String type);

    /**
     * Same id and type pair, on the Republish route.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightPublishRepublish")
    Call<ApiSetLightPublishRepublish> republishLightPublish(@Field("api_token") String apiToken, @Field("id") String id, @Field("type") String type);

    /**
     * Deletes a farm group by id through the setFarmGroupDel route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setFarmGroupDel")
    Call<ApiSetFarmGroupDel> deleteFarmGroup(@Field("api_token") String apiToken,@Field("id") String id);

    /**
     * Sends id, type and status as text. setLightV2Collection sends the same four keys under
     * api_v2.
     */
    @FormUrlEncoded
    @POST("/api/light/setLightCollection")
    Call<ApiSetLightCollection> setLightCollection(@Field("api_token") String apiToken,@Field("id") String id,@Field("type") String type,@Field("status") String status);

    /**
     * Marks a video by id through setVideoCollect. deleteVideoCollect goes to
     * setVideoCollectDelete.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVideoCollect")
    Call<ApiSetVideoCollect> collectVideo(@Field("api_token") String apiToken,@Field("id") String id);

    /**
     * The comment text travels in the value key.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVideoComment")
    Call<ApiSetVideoComment> commentVideo(@Field("api_token") String apiToken,@Field("id") String id,@Field("value") String value);

    /**
     * Posts to setVideoView with the token. recordVideoView posts to the same path with no token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVideoView")
    Call<ApiSetVideoView> recordVideoViewWithToken(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Reads its reply into ApiGetVideoLike, the same type unlikeVideo uses.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVideoLike")
    Call<ApiGetVideoLike> likeVideo(@Field("api_token") String apiToken,@Field("id") String id);

    /**
     * Same keys and reply type as likeVideo, on the LikeDelete route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVideoLikeDelete")
    Call<ApiGetVideoLike> unlikeVideo(@Field("api_token") String apiToken,@Field("id") String id);

    /**
     * Same token and id as collectVideo, on the CollectDelete route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVideoCollectDelete")
    Call<ApiSetVideoCollectDelete> deleteVideoCollect(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Eight keys. price, received and area are all text formatted by the caller.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setDeal")
    Call<ApiSetDeal> setDeal(@Field("api_token") String apiToken, @Field("price") String price, @Field("name") String name, @Field("mobile") String mobile, @Field("received") String received, @Field("area") String area, @Field("mode") String mode, @Field("remarks") String remarks);

    /**
     * Deletes a deal by id through setDealDel.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setDealDel")
    Call<ApiSetDealDel> deleteDeal(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Token-only request for the deal list.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getDealList")
    Call<ApiGetDealList> getDealList(@Field("api_token") String apiToken);

    /**
     * Deal detail by id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getDealDetail")
    Call<ApiGetDealDetail> getDealDetail(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Eleven keys, covering income fields plus the owner's name and mobile, date, area and photo.
     * With id null, the key is omitted.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setIncome")
    Call<ApiSetIncome> setIncome(@Field("api_token") String apiToken, @Field("id") String id, @Field("name") String name, @Field("price") String price, @Field("received") String received, @Field("remarks") String remarks, @Field("field_owner_name") String fieldOwnerName, @Field("field_owner_mobile") String fieldOwnerMobile, @Field("date") String date, @Field("area") String area, @Field("photo") String photo);

    /**
     * Reads one income record by id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getIncome")
    Call<ApiGetIncome> getIncome(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Seven keys, a smaller set than setIncome: no received, owner or area.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setPay")
    Call<ApiSetPay> setPay(@Field("api_token") String apiToken, @Field("id") String id, @Field("name") String name, @Field("price") String price, @Field("remarks") String remarks, @Field("date") String date, @Field("photo") String photo);

    /**
     * Reads one pay record by id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getPay")
    Call<ApiGetPay> getPay(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Token-only request. refreshGeovisToken reads into the same ApiGeovisToken type.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getGeovisToken")
    Call<ApiGeovisToken> getGeovisToken(@Field("api_token") String apiToken);

    /**
     * Adds app_id to the token and posts to the Refresh route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getGeovisTokenRefresh")
    Call<ApiGeovisToken> refreshGeovisToken(@Field("api_token") String apiToken, @Field("app_id") String appId);

    /**
     * Sends name, id_no, smscode, province and city. The Java parameter smsCode travels under the
     * key smscode.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setGeovisCertPersonal")
    Call<ApiStarAuthCommit> setGeovisPersonalCert(@Field("api_token") String apiToken, @Field("name") String name, @Field("id_no") String idNo, @Field("smscode") String smsCode, @Field("province") String province, @Field("city") String city);

    /**
     * Token-only request, read into ApiGetStarMapArea.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getGeovisCertCity")
    Call<ApiGetStarMapArea> getGeovisCertCities(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiStarAuth.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getGeovisCertSmscode")
    Call<ApiStarAuth> getGeovisCertSmsCode(@Field("api_token") String apiToken);

    /**
     * A guest work list under api_v2 with a type filter and page_no, and no token.
     */
    @FormUrlEncoded
    @POST("/api_v2/light/getLightWorkList")
    Call<ApiGetLightWorkList> getLightWorkList(@Field("lng") String lng, @Field("lat") String lat, @Field("type") String type,@Field("page_no") String pageNo);

    /**
     * Collected operators, sent with token and coordinates.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightMyCollectionOperatorList")
    Call<ApiGetLightOperatorList> getMyCollectedOperatorList(@Field("api_token") String apiToken, @Field("lng") String lng, @Field("lat") String lat);

    /**
     * Collected works, which adds a type filter to the keys of getMyCollectedOperatorList.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightMyCollectionWorkList")
    Call<ApiGetLightWorkList> getMyCollectedWorkList(@Field("api_token") String apiToken, @Field("lng") String lng, @Field("lat") String lat, @Field("type") String type);

    /**
     * Collected common items, sent with token and coordinates.
     */
    @FormUrlEncoded
    @POST("/api/light/getLightMyCollectionCommonList")
    Call<ApiGetLightCommonList> getMyCollectedCommonList(@Field("api_token") String apiToken, @Field("lng") String lng, @Field("lat") String lat);

    /**
     * Same token, start and end keys as getDataBaleList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getDataSubsoilingList")
    Call<ApiGetDataSubsoilingList> getDataSubsoilingList(@Field("api_token") String apiToken, @Field("start") String start, @Field("end") String end);

    /**
     * Same three keys, on the harvest route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getDataHarvestList")
    Call<ApiGetDataHarvestList> getDataHarvestList(@Field("api_token") String apiToken, @Field("start") String start, @Field("end") String end);

    /**
     * Same three keys, on the position route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getDataPositionList")
    Call<ApiGetDataPositionList> getDataPositionList(@Field("api_token") String apiToken, @Field("start") String start, @Field("end") String end);

    /**
     * An api_v3 message list for one target_user_id.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3MessageList")
    Call<ApiGetLightMessage> getMessageList(@Field("api_token") String apiToken,@Field("target_user_id") String targetUserId);

    /**
     * The parameter is named targetUserId, but it is sent under to_user_id. getMessageList
     * sends the same kind of value under target_user_id.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/setLightv3Message")
    Call<ApiGetResult> sendLightMessage(@Field("api_token") String apiToken,@Field("content") String content,@Field("to_user_id") String targetUserId);

    /**
     * Token-only request for message sessions, read into ApiGetChatList.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3MessageSessionList")
    Call<ApiGetChatList> getMessageSessionList(@Field("api_token") String apiToken);

    /**
     * The reply type is ApiGetPublishInfoUpdate. getPublishInfo reads into
     * ApiGetPublishInfo.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3Publish")
    Call<ApiGetPublishInfoUpdate> getPublishDetail(@Field("api_token") String apiToken,@Field("id") String id);

    /**
     * Posts to /api/service/getInfo and reads the reply into ApiGetHome.
     */
    @FormUrlEncoded
    @POST("/api/service/getInfo")
    Call<ApiGetHome> getServiceHomeInfo(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetAuthStatus.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3Auth")
    Call<ApiGetAuthStatus> getLightAuthStatus(@Field("api_token") String apiToken);

    /**
     * Sends identity with the token. The reply is the shared ApiGetResult type.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/setLightv3Auth")
    Call<ApiGetResult> setLightAuth(@Field("api_token") String apiToken,@Field("identity") String identity);

    /**
     * Token-only request to setAdRewardNoAd.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setAdRewardNoAd")
    Call<ApiAdRewardNoAd> claimAdRewardNoAd(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetCount.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3MessageSessionCount")
    Call<ApiGetCount> getLightv3MessageSessionCount(@Field("api_token") String apiToken);

    /**
     * The path uses the Pulish spelling, so the string must stay as is. It sends a type filter.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3PulishList")
    Call<ApiGetPublishList> getLightv3PulishList(@Field("api_token") String apiToken,@Field("type") String type);

    /**
     * Token-only request for publish types.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3PublishType")
    Call<ApiGetPublishType> getPublishTypes(@Field("api_token") String apiToken);

    /**
     * This path uses the Pulish spelling, as does publishLight. Changing either string moves
     * the call to another route.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3PulishInfo")
    Call<ApiGetPublishInfo> getPublishInfo(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Eight keys. lat is declared before lng here, so callers passing them by position must keep
     * that order.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/setLightv3Pulish")
    Call<ApiGetPublishResult> publishLight(@Field("api_token") String apiToken
            ,@Field("id") String id,@Field("desc") String desc
            ,@Field("farm_id") String farmId,@Field("type") String type
            ,@Field("image") String image
            ,@Field("lat") String lat,@Field("lng") String lng);

    /**
     * Deletes by id on the v3 PublishDel route, with an ApiGetResult reply.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/setLightv3PublishDel")
    Call<ApiGetResult> deleteLightPublishV3(@Field("api_token") String apiToken,@Field("id") String id);

    /**
     * Sends id and status as text.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/setLightv3PublishStatus")
    Call<ApiGetResult> setPublishStatus(@Field("api_token") String apiToken,@Field("id") String id,@Field("status") String status);

    /**
     * id is an int, so the key is always present and is written with its toString value: 42 goes
     * out as id=42. It can never be left out the way a null String can.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/setLightv3AuthDel")
    Call<ApiGetResult> deleteLightAuth(@Field("api_token") String apiToken, @Field("id") int id);

    /**
     * Token-only request, read into ApiLightSend.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3PublishMyList")
    Call<ApiLightSend> getMyPublishList(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetCompetitionInfo.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getCompetitionInfo")
    Call<ApiGetCompetitionInfo> getCompetitionInfo(@Field("api_token") String apiToken);

    /**
     * getHunanNewCompetitionInfo posts to this same path with the same body and reads a different
     * type.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getHunanCompetitionInfo")
    Call<ApiGetHunanCompetitionInfo> getHunanCompetitionInfo(@Field("api_token") String apiToken);

    /**
     * Sends type, image, value and machine_id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setHunanCompetitionInfo")
    Call<ApiSetCompetitionInfo> setHunanCompetitionInfo(@Field("api_token") String apiToken,@Field("type") String type,@Field("image") String image,@Field("value") String value,@Field("machine_id") String machineId);

    /**
     * Nine keys of machine data, with images sent as text.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setCompetitionMachine")
    Call<ApiSetCompetitionMachine> setCompetitionMachine(@Field("api_token") String apiToken
            ,@Field("name") String name,@Field("model") String model,@Field("name_plate") String namePlate
            ,@Field("image_machine") String imageMachine,@Field("image_license") String imageLicense
            ,@Field("insurance_company") String insuranceCompany,@Field("policy_no") String policyNo
            ,@Field("work_hour") String workHour,@Field("image_work_hour") String imageWorkHour);

    /**
     * The parameter licence is sent under the key license. Only name, name_plate and license go
     * with the token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setHunanCompetitionMachine")
    Call<ApiSetCompetitionMachine> setHunanCompetitionMachine(@Field("api_token") String apiToken
            ,@Field("name") String name,@Field("name_plate") String namePlate
            ,@Field("license") String licence);

    /**
     * Seven keys, including recommend, id_front and id_back.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setCompetitionUser")
    Call<ApiSetCompetitionUser> setCompetitionUser(@Field("api_token") String apiToken
            ,@Field("name") String name,@Field("mobile") String mobile
            ,@Field("id_no") String idNo,@Field("address") String address
            ,@Field("recommend") String recommend,@Field("id_front") String idFront
            ,@Field("id_back") String idBack);

    /**
     * Four of the setCompetitionUser keys: no recommend or id images.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setHunanCompetitionUser")
    Call<ApiSetCompetitionUser> setHunanCompetitionUser(@Field("api_token") String apiToken
            ,@Field("name") String name,@Field("mobile") String mobile
            ,@Field("id_no") String idNo,@Field("address") String address);

    /**
     * Sends work_hour, oil, three image keys and machine_id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setCompetitionInfo")
    Call<ApiSetCompetitionInfo> setCompetitionInfo(@Field("api_token") String apiToken
            ,@Field("work_hour") String workHour,@Field("oil") String oil
            ,@Field("image_operation") String imageOperation,@Field("image_work") String imageWork
            ,@Field("image_oil") String imageOil,@Field("machine_id") String machineId);

    /**
     * Token-only request to setPointSign.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setPointSign")
    Call<ApiSetPointSign> setPointSign(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetPointTaskList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getPointTaskList")
    Call<ApiGetPointTaskList> getPointTaskList(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetPointList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getPointList")
    Call<ApiGetPointList> getPointList(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetPoint.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getPoint")
    Call<ApiGetPoint> getPoint(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetPointRankingList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getPointRankingList")
    Call<ApiGetPointRankingList> getPointRankingList(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetNoAdPayDetail.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getNoAdPayDetail")
    Call<ApiGetNoAdPayDetail> getNoAdPayDetail(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetVotes.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getVotes")
    Call<ApiGetVotes> getVotes(@Field("api_token") String apiToken);

    /**
     * Sends vote_id and vote_option_id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVote")
    Call<ApiSetVote> setVote(@Field("api_token") String apiToken
            ,@Field("vote_id") String voteId,@Field("vote_option_id") String voteOptionId);

    /**
     * Sends vote_id and type.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVoteLike")
    Call<ApiSetVoteLike> likeVote(@Field("api_token") String apiToken
            , @Field("vote_id") String voteId, @Field("type") String type);

    /**
     * Sends vote_id only.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVoteShare")
    Call<ApiSetVoteShare> shareVote(@Field("api_token") String apiToken
            , @Field("vote_id") String voteId);

    /**
     * Token-only request, read into ApiGetAutoRankingList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getAutoRankingList")
    Call<ApiGetAutoRankingList> getAutoRankingList(@Field("api_token") String apiToken);

    /**
     * Paged operator list with five filters. getLightV2MapOperatorList sends the same filters
     * without page_no.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2OperatorList")
    Call<ApiGetLightV2OperatorList> getLightV2OperatorList(@Field("api_token") String apiToken
            ,@Field("category") String category, @Field("area") String area
            ,@Field("search") String search, @Field("order") String order
            ,@Field("page_no") String pageNo);

    /**
     * The keys of getLightV2OperatorList minus page_no, with the same reply type.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MapOperatorList")
    Call<ApiGetLightV2OperatorList> getLightV2MapOperatorList(@Field("api_token") String apiToken
            ,@Field("category") String category, @Field("area") String area
            ,@Field("search") String search, @Field("order") String order);

    /**
     * Paged work list with category, type, address, search and order. getLightV2MapWorkList drops
     * page_no.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2WorkList")
    Call<ApiGetLightV2WorkList> getLightV2WorkList(@Field("api_token") String apiToken
        ,@Field("category") String category,@Field("type") String type
        ,@Field("address") String address
        ,@Field("search") String search, @Field("order") String order
        ,@Field("page_no") String pageNo);

    /**
     * The reply is read into ApiGetOnlineCount, the same type updateLightV2Work uses.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2OperatorUpdate")
    Call<ApiGetOnlineCount> updateLightV2Operator(@Field("api_token") String apiToken
            ,@Field("id") String id,@Field("category") String category
            ,@Field("name") String name,@Field("sex") String sex
            ,@Field("mobile") String mobile,@Field("area") String area
            ,@Field("image") String image,@Field("lng") String lng
            ,@Field("lat") String lat,@Field("address") String address
            ,@Field("desc") String desc);

    /**
     * Same keys as setLightV2Work plus id. The reply type is ApiGetOnlineCount, as in
     * updateLightV2Operator.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2WorkUpdate")
    Call<ApiGetOnlineCount> updateLightV2Work(@Field("api_token") String apiToken
            ,@Field("id") String id,@Field("category") String category
            ,@Field("desc") String desc,@Field("needtime") String needTime
            ,@Field("worktime") String workTime,@Field("number") String number
            ,@Field("mobile") String mobile,@Field("type") String type
            ,@Field("image") String image,@Field("area_num") String areaNum
            ,@Field("name") String name,@Field("address") String address
            ,@Field("lng") String lng,@Field("lat") String lat);

    /**
     * Sends id and is_me with the token.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2WorkInfo")
    Call<ApiGetLightV2WorkInfo> getLightV2WorkInfo(@Field("api_token") String apiToken,@Field("id") String id,@Field("is_me") String isMe);

    /**
     * Token-only request, read into ApiGetLightV2MyWorkList.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MyWorkList")
    Call<ApiGetLightV2MyWorkList> getMyWorkListV2(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetLightV2MyOperatorList.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MyOperatorList")
    Call<ApiGetLightV2MyOperatorList> getMyOperatorListV2(@Field("api_token") String apiToken);

    /**
     * Sends id and type. The reply is read into ApiGetLightV2MyCollectionWorkList.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2PublishRefresh")
    Call<ApiGetLightV2MyCollectionWorkList> refreshLightV2Publish(@Field("api_token") String apiToken,@Field("id") String id,@Field("type") String type);

    /**
     * Same id and type pair, on the V2 Down route.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2PublishDown")
    Call<ApiSetLightV2PublishDown> takeDownLightV2Publish(@Field("api_token") String apiToken,@Field("id") String id,@Field("type") String type);

    /**
     * Same id and type pair, on the V2 Delete route.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2PublishDelete")
    Call<ApiSetLightV2PublishDelete> deleteLightV2Publish(@Field("api_token") String apiToken,@Field("id") String id,@Field("type") String type);

    /**
     * Sends id and is_me on the V2 operator route.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2OperatorInfo")
    Call<ApiGetLightV2OperatorInfo> getLightV2OperatorInfo(@Field("api_token") String apiToken,@Field("id") String id,@Field("is_me") String isMe);

    /**
     * Token-only request, read into ApiGetLightV2MyCollectionWorkList.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MyCollectionWorkList")
    Call<ApiGetLightV2MyCollectionWorkList> getMyCollectedWorkListV2(@Field("api_token") String apiToken);

    /**
     * Token-only request for collected operators.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MyCollectionOperatorList")
    Call<ApiGetLightV2MyCollectionOperatorList> getMyCollectedOperatorListV2(@Field("api_token") String apiToken);

    /**
     * The keys of getLightV2WorkList minus page_no, with the same reply type.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MapWorkList")
    Call<ApiGetLightV2WorkList> getLightV2MapWorkList(@Field("api_token") String apiToken,@Field("category") String category,@Field("type") String type,
                                                      @Field("address") String address,@Field("search") String search,@Field("order") String order);

    /**
     * Twelve keys ending with is_location. updateLightV2Operator sends id but no is_location.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2Operator")
    Call<ApiSetLightV2Operator> setLightV2Operator(@Field("api_token") String apiToken,@Field("category") String category,
                                                   @Field("name") String name,@Field("sex") String sex,@Field("mobile") String mobile,
                                                   @Field("area") String area,@Field("image") String image,@Field("address") String address,
                                                   @Field("desc") String desc,@Field("lng") String lng,@Field("lat") String lat
                                                   ,@Field("is_location") String isLocation);

    /**
     * Same four keys as setLightCollection, on the api_v2 route.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/setLightV2Collection")
    Call<ApiSetLightV2Collection> setLightV2Collection(@Field("api_token") String apiToken,@Field("id") String id,@Field("type") String type,@Field("status") String status);


    /**
     * Relative path under api_v2/measure. getNjProductList reads its reply into the same
     * ApiGetNJProductHome type.
     */
    @GET("api_v2/measure/getNJProductHome")
    Call<ApiGetNJProductHome> getNjProductHome();


    /**
     * The /liangdibao/pay paths have no /api prefix, so they resolve to different routes than
     * /api/liangdibao ones.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/getSubscribeAlipayInfo")
    Call<ApiSubscribeManagerInfo> getSubscribeAlipayInfo(@Field("api_token") String apiToken);

    /**
     * Sends price, subscribe_type and subscribe_price. signSubscribeAlipay sends the last two
     * without price.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setSubscribeAlipay")
    Call<ApiSetNoAdPay> setSubscribeAlipay(@Field("api_token") String apiToken, @Field("price") String price
            ,@Field("subscribe_type") String subscribeType, @Field("subscribe_price") String subscribePrice) ;

    /**
     * Token-only request to the Unsign route, read into ApiUnSubscribe.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setSubscribeAlipayUnsign")
    Call<ApiUnSubscribe> unsignSubscribeAlipay(@Field("api_token") String apiToken) ;

    /**
     * Token-only request, read into ApiSubscribeFirst.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/getSubscribeFirst")
    Call<ApiSubscribeFirst> getSubscribeFirst(@Field("api_token") String apiToken);

    /**
     * Same last segment as setNoAdPayType's path, but under /liangdibao/pay with no /api prefix, so it
     * reaches a different route. It also sends desc and no_ad_type.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setNoAdPayType")
    Call<ApiSetNoAdPay> setSubscribeNoAdPayType(@Field("api_token") String api_token, @Field("price") String price, @Field("type") String type
            , @Field("desc") String desc, @Field("no_ad_type") String no_ad_type);

    /**
     * Same five keys as setSubscribeNoAdPayType, on the Alipay route.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setNoAdAlipayType")
    Call<ApiSetNoAdPay> setNoAdAlipayType(@Field("api_token") String api_token, @Field("price") String price, @Field("type") String type
            , @Field("desc") String desc, @Field("no_ad_type") String no_ad_type);

    /** RewardActivity's donation of the price chosen, paid with WeChat Pay. */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setRewardPay")
    Call<ApiSetNoAdPay> setRewardPay(@Field("api_token") String apiToken, @Field("price") String price);

    /** RewardActivity's donation of the price chosen, paid with Alipay (order_info). */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setRewardAlipay")
    Call<ApiSetNoAdPay> setRewardAlipay(@Field("api_token") String apiToken, @Field("price") String price);

    /**
     * Token-only request, read into ApiGetPayNum.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/getPayNum")
    Call<ApiGetPayNum> getPayNum(@Field("api_token") String apiToken);

    /**
     * is_succ is text. setNoAdOrderAlipay sends the same key to another route.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setNoAdOrder")
    Call<ApiSetNoAdOrder> setNoAdOrder(@Field("api_token") String api_token,@Field("is_succ") String is_succ);

    /**
     * Same key pair as setNoAdOrder, on the Alipay route.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setNoAdOrderAlipay")
    Call<ApiSetNoAdOrder> setNoAdOrderAlipay(@Field("api_token") String api_token,@Field("is_succ") String is_succ);

    /**
     * Sends subscribe_type and subscribe_price, and reuses the ApiSetNoAdPay reply type.
     */
    @FormUrlEncoded
    @POST("/liangdibao/pay/setSubscribeAlipaySign")
    Call<ApiSetNoAdPay> signSubscribeAlipay(@Field("api_token") String api_token,@Field("subscribe_type") String subscribe_type
            , @Field("subscribe_price") String subscribe_price);
    //---------------------------
    //-------
    //-------video------------
    // ---------------------------
    @FormUrlEncoded
    @POST("/api/liangdibao/getVideoCommentList")
    Call<ApiGetVideoCommentList> getVideoComments(@Field("id") String id);

    /**
     * id is the first parameter and the token second, the reverse of most methods here.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/operation_details")
    Call<ApiOperationDetails> getOperationDetails(@Field("id") String id, @Field("api_token") String apiToken);

    /**
     * Five text keys: id, user_id, time and value with the token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/log")
    Call<ApiLog> uploadLog(@Field("api_token") String apiToken, @Field("id") String id, @Field("user_id") String userId,
            @Field("time") String time, @Field("value") String value);

    /**
     * The path is setNoAdPay, while the method named setNoAdPayType posts to setNoAdPayType. Both read
     * their replies into ApiSetNoAdPay.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setNoAdPay")
    Call<ApiSetNoAdPay> submitNoAdPay(@Field("api_token") String apiToken, @Field("price") String price);

    /**
     * ids is one String, so the caller joins several ids.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/delShare")
    Call<ApiDelShare> deleteShare(@Field("api_token") String apiToken, @Field("ids") String ids);

    /**
     * A GET with no arguments or token, read into ApiPing.
     */
    @GET("/api/liangdibao/ping")
    Call<ApiPing> ping();

    /**
     * Same endpoint as getFarmsByFilter, but only the token and farm_group_id are sent. The other getFarmsByFilter
     * keys are absent from the body, which is not the same request as calling getFarmsByFilter with empty
     * strings.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getFarms")
    Call<ApiGetFarms> getFarms(@Field("api_token") String apiToken, @Field("farm_group_id") String farmGroupId);

    /**
     * Token-only request, read into ApiTaskMapContent.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskContent")
    Call<ApiTaskMapContent> getTaskContent(@Field("api_token") String apiToken);

    /**
     * A relative GET, so it is resolved under the base URL's path.
     */
    @GET("api_v2/measure/getNJProductBrand")
    Call<ApiGetNJProductBrand> getNjProductBrands();

    /**
     * Sends farm_where instead of saveShare's farm_ids, with the same reply type.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/saveShareV2")
    Call<ApiSaveShare> saveShareV2(@Field("api_token") String apiToken, @Field("farm_where") String farmWhere);

    /**
     * total is a double and is written with Double.toString: 12.5 goes out as 12.5, but 10,000,000
     * goes out as 1.0E7.
     */
    @FormUrlEncoded
    @POST("/api/pay/setShopPay")
    Call<ApiGetShopPayBean> setShopPay(@Field("api_token") String apiToken, @Field("out_trade_no") String outTradeNo,
            @Field("total") double total, @Field("description") String description);

    /**
     * Ten unnamed parts, each carrying its own name, written in argument order. Null parts are
     * skipped.
     */
    @Multipart
    @POST("/api/service/setServiceFarmInfo")
    Call<ApiSetFarmInfo> setServiceFarmInfo(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3,
            @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6,
            @Part MultipartBody.Part part7, @Part MultipartBody.Part part8, @Part MultipartBody.Part part9,
            @Part MultipartBody.Part part10);

    /**
     * Eleven parts, one more than setServiceFarmInfo, on the /api/liangdibao route.
     */
    @Multipart
    @POST("/api/liangdibao/setFarmInfo")
    Call<ApiSetFarmInfo> setFarmInfo(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3,
            @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6,
            @Part MultipartBody.Part part7, @Part MultipartBody.Part part8, @Part MultipartBody.Part part9,
            @Part MultipartBody.Part part10, @Part MultipartBody.Part part11);

    /**
     * Takes the getFarmsByFilter filters without niandu, plus group_id and owner_name. farm_group_id and
     * group_id are separate keys.
     */
    @FormUrlEncoded
    @POST("/api/service/getFarmsList")
    Call<ApiGetFarms> getServiceFarmsList(@Field("api_token") String apiToken, @Field("mode") String mode, @Field("crop") String crop,
            @Field("address") String address, @Field("farm_group_id") String farmGroupId, @Field("name") String name,
            @Field("group_id") String groupId, @Field("owner_name") String ownerName);

    /**
     * Thirteen text keys. A null argument drops its key, for example address or distance.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/position")
    Call<ApiPosition> uploadPosition(@Field("api_token") String apiToken, @Field("id") String id, @Field("user_id") String userId,
            @Field("lng") String lng, @Field("lat") String lat, @Field("time") String time, @Field("speed") String speed,
            @Field("status") String status, @Field("type") String type, @Field("address") String address,
            @Field("work_state") String workState, @Field("distance") String distance, @Field("mode") String mode);

    /**
     * Sends the version string with the token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setAppVersion")
    Call<ApiSetAppVersion> setAppVersion(@Field("api_token") String apiToken, @Field("version") String version);

    /**
     * Sends farm_id with the token.
     */
    @FormUrlEncoded
    @POST("/api/service/getMapStatisticsListV2TaskDataByFarm")
    Call<ApiStatisticsMapFarmTaskInfo> getMapStatisticsTaskDataByFarm(@Field("api_token") String apiToken, @Field("farm_id") String farmId);

    /**
     * Same path and body as getHunanCompetitionInfo, but the reply is read into
     * ApiGetHunanNewCompetitionInfo.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getHunanCompetitionInfo")
    Call<ApiGetHunanNewCompetitionInfo> getHunanNewCompetitionInfo(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGroupList.
     */
    @FormUrlEncoded
    @POST("/api/service/getGroupList")
    Call<ApiGroupList> getGroupList(@Field("api_token") String apiToken);

    /**
     * A relative GET under the base URL's path.
     */
    @GET("api_v2/measure/getNJProductCategory")
    Call<ApiGetNJProductCategory> getNjProductCategories();

    /**
     * Sends real_name, bank_no and bank_name. getUserBankInfo reads them back.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setUserBankInfo")
    Call<ApiSetUserBankInfo> setUserBankInfo(@Field("api_token") String apiToken, @Field("real_name") String realName,
            @Field("bank_no") String bankNo, @Field("bank_name") String bankName);

    /**
     * Sends one id to setTool.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setTool")
    Call<ApiSetTool> setTool(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Sixteen parts. saveFarmV2 posts to this same route with nineteen parts.
     */
    @Multipart
    @POST("/api/liangdibao/saveFarm")
    Call<ApiSaveFarm> saveFarm(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3,
            @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6,
            @Part MultipartBody.Part part7, @Part MultipartBody.Part part8, @Part MultipartBody.Part part9,
            @Part MultipartBody.Part part10, @Part MultipartBody.Part part11, @Part MultipartBody.Part part12,
            @Part MultipartBody.Part part13, @Part MultipartBody.Part part14, @Part MultipartBody.Part part15,
            @Part MultipartBody.Part part16);

    /**
     * An absolute GET with no token, read into ApiGetLightV2Config.
     */
    @GET("/api_v2/lightv2/getLightV2Config")
    Call<ApiGetLightV2Config> getLightV2Config();

    /**
     * The /api/service counterpart of setFarmImage, with the same keys and reply type.
     */
    @FormUrlEncoded
    @POST("/api/service/setFarmImage")
    Call<ApiSetGroupByFarm> setServiceFarmImage(@Field("api_token") String apiToken, @Field("id") String id, @Field("photo") String photo);

    /**
     * Sends mac with the token. getMac reads it back.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setMac")
    Call<ApiSetMac> setMac(@Field("api_token") String apiToken, @Field("mac") String mac);

    /**
     * Sends id, name, mobile, pro, crop and work.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setAdPayUser")
    Call<ApiSetAdPayUser> setAdPayUser(@Field("api_token") String apiToken, @Field("id") String id, @Field("name") String name,
            @Field("mobile") String mobile, @Field("pro") String pro, @Field("crop") String crop, @Field("work") String work);

    /**
     * Token-only request, read into ApiGetAdPay.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getAdPay")
    Call<ApiGetAdPay> getAdPay(@Field("api_token") String apiToken);

    /**
     * Sends a name filter. getMachineListV2 sends the same keys to its V2 route.
     */
    @FormUrlEncoded
    @POST("/api/service/getMachineList")
    Call<ApiTaskMapMachine> getServiceMachineList(@Field("api_token") String apiToken, @Field("name") String name);

    /**
     * Sends one id to setAd.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setAd")
    Call<ApiSetAd> setAd(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Sends sn, date and machine_id.
     */
    @FormUrlEncoded
    @POST("/api/service/getMachineDataDateV2")
    Call<ApiServiceDateBean> getMachineDataByDate(@Field("api_token") String apiToken, @Field("sn") String sn, @Field("date") String date,
            @Field("machine_id") String machineId);

    /**
     * Sends only farm_group_id, and reads into ApiGetMapFarms.
     */
    @FormUrlEncoded
    @POST("/api/service/getServiceMapFarms")
    Call<ApiGetMapFarms> getServiceMapFarms(@Field("api_token") String apiToken, @Field("farm_group_id") String farmGroupId);

    /**
     * An /api/mini route that sends an id.
     */
    @FormUrlEncoded
    @POST("/api/mini/getQRCode")
    Call<ApiGetQRCode> getQrCode(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Sends address with the token. getHomeWeatherForecast sends address alone.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getWeatherForecast")
    Call<ApiGetWeatherForecast> getWeatherForecast(@Field("api_token") String apiToken, @Field("address") String address);

    /**
     * Same nine keys as getTaskStatisticsV2, at a map route with a different reply type.
     */
    @FormUrlEncoded
    @POST("/api/service/getMapStatisticsListV2")
    Call<ApiMapStatisticsV2> getMapStatisticsListV2(@Field("api_token") String apiToken, @Field("type") String type, @Field("owner_name") String ownerName,
            @Field("niandu") String niandu, @Field("start") String start, @Field("end") String end,
            @Field("member_id") String memberId, @Field("machine_id") String machineId, @Field("task_status") String taskStatus);

    /**
     * The method says Current, but the path says Curr. It sends hour.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getXingtuCurrData")
    Call<ApiWeatherData> getXingtuCurrentData(@Field("api_token") String apiToken, @Field("hour") String hour);

    /**
     * Token-only request, read into ApiTaskMember.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskMemberList")
    Call<ApiTaskMember> getTaskMemberList(@Field("api_token") String apiToken);

    /**
     * Same keys as uploadOperationArea except id. This one posts to setOperationArea.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setOperationArea")
    Call<ApiSetOperationArea> setOperationArea(@Field("api_token") String apiToken, @Field("user_id") String userId, @Field("lng") String lng,
            @Field("lat") String lat, @Field("time") String time, @Field("area_num") String areaNum,
            @Field("work_num") String workNum, @Field("hour") String hour, @Field("start") String start, @Field("end") String end,
            @Field("mode") String mode);

    /**
     * Token-only request, read into ApiGetFarmGroupList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getFarmGroupList")
    Call<ApiGetFarmGroupList> getFarmGroupList(@Field("api_token") String apiToken);

    /**
     * Twelve keys, including device_id and kuanfu. A null id leaves the key out.
     */
    @FormUrlEncoded
    @POST("/api/service/setMachineInfo")
    Call<ApiMemberData> setMachineInfo(@Field("api_token") String apiToken, @Field("id") String id, @Field("name") String name,
            @Field("sn") String sn, @Field("year") String year, @Field("brand") String brand, @Field("type") String type,
            @Field("desc") String desc, @Field("model") String model, @Field("image") String image,
            @Field("device_id") String deviceId, @Field("kuanfu") String kuanfu);

    /**
     * yesterday is text. getHeatmapData sends the same key.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getHotData")
    Call<ApiHotData> getHotData(@Field("api_token") String apiToken, @Field("yesterday") String yesterday);

    /**
     * lat comes before lng in this method.
     */
    @FormUrlEncoded
    @POST("/api/service/setSign")
    Call<ApiSign> setSign(@Field("api_token") String apiToken, @Field("lat") String lat, @Field("lng") String lng,
            @Field("address") String address);

    /**
     * Token-only request to operation_list_month.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/operation_list_month")
    Call<ApiOperationListMonth> getOperationListMonth(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiTaskMachine.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskMachineList")
    Call<ApiTaskMachine> getTaskMachineList(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiGetLightV2MapOtherList.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MapOtherList")
    Call<ApiGetLightV2MapOtherList> getLightV2MapOtherList(@Field("api_token") String apiToken);

    /**
     * Sends one id. deleteUserHardware has the same keys and reply type.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setUserHardwareSelect")
    Call<ApiSetUserDeviceSelect> selectUserHardware(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Sends task_id. setTaskFarmComplete adds farm_id.
     */
    @FormUrlEncoded
    @POST("/api/service/setTaskComplete")
    Call<ApiFarmMapSave> setTaskComplete(@Field("api_token") String apiToken, @Field("task_id") String taskId);

    /**
     * Same ids key as deleteFarm, but under /api/service.
     */
    @FormUrlEncoded
    @POST("/api/service/setFarmsDelete")
    Call<ApiDelFarm> deleteServiceFarms(@Field("api_token") String apiToken, @Field("ids") String ids);

    /**
     * Sends one member id to setMemberDelete.
     */
    @FormUrlEncoded
    @POST("/api/service/setMemberDelete")
    Call<ApiMemberData> deleteMember(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Token-only request, read into ApiGetUserDeviceList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getUserHardwareList")
    Call<ApiGetUserDeviceList> getUserHardwareList(@Field("api_token") String apiToken);

    /**
     * Two unnamed parts. saveSamByPoints uses this same route with four parts.
     */
    @Multipart
    @POST("/api/liangdibao/sam")
    Call<ApiSaveSam> saveSam(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2);

    /**
     * Four self-named parts (api_token, image, points, range), written in argument order. Same route
     * as saveSam: the points are the tapped flags' [x, y] pixels in the image and range the
     * recognition range bar's value, and the field grown from them is answered.
     */
    @Multipart
    @POST("/api/liangdibao/sam")
    Call<ApiSaveSam> saveSamByPoints(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2,
            @Part MultipartBody.Part part3, @Part MultipartBody.Part part4);

    /**
     * Token-only request, read into ApiGetTaskList.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskListRun")
    Call<ApiGetTaskList> getTaskListRun(@Field("api_token") String apiToken);

    /**
     * Nine filter keys. getTaskList sends the same keys to a route with another reply type.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskListV2")
    Call<ApiTaskListTop> getTaskListV2(@Field("api_token") String apiToken, @Field("content") String content, @Field("member_id") String memberId,
            @Field("start") String start, @Field("end") String end, @Field("task_status") String taskStatus,
            @Field("niandu") String niandu, @Field("owner_name") String ownerName, @Field("machine_id") String machineId);

    /**
     * Token-only request, read into ApiGetUserBankInfo.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getUserBankInfo")
    Call<ApiGetUserBankInfo> getUserBankInfo(@Field("api_token") String apiToken);

    /**
     * The reply is read into ApiGetNJProductHome, the same type getNjProductHome uses.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getNJProductList")
    Call<ApiGetNJProductHome> getNjProductList(@Field("name") String name, @Field("brand_id") String brandId,
            @Field("category_1_id") String category1Id, @Field("category_2_id") String category2Id, @Field("sort") String sort,
            @Field("id") String id);

    /**
     * Same path as recordVideoViewWithToken, sent without an api_token key.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setVideoView")
    Call<ApiSetVideoView> recordVideoView(@Field("id") String id);

    /**
     * The /api/web crop list. getCrops sends the same key under /api/liangdibao.
     */
    @FormUrlEncoded
    @POST("/api/web/getCrops")
    Call<ApiGetCrops> getCropList(@Field("api_token") String apiToken);

    /**
     * Token-only request, read into ApiFarmOwner.
     */
    @FormUrlEncoded
    @POST("/api/service/getFarmOwnerList")
    Call<ApiFarmOwner> getFarmOwnerList(@Field("api_token") String apiToken);

    /**
     * Same keys and reply type as selectUserHardware, on the Delete route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setUserHardwareDelete")
    Call<ApiSetUserDeviceSelect> deleteUserHardware(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Twelve keys, which are the setOperationArea keys plus id.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/operation_area")
    Call<ApiOperationArea> uploadOperationArea(@Field("api_token") String apiToken, @Field("id") String id, @Field("user_id") String userId,
            @Field("lng") String lng, @Field("lat") String lat, @Field("time") String time, @Field("area_num") String areaNum,
            @Field("work_num") String workNum, @Field("hour") String hour, @Field("start") String start, @Field("end") String end,
            @Field("mode") String mode);

    /**
     * Nineteen parts on the saveFarm route, three more than saveFarm.
     */
    @Multipart
    @POST("/api/liangdibao/saveFarm")
    Call<ApiSaveFarm> saveFarmV2(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3,
            @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6,
            @Part MultipartBody.Part part7, @Part MultipartBody.Part part8, @Part MultipartBody.Part part9,
            @Part MultipartBody.Part part10, @Part MultipartBody.Part part11, @Part MultipartBody.Part part12,
            @Part MultipartBody.Part part13, @Part MultipartBody.Part part14, @Part MultipartBody.Part part15,
            @Part MultipartBody.Part part16, @Part MultipartBody.Part part17, @Part MultipartBody.Part part18,
            @Part MultipartBody.Part part19);

    /**
     * Task detail by id. getTaskInfoV2 reads into ApiTaskInfoV2.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskInfo")
    Call<ApiTaskInfo> getTaskInfo(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Sends one date string.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/operation_list_date")
    Call<ApiOperationListDate> getOperationListDate(@Field("api_token") String apiToken, @Field("date") String date);

    /**
     * Sends a member id. setTeamLeader posts to setMemberLeader.
     */
    @FormUrlEncoded
    @POST("/api/service/setMemberLeaderDelete")
    Call<ApiMemberData> deleteMemberLeader(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Token-only request, read into ApiMachineType.
     */
    @FormUrlEncoded
    @POST("/api/service/getMachineType")
    Call<ApiMachineType> getMachineType(@Field("api_token") String apiToken);

    /**
     * Same key as getCropList, but under /api/liangdibao.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getCrops")
    Call<ApiGetCrops> getCrops(@Field("api_token") String apiToken);

    /**
     * Sends task_id and farm_id.
     */
    @FormUrlEncoded
    @POST("/api/service/setTaskFarmComplete")
    Call<ApiFarmMapSave> setTaskFarmComplete(@Field("api_token") String apiToken, @Field("task_id") String taskId, @Field("farm_id") String farmId);

    /**
     * The /api/web map route, which sends roles, crop, date_start and date_end.
     */
    @FormUrlEncoded
    @POST("/api/web/getMapFarms")
    Call<ApiGetMapFarms> getWebMapFarms(@Field("api_token") String apiToken, @Field("roles") String roles, @Field("crop") String crop,
            @Field("date_start") String dateStart, @Field("date_end") String dateEnd);

    /**
     * Token-only request, read into ApiTaskStatus.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskStatus")
    Call<ApiTaskStatus> getTaskStatusList(@Field("api_token") String apiToken);

    /**
     * The /api/service farm route, read into ApiFarmDetails.
     */
    @FormUrlEncoded
    @POST("/api/service/getFarmInfo")
    Call<ApiFarmDetails> getFarmInfo(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Token-only request for members, read into ApiMemberData.
     */
    @FormUrlEncoded
    @POST("/api/service/getMemberList")
    Call<ApiMemberData> getMemberList(@Field("api_token") String apiToken);

    /**
     * farm_id is the second parameter and task_id the third.
     */
    @FormUrlEncoded
    @POST("/api/service/setTaskAddFarm")
    Call<ApiMemberData> setTaskAddFarm(@Field("api_token") String apiToken, @Field("farm_id") String farmId, @Field("task_id") String taskId);

    /**
     * Same keys as getHotData, read into ApiHeatData.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getHeatmapData")
    Call<ApiHeatData> getHeatmapData(@Field("api_token") String apiToken, @Field("yesterday") String yesterday);

    /**
     * Group detail by id.
     */
    @FormUrlEncoded
    @POST("/api/service/getGroupInfo")
    Call<ApiGroupInfo> getGroupInfo(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Sends group_id, id, name, mobile and both ID card image keys.
     */
    @FormUrlEncoded
    @POST("/api/service/setMemberInfo")
    Call<ApiMemberData> setMemberInfo(@Field("api_token") String apiToken, @Field("group_id") String groupId, @Field("id") String id,
            @Field("name") String name, @Field("mobile") String mobile, @Field("id_card_front") String idCardFront,
            @Field("id_card_back") String idCardBack);

    /**
     * Reads into ApiFarmDetails from the service route.
     */
    @FormUrlEncoded
    @POST("/api/service/getServiceFarmDetails")
    Call<ApiFarmDetails> getServiceFarmDetails(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Eighteen unnamed parts, written in argument order.
     */
    @Multipart
    @POST("/api/service/setServiceFarm")
    Call<ApiServiceSaveFarm> setServiceFarm(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3,
            @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6,
            @Part MultipartBody.Part part7, @Part MultipartBody.Part part8, @Part MultipartBody.Part part9,
            @Part MultipartBody.Part part10, @Part MultipartBody.Part part11, @Part MultipartBody.Part part12,
            @Part MultipartBody.Part part13, @Part MultipartBody.Part part14, @Part MultipartBody.Part part15,
            @Part MultipartBody.Part part16, @Part MultipartBody.Part part17, @Part MultipartBody.Part part18);

    /**
     * Posts to getLightV2MapFarmerList with lat and lng.
     */
    @FormUrlEncoded
    @POST("/api_v2/lightv2/getLightV2MapFarmerList")
    Call<ApiDZInfoBean> getDZInfo(@Field("api_token") String apiToken, @Field("lat") String lat, @Field("lng") String lng);

    /**
     * Sends name, type and id.
     */
    @FormUrlEncoded
    @POST("/api/service/setGroupInfo")
    Call<ApiMemberData> setGroupInfo(@Field("api_token") String apiToken, @Field("name") String name, @Field("type") String type,
            @Field("id") String id);

    /**
     * Sends group_id to setGroupDelete.
     */
    @FormUrlEncoded
    @POST("/api/service/setGroupDelete")
    Call<ApiMemberData> deleteGroup(@Field("api_token") String apiToken, @Field("group_id") String groupId);

    /**
     * Token-only request, read into ApiTaskMapOwner.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskOwnerList")
    Call<ApiTaskMapOwner> getTaskOwnerList(@Field("api_token") String apiToken);

    /**
     * This /api/liangdibao/getFarmInfo route reads into ApiGetFarmInfo, unlike the service
     * getFarmInfo.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getFarmInfo")
    Call<ApiGetFarmInfo> getFarmInfoLiangdibao(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Token-only request, read into ApiTaskMapMaterial.
     */
    @FormUrlEncoded
    @POST("/api/service/getMaterialList")
    Call<ApiTaskMapMaterial> getMaterialList(@Field("api_token") String apiToken);

    /**
     * Posts to setMemberLeader with one id.
     */
    @FormUrlEncoded
    @POST("/api/service/setMemberLeader")
    Call<ApiMemberData> setTeamLeader(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Same nine keys as getTaskListV2, read into ApiTaskList.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskList")
    Call<ApiTaskList> getTaskList(@Field("api_token") String apiToken, @Field("content") String content, @Field("member_id") String memberId,
            @Field("start") String start, @Field("end") String end, @Field("task_status") String taskStatus,
            @Field("niandu") String niandu, @Field("owner_name") String ownerName, @Field("machine_id") String machineId);

    /**
     * Sends light_publish_id, type, name and value.
     */
    @FormUrlEncoded
    @POST("/api/light/setEvaluation")
    Call<ApiSetEvaluation> setEvaluation(@Field("api_token") String apiToken, @Field("light_publish_id") String lightPublishId,
            @Field("type") String type, @Field("name") String name, @Field("value") String value);

    /**
     * Same path as getMapFarms, but only the token and farm_group_id are sent.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getMapFarms")
    Call<ApiGetMapFarms> getMapFarmsByGroup(@Field("api_token") String apiToken, @Field("farm_group_id") String farmGroupId);

    /**
     * The method says transfer, but the path is setMemberManager with one id.
     */
    @FormUrlEncoded
    @POST("/api/service/setMemberManager")
    Call<ApiMemberData> transferManager(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Eighteen keys. Null arguments drop their keys, so the body sent can hold fewer.
     */
    @FormUrlEncoded
    @POST("/api/service/setTaskInfo")
    Call<ApiFarmMapSave> setTaskInfo(@Field("api_token") String apiToken, @Field("id") String id, @Field("farm_id") String farmId,
            @Field("member_id") String memberId, @Field("machine_id") String machineId, @Field("material_id") String materialId,
            @Field("content") String content, @Field("desc") String desc, @Field("start") String start, @Field("end") String end,
            @Field("task_status") String taskStatus, @Field("season") String season, @Field("crop") String crop,
            @Field("owner_name") String ownerName, @Field("device_id") String deviceId, @Field("kuanfu") String kuanfu,
            @Field("owner_mobile") String ownerMobile, @Field("area_num") String areaNum);

    /**
     * Token-only request, read into ApiGetOrderStatus.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getNoAdOrderPrice")
    Call<ApiGetOrderStatus> getNoAdOrderPrice(@Field("api_token") String apiToken);

    /**
     * The V2 task detail by id.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskInfoV2")
    Call<ApiTaskInfoV2> getTaskInfoV2(@Field("api_token") String apiToken, @Field("id") String id);

    /**
     * Sends name, start and end.
     */
    @FormUrlEncoded
    @POST("/api/service/getMachineMapListV2")
    Call<ApiMachineMapDataV2> getMachineMapData(@Field("api_token") String apiToken, @Field("name") String name, @Field("start") String start,
            @Field("end") String end);

    /**
     * ids is one String key, as in deleteMachine and deleteServiceFarms.
     */
    @FormUrlEncoded
    @POST("/api/service/setTaskDelete")
    Call<ApiFarmMapSave> deleteTasks(@Field("api_token") String apiToken, @Field("ids") String ids);

    /**
     * Sends user_id, start_date and end_date.
     */
    @FormUrlEncoded
    @POST("/api/service/getSignList")
    Call<ApiMemberTrajectoryData> getSignList(@Field("api_token") String apiToken, @Field("user_id") String userId,
            @Field("start_date") String startDate, @Field("end_date") String endDate);

    /**
     * Same nine keys as getMapStatisticsListV2, on the statistics route.
     */
    @FormUrlEncoded
    @POST("/api/service/getStatisticsListV2")
    Call<ApiTaskStatisticsV2> getTaskStatisticsV2(@Field("api_token") String apiToken, @Field("type") String type,
            @Field("owner_name") String ownerName, @Field("niandu") String niandu, @Field("start") String start,
            @Field("end") String end, @Field("member_id") String memberId, @Field("machine_id") String machineId,
            @Field("task_status") String taskStatus);

    /**
     * Ten unnamed parts, written in argument order.
     */
    @Multipart
    @POST("/api/service/setServiceFarmPoints")
    Call<ApiSetFarmPoints> setServiceFarmPoints(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3,
            @Part MultipartBody.Part part4, @Part MultipartBody.Part part5, @Part MultipartBody.Part part6,
            @Part MultipartBody.Part part7, @Part MultipartBody.Part part8, @Part MultipartBody.Part part9,
            @Part MultipartBody.Part part10);

    /**
     * Sends identity. setIdentityV2 sends the same keys to the V2 route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setIdentity")
    Call<ApiSetIdentity> setIdentity(@Field("api_token") String apiToken, @Field("identity") String identity);

    /**
     * Token-only request, read into ApiTaskYear.
     */
    @FormUrlEncoded
    @POST("/api/service/getTaskNianduList")
    Call<ApiTaskYear> getTaskYearList(@Field("api_token") String apiToken);

    /**
     * ids is one String, so several ids are joined by the caller.
     */
    @FormUrlEncoded
    @POST("/api/service/setMachineDelete")
    Call<ApiMemberData> deleteMachine(@Field("api_token") String apiToken, @Field("ids") String ids);

    /**
     * Sends farm_ids and crop with the token.
     */
    @FormUrlEncoded
    @POST("/api/service/setFarmsInfo")
    Call<ApiFarmMapSave> setFarmsInfo(@Field("api_token") String apiToken, @Field("farm_ids") String farmIds, @Field("crop") String crop);

    /**
     * Sends an id with no token to setNJProductView.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setNJProductView")
    Call<ApiSetNJProductView> recordNjProductView(@Field("id") String id);

    /**
     * Same eight keys as getServiceFarmsList, read into ApiGetMapFarms.
     */
    @FormUrlEncoded
    @POST("/api/service/getMapFarmsList")
    Call<ApiGetMapFarms> getMapFarmsList(@Field("api_token") String apiToken, @Field("mode") String mode, @Field("crop") String crop,
            @Field("address") String address, @Field("farm_group_id") String farmGroupId, @Field("name") String name,
            @Field("group_id") String groupId, @Field("owner_name") String ownerName);

    /**
     * Sends name to the V2 machine list.
     */
    @FormUrlEncoded
    @POST("/api/service/getMachineListV2")
    Call<ApiTaskMapMachineV2> getMachineListV2(@Field("api_token") String apiToken, @Field("name") String name);

    /**
     * Two unnamed parts, with the same shape as uploadImage.
     */
    @Multipart
    @POST("/api/liangdibao/setAvatar")
    Call<ApiSetAvatar> uploadAvatar(@Part MultipartBody.Part part1, @Part MultipartBody.Part part2);

    /**
     * An api_v3 farm list for one user_id.
     */
    @FormUrlEncoded
    @POST("/api_v3/lightv3/getLightv3FarmList")
    Call<ApiGetMapFarms> getLightv3FarmList(@Field("api_token") String apiToken, @Field("user_id") String userId);

    /**
     * Posts to the same setUserHardware path as setUserHardwareNoId at the end of this interface and
     * adds only the id key. With id null, the body is the same as setUserHardwareNoId's, because a
     * null field is left out.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setUserHardware")
    Call<ApiSetUserDevice> setUserHardware(@Field("api_token") String apiToken, @Field("mac") String mac, @Field("name") String name,
            @Field("type") String type, @Field("sn") String sn, @Field("id") String id);

    /**
     * Sends value, id and pro.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setAdPayLog")
    Call<ApiSetAdPayLog> logAdPay(@Field("api_token") String apiToken, @Field("value") String value, @Field("id") String id,
            @Field("pro") String pro);

    /**
     * Sends value and image text with the token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/feedback")
    Call<ApiFeedback> submitFeedback(@Field("api_token") String apiToken, @Field("value") String value, @Field("image") String image);

    /**
     * Token-only request, read into ApiGetQAList.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getQAList")
    Call<ApiGetQAList> getQAList(@Field("api_token") String apiToken);

    /**
     * Sends address only, with no token.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getHomeWeatherForecast")
    Call<ApiGetHomeWeatherForecast> getHomeWeatherForecast(@Field("address") String address);

    /**
     * Sends oaid, android_id and did.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setUserDeviceId")
    Call<ApiSetUserDeviceId> setUserDeviceId(@Field("api_token") String apiToken, @Field("oaid") String oaid, @Field("android_id") String androidId,
            @Field("did") String did);

    /**
     * Same three keys as getAudioListPaged, on the collection route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getAudioCollectList")
    Call<ApiGetAudioList> getAudioCollectList(@Field("api_token") String apiToken, @Field("page_no") String pageNo, @Field("order") String order);

    /**
     * Token-only request, read into ApiGetMac.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/getMac")
    Call<ApiGetMac> getMac(@Field("api_token") String apiToken);

    /**
     * Sends group_id to setGroupSwitch.
     */
    @FormUrlEncoded
    @POST("/api/service/setGroupSwitch")
    Call<ApiMemberData> switchGroup(@Field("api_token") String apiToken, @Field("group_id") String groupId);

    /**
     * Same keys as setIdentity, on the V2 route.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setIdentityV2")
    Call<ApiSetIdentity> setIdentityV2(@Field("api_token") String apiToken, @Field("identity") String identity);

    /**
     * Sends id, start and end.
     */
    @FormUrlEncoded
    @POST("/api/service/getMachineInfoV2")
    Call<ApiServiceMachineDetails> getMachineInfoV2(@Field("api_token") String apiToken, @Field("id") String id, @Field("start") String start,
            @Field("end") String end);

    /**
     * Shares its path with setUserHardware and sends no id key at all.
     */
    @FormUrlEncoded
    @POST("/api/liangdibao/setUserHardware")
    Call<ApiSetUserDevice> setUserHardwareNoId(@Field("api_token") String apiToken, @Field("mac") String mac, @Field("name") String name,
            @Field("type") String type, @Field("sn") String sn);

}
