/*
 * Bridges Gson and GsonEnum. The one GsonEnum instance passed to the constructor turns JSON
 * strings back into values, while each value being written supplies its own string.
 */
package com.talsaza.femas.common.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Adapter for {@link GsonEnum}
 * @param <E>
 */
public class GsonEnumAdapter<E> 
implements JsonSerializer<E>, JsonDeserializer<E> {
    private final GsonEnum<E> gsonEnum;

    public GsonEnumAdapter(GsonEnum<E> gsonEnum) {
        this.gsonEnum = gsonEnum;
    }

    /**
     * Any failure is printed and yields null, such as a JsonNull or non-primitive element whose
     * getAsString throws, or an exception from the GsonEnum.
     */
    @Override
    public E deserialize(JsonElement element, Type type,
                                JsonDeserializationContext context) {
        if (element != null) {
            try{
                   return gsonEnum.deserialize(element.getAsString());
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Sources that do not implement GsonEnum produce null.
     */
    @Override
    public JsonElement serialize(E source, Type type, JsonSerializationContext context){
        if(source instanceof GsonEnum<?>){
            return new JsonPrimitive(((GsonEnum) source).serialize());
        }
        return null;
    }
}
