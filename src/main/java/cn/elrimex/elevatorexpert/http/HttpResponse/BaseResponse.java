package cn.elrimex.elevatorexpert.http.HttpResponse;

/**
 * The server's reply envelope: a status code (200 is success), a message and the data.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Code 200 with a msg other than "fail", as BaseObserver reads it.
     */
    public boolean isSuccess() {
        return code == 200 && !"fail".equals(msg);
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
