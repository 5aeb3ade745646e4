// Part of the cloud server stand-in (stubs/server): the stored data. Loaded from data.json (users with
// their administrator-granted module permissions, companies, debug-authorisation records, app
// versions, seed messages and elevators) and kept in memory while the stand-in runs.
package standin.server;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CloudData {
    static final class Company {
        int id;
        String name;
    }

    /** A contact the user keeps, with the nickname the user gave it. */
    static final class Nick {
        Integer id;
        String nick;
    }

    static final class User {
        int id;
        String phone;
        String email;
        String password;
        String name;
        String company;
        String post;
        List<Integer> companyIds = new ArrayList<>();
        int currentCompany;
        List<String> modulePermissionList = new ArrayList<>();
        boolean disabled;
        boolean vip;
        boolean IBL6Permission;
        /** Listed by cs.json as an after-sales contact. */
        boolean afterSales;
        List<Nick> contacts = new ArrayList<>();
        /** The session of the last login; null when logged out everywhere. */
        transient String token;
    }

    /** A user's debug-authorisation record within one customer (customerNo). */
    static final class DebugPerson {
        int userId;
        long customerNo;
        int isManager;
        int authorization;
        int switchCheck;
    }

    public static final class Version {
        public int appIndex;
        public String version;
        public String remark;
    }

    static final class Message {
        int id;
        int type;
        String text;
        String fileName;
        long fileSize;
        int fromUserId;
        int toUserId;
        Date updateTime = new Date();
        boolean read;
        transient byte[] bytes;
    }

    static final class UserFile {
        int id;
        int userId;
        String type;
        String filename;
        Date createTime = new Date();
        transient byte[] bytes;
    }

    static final class Elevator {
        long id;
        int userId;
        String name;
        String code;
        String floor;
        String ratedLoad;
        String address;
    }

    static final class Report {
        int id;
        String key;
        long elevatorId;
        int userId;
        String result;
        Date time = new Date();
        transient byte[] signature;
    }

    static final class Complaint {
        int id;
        int userId;
        String phone;
        String content;
        Date time = new Date();
    }

    String packageName;
    /** Apps below this version index must update. */
    public int minAppIndex;
    public List<Version> versions = new ArrayList<>();
    List<Company> companies = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<DebugPerson> debugPersons = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Elevator> elevators = new ArrayList<>();
    List<UserFile> files = new ArrayList<>();
    List<Report> reports = new ArrayList<>();
    List<Complaint> complaints = new ArrayList<>();
    /** Next id of a new record of any kind; above every id in the data file. */
    int nextId = 10000;

    static CloudData load(File file) throws IOException {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), CloudData.class);
    }

    int newId() {
        return nextId++;
    }

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** The user whose phone or e-mail is the account. */
    User userByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (User u : users) {
            if (account.equals(u.phone) || account.equalsIgnoreCase(u.email == null ? "" : u.email)) {
                return u;
            }
        }
        return null;
    }

    Company company(int id) {
        for (Company c : companies) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    DebugPerson debugPerson(int userId, Long customerNo) {
        for (DebugPerson p : debugPersons) {
            if (p.userId == userId && (customerNo == null || p.customerNo == customerNo)) {
                return p;
            }
        }
        return null;
    }

    Message message(int id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    Elevator elevator(long id, int userId) {
        for (Elevator e : elevators) {
            if (e.id == id && e.userId == userId) {
                return e;
            }
        }
        return null;
    }

    Version latestVersion() {
        Version latest = null;
        for (Version v : versions) {
            if (latest == null || v.appIndex > latest.appIndex) {
                latest = v;
            }
        }
        return latest;
    }
}
