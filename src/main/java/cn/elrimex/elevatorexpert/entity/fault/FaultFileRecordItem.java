/*
 * Only the name is set at construction. The server id, local path and upload flag start as 0, null
 * and false, and each is filled through its setter.
 */
package cn.elrimex.elevatorexpert.entity.fault;

/**
 * A saved fault file: its name, local path and, once uploaded, the server's id for it.
 */
public class FaultFileRecordItem {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String name;
    private String localUrl;
    /**
     * Kept apart from id, so whether the file is uploaded is read from this flag, not from the id.
     */
    private boolean upload;

    public FaultFileRecordItem(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        return "FaultFileRecordItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", upload=" + upload +
                '}';
    }
}
