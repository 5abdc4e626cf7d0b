/*
 * Single no-argument callback; StartLoginActivity passes one to QqManager.login so the QQ flow can
 * close that screen.
 */
package com.dg11185.mypost.user;

/**
 * Description:登录信息保存之后要执行的动作
 */
public interface SimpleAction {

    void perform();
}
