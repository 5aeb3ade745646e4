/*
 * Wraps the chat endpoints of the RetrofitServiceManager chat service in static helpers, plus two
 * instance methods that hold download-progress state. Most helpers follow the same pattern: build
 * the request, apply RxHelper.observableIO2Main built from the caller's fragment or context, and
 * subscribe the caller's observer. getAllContacts merges two contact requests into one sectioned
 * list and caches both halves in ChatMMKV along the way. The downloadFileWithProgress method first
 * registers a progress listener on the shared download interceptor. Only then does it start the
 * request, save the body stream on a computation thread and hand the stream to the observer on the
 * main thread.
 */
package cn.elrimex.elevatorexpert.http.requestUtil;

import android.content.Context;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.entity.BaseMessageResult;
import cn.elrimex.elevatorexpert.entity.Contact;
import cn.elrimex.elevatorexpert.entity.ContactResult;
import cn.elrimex.elevatorexpert.entity.ContactResult1;
import cn.elrimex.elevatorexpert.entity.SimpleContact;
import cn.elrimex.elevatorexpert.fragment.chat.ContactsFragment;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.BaseMessage;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnReadMsgResult;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnreadCountResult;
import cn.elrimex.elevatorexpert.http.Download.JsDownloadListener;
import cn.elrimex.elevatorexpert.http.HttpResponse.BaseResponse;
import cn.elrimex.elevatorexpert.http.RetrofitServiceManager;
import cn.elrimex.elevatorexpert.http.callback.FileDownLoadObserver;
import cn.elrimex.elevatorexpert.http.help.RxHelper;
import cn.elrimex.elevatorexpert.logs.UILog;
import cn.elrimex.elevatorexpert.util.FilePath;
import cn.elrimex.elevatorexpert.util.FileUtils;
import cn.elrimex.elevatorexpert.util.ResUtils;
import cn.elrimex.elevatorexpert.util.mmkv.ChatMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;

import com.alibaba.fastjson.JSONObject;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description        描述:聊天相关请求
 */
public class ChatServiceUtil {
    /**
     * Log tag for the UILog calls in this class.
     */
    private static final String TAG = "ChatServiceUtil";


    public static String FILE_DIR = FilePath.SDCARD + "/电梯专家(新)/chatV2/files/";

    /**
     * 获取普通联系人
     */
    public static void getNormalContacts(RxFragment rxFragment, Observer<BaseResponse<ContactResult>> observer) {
        // Unlike getCsContacts, this endpoint wraps its contacts in a BaseResponse envelope, so
        // callers must unpack getData().getContacts().
        RetrofitServiceManager.getInstance().getChatService().getNormalContacts()
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }

    /**
     * 获取售后联系人
     */
    public static void getCsContacts(RxFragment rxFragment, Observer<List<Contact>> observer) {
        RetrofitServiceManager.getInstance().getChatService().getCsContacts()
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }

    /**
     * 获取所有联系人
     */
    public static void getAllContacts(RxFragment rxFragment, Observer<List<Contact>> observer) {
        // Each source applies the transformer on its own before the zip, so the zip receives two
        // already-composed streams.
        Observable<BaseResponse<ContactResult>> normalPersonObservable = RetrofitServiceManager.getInstance().getChatService().getNormalContacts()
                .compose(RxHelper.observableIO2Main(rxFragment));
        Observable<List<Contact>> csPersonObservable = RetrofitServiceManager.getInstance().getChatService().getCsContacts()
                .compose(RxHelper.observableIO2Main(rxFragment));
        // zip calls apply only once both requests have emitted. If either request fails, the
        // observer gets the error, and neither contact list is cached or merged.
        Observable.zip(normalPersonObservable, csPersonObservable, new BiFunction<BaseResponse<ContactResult>, List<Contact>, List<Contact>>() {
            @Override
            public List<Contact> apply(BaseResponse<ContactResult> contactResultBaseResponse, List<Contact> contacts) throws Exception {
                // The SERVICE type is set before caching so that the copy saved by ChatMMKV
                // already carries it.
                for (Contact contact : contacts) {
                    contact.setType(ContactsFragment.ContactType.SERVICE);
                }
                // 保存售后联系人
                ChatMMKV.saveCsPerson(contacts);
                // Rows with id -1 and a label act as section headers. For example, with two
                // after-sale contacts c1 and c2, the list becomes [saleHeader, c1, c2,
                // normalHeader] before the normal contacts are appended.
                contacts.add(0, new Contact(Integer.valueOf(-1), ResUtils.getString(R.string.chat_contact_after_sale_contact), null));
                contacts.add(new Contact(Integer.valueOf(-1), ResUtils.getString(R.string.chat_contact_normal_contact), null));
                // If the normal-contacts response or its data is null, the result ends at the
                // normal-section header with no normal contacts under it.
                if (contactResultBaseResponse != null) {
                    ContactResult contactResult = contactResultBaseResponse.getData();
                    if (contactResult != null) {
                        List<Contact> normalPersonList = contactResult.getContacts();
                        // The sort happens in place using Contact's natural ordering. The same
                        // sorted list is both cached and appended, so the cache and the displayed
                        // order match.
                        Collections.sort(normalPersonList);
                        System.out.println("sort:" + normalPersonList);
                        // 保存普通联系人列表
                        ChatMMKV.saveNormalPerson(normalPersonList);
                        contacts.addAll(normalPersonList);
                    }
                }
                // Returns the after-sale list that was mutated above, not a new list.
                return contacts;
            }
        }).subscribe(observer);
    }

    /**
     * 获得未读消息列表
     */
    public static void getUnReadMsgs(RxFragment rxFragment, int sinceId, Observer<BaseResponse<UnReadMsgResult>> observer) {
        // sinceId is forwarded unchanged to the endpoint.
        RetrofitServiceManager.getInstance().getChatService().getUnReadMsgs(sinceId)
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }

    /**
     * 搜索
     */
    public static void searchContact(RxFragment rxFragment, String key, Observer<BaseResponse<Contact>> observer){
        RetrofitServiceManager.getInstance().getChatService().searchContactCall(key)
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }

    /**
     *上传更新联系人列表
     */
    public static void updateContacts(RxFragment rxFragment, List<SimpleContact> list, Observer<BaseResponse<Object>> observer){
        // The list is sent as the string from List.toString, which is "[a, b]" built from each
        // SimpleContact's own toString. The server therefore receives whatever format that
        // toString produces.
        RetrofitServiceManager.getInstance().getChatService().updateContact(list.toString())
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }

    /**
     * 匹配联系人
     */
    public static void getUserMixBySyncPhone(RxFragment rxFragment, String phoneStr, Observer<BaseResponse<ContactResult1>>observer){
        UILog.iTag(TAG, "匹配联系人:" + "phones "+phoneStr);
        // This lookup and getUserMixBySyncId hit the same endpoint. This one fills only the phone
        // argument and passes null for the id argument.
        RetrofitServiceManager.getInstance().getChatService().getUserMixBySync(phoneStr, null)
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }


    /**
     * 匹配联系人
     */
    public static void getUserMixBySyncId(RxFragment rxFragment, String contactIds, Observer<BaseResponse<ContactResult1>>observer){
        UILog.iTag(TAG, "匹配联系人:" + "phones "+contactIds);
        // The id variant passes null for the phone argument and sends the contact ids as the
        // second argument.
        RetrofitServiceManager.getInstance().getChatService().getUserMixBySync(null, contactIds)
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }

    // region 消息

    public static void getMsgsByPage(RxFragment rxFragment, Integer page, Integer pageSize, Observer<BaseResponse<BaseMessageResult>> observer) {
        // page and pageSize are boxed and forwarded as given.
        RetrofitServiceManager.getInstance().getChatService().getMsgsByPage(page, pageSize)
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }

    /**
     * 获取未读消息数
     */
    public static void getUnreadCount(RxFragment rxFragment, Observer<BaseResponse<UnreadCountResult>> observer) {
        // Builds the same request as the context overload below, but builds the transformer from a
        // fragment.
        Observable<BaseResponse<UnreadCountResult>> test = RetrofitServiceManager.getInstance().getChatService().getUnreadCount()
                .compose(RxHelper.observableIO2Main(rxFragment));
        test.subscribe(observer);
    }

    /**
     * 获取未读消息数
     */
    public static void getUnreadCount(Context context, Observer<BaseResponse<UnreadCountResult>> observer) {
        // Overload for callers without an RxFragment. The transformer is built from the Context
        // instead.
        RetrofitServiceManager.getInstance().getChatService().getUnreadCount()
                .compose(RxHelper.observableIO2Main(context))
                .subscribe(observer);
    }

    /**
     * 发送文本信息
     */
    public static void sendText(RxFragment fragment, BaseMessage chatMessage, Observer<BaseResponse<BaseMessage>> observer) {
        // Each field becomes a RequestBody with no media type holding its String.valueOf form. A
        // null text is therefore sent as the literal string "null".
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody to_userId = RequestBody.create(null, String.valueOf(chatMessage.getToUserId()));
        RequestBody type = RequestBody.create(null, String.valueOf(chatMessage.getType()));
        RequestBody text = RequestBody.create(null, String.valueOf(chatMessage.getText()));
        params.put("toUserId", to_userId);
        params.put("type", type);
        params.put("text", text);
        RetrofitServiceManager.getInstance().getChatService().sendText(params)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    /**
     * 发送文件
     */
    public static void sendFile(RxFragment fragment, BaseMessage message, Observer<BaseResponse<BaseMessage>> observer) {
        // The file is read from the message's local path. The part is named "file" and carries
        // File.getName as its filename. The file name is also sent as a separate argument taken
        // from FileUtils.getFileName.
        File file = new File(message.getFilePath());
        //生成文件体
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        RetrofitServiceManager.getInstance().getChatService().sendFile(message.getToUserId(),
                message.getType(),
                FileUtils.getFileName(message.getFilePath()),
                part)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }


    /**
     * 转发消息
     *
     * @param id     消息id
     * @param toUser 转发给哪个用户
     */
    public static void chatForward(RxFragment fragment, int id, int toUser, Observer<BaseResponse<BaseMessage>> observer) {
        // The sender id is not taken from the message. It is the current user id read from
        // RegInfoMMKV.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("toUserId", toUser);
        params.put("fromUserId", RegInfoMMKV.getUserId());
        RetrofitServiceManager.getInstance().getChatService().chatForward(params)
                .compose(RxHelper.observableIO2Main(fragment))
                .subscribe(observer);
    }

    // endregion

    // region 投诉

    /**
     * 投诉
     */
    public static void complain(RxFragment rxFragment, String targetId, String content, Observer<BaseResponse<JSONObject>> observer) {
        // targetId and content are forwarded unchanged. The reply is a raw fastjson JSONObject.
        RetrofitServiceManager.getInstance().getChatService().complainCall(targetId, content)
                .compose(RxHelper.observableIO2Main(rxFragment))
                .subscribe(observer);
    }


    public static void downloadFile(BaseMessage message, FileDownLoadObserver<File> observer) {
        String url = "dataDownload!downloadById.action?id=" + message.getId();
        RetrofitServiceManager.getInstance().getChatService().downloadFileByUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Function<ResponseBody, File>() {
                    @Override
                    public File apply(ResponseBody responseBody) throws Exception {
                        UILog.wTag(TAG, "apply: " + FileUtils.getFolderName(message.getFilePath()) + message.getFileName());
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Last progress percentage reported by downloadFileWithProgress. It lives on the instance, so
     * progress deduplication is shared by all downloads started on the same ChatServiceUtil
     * object.
     */
    private int currentProgress = 0;
    // 下载文件并回调下载进度
    public void downloadFileWithProgress(BaseMessage message, FileDownLoadObserver<InputStream> fileDownLoadObserver) {
        String url = "dataDownload!downloadById.action?id=" + message.getId();
        // Target directory for the saved file, built from the CHAT save-directory type.
        String dirPath = FilePath.buildBaseDirPath(FilePath.SaveDirType.CHAT.getValue());
        // 记录进度条
        RetrofitServiceManager.getInstance().getJsDownloadInterceptor().setDownloadListener(new JsDownloadListener() {
            @Override
            public void onStartDownload() {
                UILog.wTag(TAG, "onStartDownload");
            }

            @Override
            public void onProgress(long progress) {
                // Percent is progress*100/fileSize using integer division. The observer is called
                // only when the percent changes. For example, with fileSize 2000, progress 500 and
                // progress 510 both give 25, so only the first of them triggers a callback.
                if (currentProgress != (progress * 100) / message.getFileSize()) {
                    currentProgress = (int) ((progress * 100) / message.getFileSize());
                    // Passes the new percentage together with the total file size from the
                    // message.
                    fileDownLoadObserver.onProgress(currentProgress, message.getFileSize());
                }
            }

            @Override
            public void onFinishDownload() {
                UILog.wTag(TAG, "onFinishDownload");
            }

            @Override
            public void onFail(String errorInfo) {
                UILog.wTag(TAG, "onFail");
            }
        });
        // The request runs and unsubscribes on the io scheduler. The body becomes a stream,
        // saveFile writes it into dirPath under the message's file name on a computation thread,
        // and only then does the observer receive onNext on the main thread.
        RetrofitServiceManager.getInstance().getChatService().downloadFileByUrl(url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(ResponseBody::byteStream)
                .observeOn(Schedulers.computation())
                .doOnNext(inputStream -> fileDownLoadObserver.saveFile(inputStream, dirPath, message.getFileName(), message.getFileSize()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileDownLoadObserver);
    }

    private void writeFile(InputStream is, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            byte[] arr = new byte[1024];
            int len;
            while ((len = is.read(arr)) != -1) {
                fos.write(arr, 0, len);
            }

            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件
     */
    public static void downloadFile2(BaseMessage message, FileDownLoadObserver<File> observer) {
        String url = "dataDownload!downloadById.action?id=" + message.getId();
        RetrofitServiceManager.getInstance().getChatService().downloadFileByUrl2(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }
    // endregion
}
