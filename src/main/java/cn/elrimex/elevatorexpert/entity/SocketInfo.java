package cn.elrimex.elevatorexpert.entity;

/**
 * A controller connected to the phone's hotspot over TCP: its name and address.
 */
public class SocketInfo {
    private String name;
    private String ip;

    public SocketInfo(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "SocketInfo{" +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
