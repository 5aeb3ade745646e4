package cn.elrimex.elevatorexpert.http.serviceInterface;

import cn.elrimex.elevatorexpert.entity.BaseMessageResult;
import cn.elrimex.elevatorexpert.entity.Contact;
import cn.elrimex.elevatorexpert.entity.ContactResult;
import cn.elrimex.elevatorexpert.entity.ContactResult1;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnReadMsgResult;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnreadCountResult;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 描述：聊天相关的接口
 */
public interface ChatService {
    /**
     * 获取未读消息
     */
    @FormUrlEncoded
    @POST("v2/chat!UnRead.action")
    Observable<BaseResponse<UnReadMsgResult>> getUnReadMsgs(@Field("toUserId") Integer toUserId);

    /**
     * 获取最新未读消息数量
     */
    @POST("v2/chat!unreadCount.action")
    Observable<BaseResponse<UnreadCountResult>> getUnreadCount();

    /**
     * 根据页数获取消息——类似分页加载
     */
    @FormUrlEncoded
    @POST("v2/chat!obtainMsgByPage.action")
    Observable<BaseResponse<BaseMessageResult>> getMsgsByPage(@Field("minId") Integer minId,
                                                              @Field("toUserId") Integer toUserId);


    /**
     * 上传文件
     */
    @Multipart
    @POST("v2/chatUpload!fileMessage.action")
    Observable<BaseResponse<BaseMessage>> sendFile(@Part("toUserId") Integer destId,
                                                   @Part("type") Integer type,
                                                   @Part("fileName") String fileName,
                                                   @Part MultipartBody.Part fileBytes);

    /**
     * 转发消息
     */
    @FormUrlEncoded
    @POST("v2/chatUpload!forwardMessage.action")
    Observable<BaseResponse<BaseMessage>> chatForward(@FieldMap Map<String, Object> map);

    /**
     * 发送文字消息
     */
    @Multipart
    @POST("v2/chatUpload!textMessage.action")
    Observable<BaseResponse<BaseMessage>> sendText(@PartMap Map<String, RequestBody> params);

    /**
     * 下载文件通过url
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFileByUrl(@Url String url);

    /**
     * 下载文件通过url
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileByUrl2(@Url String url);

    /**
     * 搜索联系人
     */
    @FormUrlEncoded
    @POST("v2/chat!userSearch.action")
    Observable<BaseResponse<Contact>> searchContactCall(@Field("destKey") String destKey);

    /**
     * 获取通讯录服务端接口
     */
    @POST("v2/chat!obtainContacts.action")
    Observable<BaseResponse<ContactResult>> getNormalContacts();

    /**
     * 更新通讯录到服务端
     */
    @Multipart
    @POST("v2/chat!updateContacts.action")
    Observable<BaseResponse<Object>> updateContact(@Part("regInfo.contacts") String contacts);

    /**
     * 通过手机号同步用户
     */
    @FormUrlEncoded
    @POST("v2/chat!userMix.action")
    Observable<BaseResponse<ContactResult1>> getUserMixBySync(@Field("destPhoneList") String destPhoneList,
                                                              @Field("destIdList") String destIdList);

    /**
     * 获取cs客服联系人
     */
    @POST("cs.json")
    Observable<List<Contact>> getCsContacts();

    /**
     * 投诉报修
     */
    @FormUrlEncoded
    @POST("v2/login!complain.action")
    Observable<BaseResponse<JSONObject>> complainCall(@Field("comInfo.phone") String phone,
                                                      @Field("comInfo.content") String content);


}
