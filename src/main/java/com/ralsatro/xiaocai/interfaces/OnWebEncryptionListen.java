/*
 * Single callback that hands back an RSA-encrypted password string.
 */
package com.ralsatro.xiaocai.interfaces;

/**
 * RSA 加密后的密码
 */
public interface OnWebEncryptionListen {
    void getWebRSA(String rsaPassword);
}
