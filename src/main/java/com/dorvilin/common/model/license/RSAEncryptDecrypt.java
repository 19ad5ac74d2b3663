package com.dorvilin.common.model.license;

/**
 * RSA 加解密组件 (由调用方提供); SDK 只保存与返回, 不调用其方法
 */
public interface RSAEncryptDecrypt {
}
