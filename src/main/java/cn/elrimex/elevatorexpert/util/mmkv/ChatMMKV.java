/*
 * Stores per-user chat data in the chat table as JSON strings, with every key suffixed by the
 * logged-in user's id, so each user reads a separate set of entries. The contact lists are saved
 * as Contact lists and can be read back as either Contact or ContactForward through the shared
 * getList, which gives null when nothing is stored. The id list instead comes back empty rather
 * than null, and saveChatUserId reads, reorders and rewrites it as a whole.
 */
package cn.elrimex.elevatorexpert.util.mmkv;

import android.text.TextUtils;

import cn.elrimex.elevatorexpert.entity.Contact;
import cn.elrimex.elevatorexpert.entity.ContactForward;
import cn.elrimex.elevatorexpert.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天: the contact lists and the ids of the users chatted with, kept per logged-in user.
 */
public class ChatMMKV extends BaseMMKV {
    //有聊天记录的用户id, 最近的在前
    public static final String CHAT_USER_ID_LIST = "chat_user_id_list_";
    //普通联系人
    public static final String NORMAL_PERSON = "normal_person_";
    //售后联系人
    public static final String CS_PERSON = "cs_person_";

    /**
     * Example: with user id 7, CHAT_USER_ID_LIST becomes "chat_user_id_list_7".
     */
    private static String userKey(String key) {
        return key + RegInfoMMKV.getUserId();
    }

    /**
     * Moves the id to the front of the chat list.
     */
    public static void saveChatUserId(Integer userId) {
        // remove(Object) is used because userId is an Integer, so it drops the equal id rather
        // than an index; removing first keeps each id once. Example: [3, 5, 9] with 5 becomes [5,
        // 3, 9].
        if (userId == null) return;
        List<Integer> list = getChatUserIdList();
        list.remove(userId);
        list.add(0, userId);
        chatMMKV.encode(userKey(CHAT_USER_ID_LIST), GsonUtils.toJson(list));
    }

    public static List<Integer> getChatUserIdList() {
        String json = chatMMKV.decodeString(userKey(CHAT_USER_ID_LIST));
        // No saved entry gives a new empty list.
        return TextUtils.isEmpty(json) ? new ArrayList<>() : GsonUtils.fromJsonToList(json, Integer.class);
    }

    public static void saveNormalPerson(List<Contact> list) {
        chatMMKV.encode(userKey(NORMAL_PERSON), GsonUtils.toJson(list));
    }

    /**
     * null until a list has been saved
     */
    public static List<Contact> getNormalPerson() {
        return getList(NORMAL_PERSON, Contact.class);
    }

    public static List<ContactForward> getNormalPersonForward() {
        // Parses the same stored JSON as getNormalPerson, into ContactForward instead.
        return getList(NORMAL_PERSON, ContactForward.class);
    }

    public static void saveCsPerson(List<Contact> list) {
        chatMMKV.encode(userKey(CS_PERSON), GsonUtils.toJson(list));
    }

    public static List<Contact> getCsPerson() {
        return getList(CS_PERSON, Contact.class);
    }

    public static List<ContactForward> getCsPersonForward() {
        return getList(CS_PERSON, ContactForward.class);
    }

    private static <T> List<T> getList(String key, Class<T> cls) {
        String json = chatMMKV.decodeString(userKey(key));
        return TextUtils.isEmpty(json) ? null : GsonUtils.fromJsonToList(json, cls);
    }
}
