/*
 * Turns a response body into T by reading it as a string. When T is String the string is returned
 * directly; otherwise it goes to the supplied serializer together with T's class.
 */
package com.wellebex.servicegmu.rpc.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract  class GenericsCallback<T> extends Callback<T>
{
    public IGenericsSerializator mGenericsSerializator;
    public GenericsCallback(IGenericsSerializator genericsSerializator)
    {
        mGenericsSerializator = genericsSerializator;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException
    {
        String string = response.body().string();
        // T is read from the runtime class's direct superclass, so a direct subclass must name a
        // concrete class as the type argument; otherwise one of the casts throws.
        Type genType = this.getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Class<T> clazz = (Class<T>) params[0];
        if (clazz == String.class)
        {
            return (T) string;
        }
        return mGenericsSerializator.transform(string, clazz);
    }


}
