/*
 * Shows the chat contact book as two lists, after-sales (service) contacts and normal contacts.
 * Each list is kept in an insertion-ordered map keyed by the contact id as a string and shown
 * through its own ContactAdapter. On every resume both maps are filled first from the ChatMMKV
 * cache and then from the server. The normal-contact reply then triggers an unread-count request;
 * senders found in neither map are looked up and added before their counts are written onto the
 * contacts. The add button, phone-book sync, nickname edit and delete all change normalMap, which
 * is re-sorted, cached locally and uploaded whole with saveNormalContactsOnHttp.
 */
package cn.elrimex.elevatorexpert.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrimex.elevatorexpert.R;
import cn.elrimex.elevatorexpert.activity.MainActivity;
import cn.elrimex.elevatorexpert.adapter.BaseAdapter;
import cn.elrimex.elevatorexpert.adapter.ContactAdapter;
import cn.elrimex.elevatorexpert.adapter.ItemAdapter;
import cn.elrimex.elevatorexpert.base.BaseFragment;
import cn.elrimex.elevatorexpert.component.dialog.MyBaseDialog;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogInput;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogNormal;
import cn.elrimex.elevatorexpert.component.dialog.MyDialogSelector;
import cn.elrimex.elevatorexpert.entity.Contact;
import cn.elrimex.elevatorexpert.entity.ContactResult;
import cn.elrimex.elevatorexpert.entity.ContactResult1;
import cn.elrimex.elevatorexpert.entity.SimpleContact;
import cn.elrimex.elevatorexpert.eventBus.WebSocketEvent;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.OnlineSendFragment;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnreadCount;
import cn.elrimex.elevatorexpert.fragment.chat.onlineSend.bean.UnreadCountResult;
import cn.elrimex.elevatorexpert.http.callback.BaseObserver;
import cn.elrimex.elevatorexpert.http.requestUtil.ChatServiceUtil;
import cn.elrimex.elevatorexpert.util.DataUtil;
import cn.elrimex.elevatorexpert.util.EventUtils;
import cn.elrimex.elevatorexpert.util.NetUtil;
import cn.elrimex.elevatorexpert.util.StringUtils;
import cn.elrimex.elevatorexpert.util.ToastUtils;
import cn.elrimex.elevatorexpert.util.mmkv.ChatMMKV;
import cn.elrimex.elevatorexpert.util.mmkv.RegInfoMMKV;
import cn.elrimex.elevatorexpert.util.permission.PermissionManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsFragment extends BaseFragment implements TextWatcher { // 通讯录

    private final String TAG = "ContactsFragment";
    /**
     * Keys are String.valueOf(contact id). refreshCsMap clears and refills this map, so its
     * LinkedHashMap order is the order of the latest list given to it.
     */
    private final HashMap<String, Contact> csMap = new LinkedHashMap<>();
    /**
     * Same keying as csMap. refreshNormalMap rebuilds the order: contacts with a recorded chat
     * come first, then the rest in Contact's natural order. This map is also the full list
     * uploaded to the server.
     */
    private final HashMap<String, Contact> normalMap = new LinkedHashMap<>();
    /**
     * Filled by getLocalPhones with device numbers (whitespace removed) mapped to their display
     * names, and read when naming synced contacts. Nothing here clears it, so entries from earlier
     * syncs remain.
     */
    private final HashMap<String, String> localPhonesMap = new LinkedHashMap<>();
    /**
     * Background view that is hidden once either map has entries; no code here makes it visible
     * again.
     */
    private TextView lvbg = null;
    private View view;
    private EditText etInput;
    private ImageButton mAddContactBtn;
    private ImageButton mSyncContactBtn;
    private RecyclerView mCsRv;// 售后联系人
    private ContactAdapter mCsRvAdapter;
    private RecyclerView mNormalRv;// 一般人员
    private ContactAdapter mNormalRvAdapter;
    private Context mContext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat_contacts, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because the later steps use its fields, and initAdapterListener
        // needs the adapters that initRecycler creates.
        initViews();
        initEvent();
        initRecycler();
        initAdapterListener();
        // Registered here and unregistered only in onDestroy, so the subscriber stays active after
        // onDestroyView until the fragment is destroyed.
        EventUtils.initEventBus(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached lists are applied first so rows appear before the network replies. Server normal
        // contacts are later merged into normalMap, while server service contacts replace csMap
        // entirely. All four steps repeat on every resume.
        initNormalContactsByLocal();
        initNormalContactsByHttp();
        initCsContactsByLocal();
        initCsContactsByHttp();
    }

    private void initViews() {
        mContext = view.getContext();
        etInput = view.findViewById(R.id.contact_top_input);
        mAddContactBtn = view.findViewById(R.id.contact_add_btn);
        mSyncContactBtn = view.findViewById(R.id.contact_sync_btn);
        lvbg = view.findViewById(R.id.lv_bg);
        mCsRv = view.findViewById(R.id.contacts_cs_recycler);
        mNormalRv = view.findViewById(R.id.contacts_normal_recycler);
    }

    private void initEvent() {
        etInput.addTextChangedListener(this);
        mAddContactBtn.setOnClickListener(this::clickAddBtn);
        mSyncContactBtn.setOnClickListener(this::clickReportPhonesBtn);
    }

    private void initRecycler() {
        LinearLayoutManager csManager = new LinearLayoutManager(mContext);
        mCsRv.setLayoutManager(csManager);
        mCsRvAdapter = new ContactAdapter(new ArrayList<>(), mContext);
        mCsRv.setAdapter(mCsRvAdapter);

        LinearLayoutManager normalManager = new LinearLayoutManager(mContext);
        mNormalRv.setLayoutManager(normalManager);
        mNormalRvAdapter = new ContactAdapter(new ArrayList<>(), mContext);
        mNormalRv.setAdapter(mNormalRvAdapter);
    }

    private void initAdapterListener() {
        // One listener serves both adapters; the contact's type decides which long-click actions
        // are offered.
        BaseAdapter.BaseListener listener = new BaseAdapter.BaseListener<Contact>() {
            @Override
            public void click(Contact t) {
                // The chat page is opened only from the permission callback, and only while the
                // fragment is still attached to an activity, which is cast to MainActivity.
                PermissionManager.requestPermission(getActivity(), () -> {
                    if (getActivity() != null){
                        ((MainActivity)getActivity()).addFrag(OnlineSendFragment.newInstance(t));
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }

            @Override
            public void longClick(Contact t) {
                // Menu positions are 0 call, 1 edit nickname and 2 delete. Service contacts get
                // only the call entry, so positions 1 and 2 can only be picked for NORMAL
                // contacts.
                List<String> list = new ArrayList<>();
                list.add(getString(R.string.share_call));
                if (t.getType() == ContactType.NORMAL) {
                    list.add(getString(R.string.shared_edit_nick));
                    list.add(getString(R.string.shared_delete));
                }
                MyDialogSelector selector = new MyDialogSelector<>(mContext, ItemAdapter.class);
                String name = t.getNickOrName();
                String info = t.getPhoneOrEmail();
                String title = String.format(getString(R.string.chat_contact_select_operation), name + "-" + info);
                selector.setList(list).setLeftTopTitle(getString(R.string.shared_tip))
                        .setLeftBtmTitle(title)
                        .setSingleBtn(true)
                        .setPositive(getString(R.string.shared_cancel)).show();
                ((ItemAdapter) selector.getAdapter()).setItemListener(p -> {
                    // Any picked position dismisses the selector afterwards, including positions
                    // that have no case.
                    switch (p) {
                        case 0:
                            dial(t.getPhone());
                            break;
                        case 1:
                            showEditNickDialog(t);
                            break;
                        case 2:
                            showDeleteDialog(t);
                            break;
                    }
                    selector.dismiss();
                });
            }
        };
        mNormalRvAdapter.setListener(listener);
        mCsRvAdapter.setListener(listener);
    }

    private void dial(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showDeleteDialog(Contact contact) { // 删除对话框
        Log.i(TAG, "showDeleteDialog");
        // 无网络
        if (!NetUtil.isNetworkConnectedToast(mContext)) return;

        new MyDialogNormal(getContext())
                .setCenterContent(String.format(getString(R.string.chat_contact_confirm_to_remove),
                        contact.getNickOrName() + "-" + contact.getPhoneOrEmail()))
                .setOnClickBottomListener(() -> {
                    // Removes the contact locally, then refreshNormalMap re-renders and re-caches
                    // the list. The server then receives the whole remaining list instead of a
                    // single delete request.
                    normalMap.remove(String.valueOf(contact.getId()));
                    refreshNormalMap();
                    //联网保存
                    saveNormalContactsOnHttp();
                })
                .show();
    }

    private void showEditNickDialog(Contact person) {
        Log.i(TAG, "showEditNickDialog"); // 编辑昵称对话框
        // 无网络
        if (!NetUtil.isNetworkConnectedToast(mContext)) return;

        MyDialogInput myDialogInput = new MyDialogInput(getContext());
        myDialogInput.setInput(person.getNickOrName())
                .setCenterTitle(getString(R.string.shared_edit_nick))
                .setOnClickBottomListener(new MyBaseDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The live entry is looked up by id, so the new nickname is set on the
                        // object held in normalMap before the list is re-rendered and uploaded.
                        normalMap.get(String.valueOf(person.getId())).setNick(myDialogInput.getInput());
                        //本地刷新 http保存
                        refreshNormalMap();
                        saveNormalContactsOnHttp();
                    }

                    @Override
                    public void onNegativeClick() {
                        myDialogInput.dismiss();
                    }
                }).show();
    }

    private void initNormalContactsByLocal() {
        Log.i(TAG, "initNormalContactsByLocal");
        // 从本地缓存初始化
        List<Contact> list = ChatMMKV.getNormalPerson();
        // A null result means nothing is cached, so the map keeps whatever it already holds.
        if (list == null) {
            return;
        }
        refreshNormalMap(list);
    }

    private void initNormalContactsByHttp() {
        Log.i(TAG, "initNormalContactsByHttp");
        // 从服务器联系人初始化
        ChatServiceUtil.getNormalContacts(this, new BaseObserver<ContactResult>() {
            @Override
            public void onSuccess(ContactResult contactResult) {
                // Unread counts are still requested when the server returns no contacts, so counts
                // update even without new contacts.
                if (contactResult == null || contactResult.getContacts() == null
                        || contactResult.getContacts().size() == 0) { //没有新的联系人
                    getUnreadCountOnHttp();
                    return;
                }
                List<Contact> contacts = contactResult.getContacts();
                Log.i(TAG, "\u83b7\u53d6\u666e\u901a\u8054\u7cfb\u4eba onSuccess: " + contactResult.getContacts().toString());
                // 刷新本地列表-刷新map
                refreshNormalMap(contacts);
                // 获取未读消息数量
                getUnreadCountOnHttp();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                Log.i(TAG, "\u83b7\u53d6\u666e\u901a\u8054\u7cfb\u4eba\u5931\u8d25" + errorMsg);
            }
        });
    }

    // 合并新联系人并刷新
    private void refreshNormalMap(List<Contact> newContacts) {
        Log.i(TAG, "refreshNormalMap: old normalMap--" + normalMap.toString());
        // Merges by id: a new entry overwrites an existing one with the same id, and nothing is
        // removed. For example, map {1, 2} plus list [2', 3] gives {1, 2', 3} before sorting. The
        // overwritten object's local fields, such as nick or unread count, are replaced by the new
        // object's values.
        for (Contact newPerson : newContacts) {
            normalMap.put(String.valueOf(newPerson.getId()), newPerson);
        }
        refreshNormalMap();
    }

    private void refreshNormalMap() {
        // 排序后将有聊天记录的联系人置顶
        List<Contact> normalListNew = new ArrayList<>(normalMap.values());
        Log.i(TAG, "refreshNormalMap: old normalListNew--" + normalMap.values());
        Collections.sort(normalListNew);
        Log.i(TAG, "refreshNormalMap: new1 normalListNew--" + normalListNew);
        ArrayList<Contact> chatUserList = new ArrayList<>();
        for (Integer chatId : ChatMMKV.getChatUserIdList()) {
            Iterator<Contact> iterator = normalListNew.iterator();
            // 将Contact集合的chatUserIdList元素的放到chatUserList中
            while (iterator.hasNext()) {
                Contact contact = iterator.next();
                // Matching uses equals between the contact's id object and the Integer stored by
                // ChatMMKV.
                if (contact.getId().equals(chatId)) {
                    chatUserList.add(contact);
                    iterator.remove();
                    break;
                }
            }
        }
        // 更新normalMap
        normalMap.clear();
        normalListNew.addAll(0, chatUserList);
        for (Contact contact : normalListNew) {
            normalMap.put(String.valueOf(contact.getId()), contact);
        }
        Log.i(TAG, "refreshNormalMap: new normalMap--" + normalMap.toString());
        // The adapter receives a fresh copy of the values, and the same order is then written to
        // the ChatMMKV cache.
        refreshNormalRv();

        ChatMMKV.saveNormalPerson(new ArrayList<Contact>(normalMap.values()));
    }

    private void initCsContactsByLocal() { // 从本地缓存初始化售后联系人
        List<Contact> list = ChatMMKV.getCsPerson();
        if (list == null) {
            return;
        }
        refreshCsMap(list);
    }

    private void initCsContactsByHttp() {
        // Uses a plain RxJava Observer instead of BaseObserver. Each onNext replaces csMap
        // entirely, while errors are only logged, so the cached list stays on screen.
        ChatServiceUtil.getCsContacts(this, new Observer<List<Contact>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.i(TAG, "onSubscribe: \u51c6\u5907\u83b7\u53d6\u552e\u540e\u8054\u7cfb\u4eba");
            }

            @Override
            public void onNext(List<Contact> contacts) {
                Log.i(TAG, "onNext: \u83b7\u53d6\u552e\u540e\u8054\u7cfb\u4eba");
                refreshCsMap(contacts);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Log.i(TAG, "onError: \u83b7\u53d6\u552e\u540e\u8054\u7cfb\u4eba\u5931\u8d25");
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: \u83b7\u53d6\u552e\u540e\u8054\u7cfb\u4eba\u5b8c\u6210");
            }
        });
    }

    private void refreshCsMap(List<Contact> contacts) {
        Log.i(TAG, "refreshCsMap--" + contacts);
        Log.i(TAG, "refreshCsMap old--" + csMap.toString());
        // Replaces rather than merges, so contacts missing from the new list disappear.
        // refreshUnreadCount passes in a copy of csMap's values, so the clear does not empty the
        // list being iterated.
        csMap.clear();
        for (Contact cs : contacts) {
            // Every entry is forced to SERVICE, which limits its long-click menu to the call
            // action.
            cs.setType(ContactType.SERVICE);
            csMap.put(String.valueOf(cs.getId()), cs);
        }
        Log.i(TAG, "refreshCsMap new--" + csMap.toString());
        ChatMMKV.saveCsPerson(new ArrayList<Contact>(csMap.values()));
        refreshCsRv();
    }

    private void refreshCsRv() {
        // Only ever hides the background; an empty map leaves it as it is.
        if (csMap.size() > 0) {
            lvbg.setVisibility(View.INVISIBLE);
            lvbg.setEnabled(false);
        }
        mCsRvAdapter.notifyDataSetChangedWithNewList(new ArrayList<Contact>(csMap.values()));
    }

    private void getUnreadCountOnHttp(){ // 获取未读消息数量
        Log.i(TAG, "\u83b7\u53d6\u672a\u8bfb\u6d88\u606f\u6570\u91cf");
        ChatServiceUtil.getUnreadCount(this, new BaseObserver<UnreadCountResult>() {
            @Override
            public void onSuccess(UnreadCountResult data) {
                // Each sender is recorded as a chat user, so refreshNormalMap will later place
                // that contact first. Senders known to neither map are collected once each. With
                // no unknown senders the counts are applied directly; otherwise the unknown
                // senders are looked up first.
                if (data == null || data.getDataList() == null || data.getDataList().size() <= 0)
                    return;
                List<UnreadCount> unReadMsgs = data.getDataList();
                List<String> addPerson = new ArrayList<>();
                //记录有新消息的id
                for (UnreadCount x : unReadMsgs) {
                    // fromUserId must be a decimal integer string; Integer.parseInt throws
                    // NumberFormatException inside this callback for any other value.
                    ChatMMKV.saveChatUserId(Integer.parseInt(x.getFromUserId()));
                    Log.i(TAG, "onSuccess: unread " + x);
                    // Senders in neither normalMap nor csMap are collected once each.
                    if (!normalMap.containsKey(x.getFromUserId()) && !csMap.containsKey(x.getFromUserId())) {
                        if (!addPerson.contains(x.getFromUserId())) {
                            addPerson.add(x.getFromUserId());
                        }
                    }
                }
                Log.i(TAG,"\u964c\u751f\u4eba\u96c6\u5408--"+addPerson);
                //根据未读信息设置联系人
                if (addPerson.size() == 0) {
                    refreshUnreadCount(unReadMsgs);
                } else {
                    // Joins the ids with commas, for example ["12", "30", "7"] gives "12,30,7".
                    // indexOf finds the right position because addPerson holds no duplicates, so
                    // only the last id gets no trailing comma.
                    StringBuilder unknownUsers = new StringBuilder();
                    for (String id : addPerson) {
                        unknownUsers.append(id);
                        if (addPerson.indexOf(id) < addPerson.size() - 1) {
                            unknownUsers.append(",");
                        }
                    }
                    getUserMsgById(unknownUsers.toString(), unReadMsgs);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    private void getUserMsgById(String unknownUsers, List<UnreadCount> unReadMsgs) {
        Log.i(TAG, "getUserMsgById: " + unknownUsers + " " + unReadMsgs.toString());
        ChatServiceUtil.getUserMixBySyncId(this, unknownUsers, new BaseObserver<ContactResult1>() {
            @Override
            public void onSuccess(ContactResult1 t) {
                // A missing or empty result stops here, so unread counts for this batch are not
                // applied.
                if(t == null || t.getPhoneList() == null || t.getPhoneList().size() <= 0) return;

                List<Contact> phoneList = t.getPhoneList();
                Log.i(TAG, "getUserMsgById onSuccess: " + phoneList.toString());
                // The contacts are merged first so the unknown senders exist in normalMap when the
                // counts are applied. The full list is then uploaded so the new contacts are also
                // stored on the server.
                refreshNormalMap(phoneList);
                refreshUnreadCount(unReadMsgs);
                saveNormalContactsOnHttp();
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the box instead of s. Trimming means input made only of spaces clears the filter.
        String filterKey = etInput.getText().toString().trim();
        listFilter(filterKey, csMap);
        listFilter(filterKey, normalMap);
    }

    private void listFilter(String filterKey, HashMap<String, Contact> contactMap) {
        // Empty maps return before the refresh calls, so an empty list is not redrawn.
        if (contactMap == null || contactMap.size() == 0) return;

        for (Map.Entry<String, Contact> contactEntry : contactMap.entrySet()) {
            Contact contact = contactEntry.getValue();
            // An empty key sets the flag to false for every contact. Otherwise the flag is true
            // when neither the nick or name nor the phone or email contains the key as a
            // case-sensitive substring. For example, key "138" gives false for phone
            // "13800001111", while a contact with nick "Li" and email "li@x" gets true.
            if (StringUtils.isEmpty(filterKey)) {
                contact.setFilter(false);
            } else {
                String nick = contactEntry.getValue().getNickOrName();
                String info = contactEntry.getValue().getPhoneOrEmail();
                boolean notContainNick = TextUtils.isEmpty(nick) || !nick.contains(filterKey);
                boolean notContainInfo = TextUtils.isEmpty(info) || !info.contains(filterKey);
                boolean isMatch = notContainNick && notContainInfo;
                contact.setFilter(isMatch);
            }
        }
        // Both lists are redrawn after each map is processed, so a single keystroke redraws each
        // list twice.
        refreshNormalRv();
        refreshCsRv();
    }

    private void refreshUnreadCount(List<UnreadCount> unReadMsgs) {
        Log.i(TAG,"refreshUnreadCount");
        for (UnreadCount u : unReadMsgs) {
            String fromUserId = u.getFromUserId();
            // The count is set on the matching contact in whichever map holds the sender id.
            // Contacts with no message in this batch keep their previous count.
            if (csMap.containsKey(fromUserId)) {
                Objects.requireNonNull(csMap.get(fromUserId)).setUnReadCount(u.getCount());
            }
            if (normalMap.containsKey(fromUserId)) {
                Objects.requireNonNull(normalMap.get(fromUserId)).setUnReadCount(u.getCount());
            }
            // Copies of both maps are passed through the full refresh, which re-caches and
            // re-renders both lists; this runs once for every message in the list.
            refreshCsMap(new ArrayList<>(csMap.values()));
            refreshNormalMap(new ArrayList<>(normalMap.values()));
        }
    }

    private void refreshNormalRv() {
        if (normalMap.size() > 0) {
            lvbg.setVisibility(View.INVISIBLE);
            lvbg.setEnabled(false);
        }
        mNormalRvAdapter.notifyDataSetChangedWithNewList(new ArrayList<Contact>(normalMap.values()));
    }

    /**
     * Uploads every normal contact as an id and nick pair built from a copy of the values; service
     * contacts are never sent.
     */
    private void saveNormalContactsOnHttp() {
        Log.i(TAG, "saveNormalContactsOnHttp" + new ArrayList<Contact>(normalMap.values()).toString());
        List<SimpleContact> simpleContacts = new ArrayList<>();
        for (Contact contact : new ArrayList<Contact>(normalMap.values())) {
            simpleContacts.add(new SimpleContact(contact.getId(), contact.getNick()));
        }
        ChatServiceUtil.updateContacts(this, simpleContacts, new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                Log.i(TAG, "onSuccess: \u540c\u6b65\u6210\u529f");
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                Log.i(TAG, "saveNormalContactsOnHttp: \u540c\u6b65\u5931\u8d25 " + errorMessage);
            }
        });
    }

    private void clickReportPhonesBtn(View view) {
        // Sync runs only in the READ_CONTACTS permission callback. The device contacts are read on
        // the calling thread, and the comma-joined numbers are then sent to the server.
        PermissionManager.requestPermission(getActivity(), () -> getUserMsgByPhones(getLocalPhones()), "android.permission.READ_CONTACTS");
    }

    private void addNormalContact(String phoneOrEmail, String nick) {
        // The loading indicator is dismissed on both result paths. A null result returns without
        // adding anything, and the input is cleared only after a successful add.
        loadingShow(getString(R.string.chat_contact_adding_user));
        // 根据手机号/邮箱查询联系人信息
        ChatServiceUtil.searchContact(this, phoneOrEmail, new BaseObserver<Contact>() {
            @Override
            public void onSuccess(Contact contactQuery) {
                loadingDismiss();
                if (contactQuery == null) {
                    return;
                }
                // 设置昵称
                contactQuery.setNick(nick);
                // 刷新联系人列表
                refreshNormalMap(Collections.singletonList(contactQuery));
                // 保存至服务器
                saveNormalContactsOnHttp();
                etInput.setText("");
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                // 添加失败
                ToastUtils.show(errorMessage);
                loadingDismiss();
            }
        });
    }

    /**
     * Only the phone number and display name columns are read from each phone row.
     */
    private static final String[] CONTACT_PROJECTION = {ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

    //获取本地联系人数据
    private String getLocalPhones() {
        // The loading shown here is dismissed by getUserMsgByPhones or its callbacks. Clearing the
        // input also resets the list filter through onTextChanged.
        loadingShow(getString(R.string.chat_contact_loading));
        etInput.setText("");
        StringBuilder localPhoneBuilder = new StringBuilder();
        Context context = mContext;
        Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION,
                null, null, null);
        // On an empty cursor, isAfterLast is already true, so the loop is skipped and an empty
        // string is returned, which getUserMsgByPhones treats as having no local contacts.
        phoneCursor.moveToFirst();
        while (!phoneCursor.isAfterLast()) {
            String phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Removes all whitespace, for example "138 0000 1111" becomes "13800001111". The
            // cleaned number is also the map key, so a repeated number keeps the last name read.
            phone = phone.replaceAll("\\s*", "");
            String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            localPhoneBuilder.append(phone);
            // A comma is appended after every row except the last, so the string has no trailing
            // separator.
            if(!phoneCursor.isLast()){
                localPhoneBuilder.append(",");
            }
            localPhonesMap.put(phone, name);
            phoneCursor.moveToNext();
        }
        Log.i(TAG, "syncContacts mContactMap--" + localPhonesMap.toString());
        phoneCursor.close();
        return localPhoneBuilder.toString();
    }

    private void getUserMsgByPhones(String phones) {
        if(TextUtils.isEmpty(phones)){
            ToastUtils.show(R.string.chat_contact_local_no_person);
            loadingDismiss();
            return;
        }
        ChatServiceUtil.getUserMixBySyncPhone(this, phones, new BaseObserver<ContactResult1>() {
            @Override
            public void onSuccess(ContactResult1 t) {
                if (t == null || t.getPhoneList() == null) {
                    loadingDismiss();
                    return;
                }
                List<Contact> validPhones = t.getPhoneList();
                for(Contact contact : validPhones){
                    // Contacts already in either list, and the user's own phone, are skipped; the
                    // rest get a nickname from the device book.
                    if(normalMap.containsKey(String.valueOf(contact.getId()))){
                        continue;
                    }
                    if(csMap.containsKey(String.valueOf(contact.getId()))){
                        continue;
                    }
                    if(TextUtils.equals(RegInfoMMKV.getUserPhone(), contact.getPhone())){
                        continue;
                    }
                    for(Map.Entry<String,String> entry : localPhonesMap.entrySet()){
                        String phone = entry.getKey();
                        String name = entry.getValue();
                        // Matches when a local number contains the server phone, for example
                        // "+8613800001111" contains "13800001111". If several local entries match,
                        // the last one in map order sets the nick.
                        if(phone.contains(contact.getPhone())){
                            contact.setNick(name);
                        }
                    }
                    // Contacts are added straight into the map, followed by one sort-and-cache
                    // pass and one upload for the whole batch.
                    normalMap.put(String.valueOf(contact.getId()), contact);
                }
                refreshNormalMap();
                saveNormalContactsOnHttp();
                loadingDismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                loadingDismiss();
            }
        });
    }

    /**
     * Linear scan for an exact match against either phone or email; TextUtils.equals treats two
     * nulls as equal and one null as unequal.
     */
    private boolean personIsExist(String phoneOrEmail, HashMap<String, Contact> map) { // 手机号或邮箱是否已存在于联系人中
        boolean isExist = false;
        for (Map.Entry<String, Contact> contactEntry : map.entrySet()) {
            String phone = contactEntry.getValue().getPhone();
            String email = contactEntry.getValue().getEmail();
            if (TextUtils.equals(phone, phoneOrEmail) || TextUtils.equals(email, phoneOrEmail)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public void clickAddBtn(View view) {
        //获取输入的手机号或者邮箱
        String phoneOrEmail = etInput.getText().toString();
        // 判空
        if (TextUtils.isEmpty(phoneOrEmail)) {
            ToastUtils.show(getString(R.string.shared_input_no_null));
            return;
        }
        // 验证是否用户存在于本地
        if (personIsExist(phoneOrEmail, normalMap) || personIsExist(phoneOrEmail, csMap)) {
            ToastUtils.show(getString(R.string.chat_contact_user_exist));
            return;
        }
        // 是否为自身
        if (TextUtils.equals(phoneOrEmail, RegInfoMMKV.getUserPhone()) ||
                TextUtils.equals(phoneOrEmail, RegInfoMMKV.getUserEmail())) {
            ToastUtils.show(getString(R.string.chat_contact_no_add_self));
            return;
        }
        // Accepted when the text contains "@" or DataUtil.isDecimal accepts it. Only then is the
        // nickname dialog shown; its positive button sends the add request with the entered
        // nickname.
        if (phoneOrEmail.contains("@") || DataUtil.isDecimal(phoneOrEmail)){
            MyDialogInput dialog = new MyDialogInput(mContext);
            dialog.setForcus(true).setCenterTitle(getString(R.string.chat_contact_input_nick));

            dialog.setOnClickBottomListener(new MyDialogInput.OnClickBottomListener() {
                @Override
                public void onPositiveClick(String input) {
                    //发送请求
                    addNormalContact(phoneOrEmail, input);
                }
                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }
            }).show();
        } else {
            ToastUtils.show(getString(R.string.chat_contact_format_error));
            return;
        }
    }

    /**
     * Because sticky is true, the last sticky WebSocketEvent is delivered again at registration,
     * so registering in onViewCreated can start an unread fetch right away. Only NEW_MESSAGE acts;
     * all other methods are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN , sticky = true)
    public void onContactsEventMsg(WebSocketEvent event) { // 收到新消息时刷新未读数量
        Log.i(TAG, "\u63a5\u5230\u4fe1\u606f--" + event);
        switch ((WebSocketEvent.WebSocketMethod) event.methodName) {
            case NEW_MESSAGE:
                getUnreadCountOnHttp();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Pairs with the registration in onViewCreated.
        EventUtils.unregisterEvent(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * NORMAL contacts also get edit and delete on long click. SERVICE is assigned to every entry
     * in refreshCsMap.
     */
    public enum ContactType { // 联系人类型
        NORMAL,
        SERVICE
    }
}
