/*
 * Single-method callback that returns a token string when asked; TokenInterceptor does not call
 * it.
 */
package com.jalnerex.jinchangweather.http;

/**
 * Token的监听器
 */
public interface IpmlTokenGetListener {
    String getToken();
}
