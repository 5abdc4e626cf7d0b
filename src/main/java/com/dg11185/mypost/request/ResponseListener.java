package com.dg11185.mypost.request;

//响应监听器接口
public interface ResponseListener<T> {

    //请求成功
    void onSuccess(T response);

    //请求错误
    void onError(String info);
}
