package com.valsaro.minebex.member.realnameauth.event;

/**
 * 实名认证失败事件
 */
public class AuthFailedEvent {
}
