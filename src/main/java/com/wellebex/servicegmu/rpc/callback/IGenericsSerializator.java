package com.wellebex.servicegmu.rpc.callback;

/**
 * 响应文本到对象的转换
 */
public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
