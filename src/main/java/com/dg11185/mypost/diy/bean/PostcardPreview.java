/*
 * Plain pair of strings for the front and back preview images, both null until assigned.
 */
package com.dg11185.mypost.diy.bean;

/**
 * 预览明信片图片存储
 */

public class PostcardPreview {
    // 存储明信片预览图片
    public String front;
    public String back;
}
