package com.ixroria.chebangshifu.client;

import com.ixroria.chebangshifu.client.ui.ApplyMasterVerify;

/**
 * 注册第二步(UserRegShen)提交成功：同认证申请已提交，未登录时去登录。
 */
public class UserRegSucess extends ApplyMasterVerify {
}
