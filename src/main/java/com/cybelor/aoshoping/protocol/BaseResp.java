package com.cybelor.aoshoping.protocol;

/**
 * Generic envelope for server replies: status, message, an error code and a payload of type T.
 * CustomGsonConverterFactory resolves T from the declared type. RuntimeApplication checks status
 * against MessageCode.SUCCESS before it uses data.
 */
public class BaseResp<T> {
    /** 状态 1成功*/
    private int status;
    /** 提示信息*/
    private String msg;
    /** 错误码 100307未登录*/
    private int code;
    /** 数据*/
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
