/*
 * Generic server reply: rs and errorInfo report the outcome, and data holds the typed payload,
 * which has no setter here.
 */
package com.brasanix.discuz.model;

/**
 * 服务器返回的结果：rs为1时成功。
 */
public class BaseResultModel<T> extends BaseModel {

    private int rs;
    private String errorInfo;
    private T data;

    public int getRs() { return rs; }
    public void setRs(int rs) { this.rs = rs; }
    public String getErrorInfo() { return errorInfo; }
    public void setErrorInfo(String errorInfo) { this.errorInfo = errorInfo; }
    public T getData() { return data; }
}
