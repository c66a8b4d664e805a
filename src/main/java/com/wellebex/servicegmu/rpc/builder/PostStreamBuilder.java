/*
 * Collects a file, its media type and two strings named prefix and endfix for a streamed POST,
 * alongside the url, tag, params, headers and id of the base builder. build() hands all of them to
 * PostStreamRequest. Each setter stores one field and returns this for chaining; any field left
 * unset is passed as null.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.rpc.request.PostStreamRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;

public class PostStreamBuilder extends OkHttpRequestBuilder<PostStreamBuilder>{
    private File file;
    private MediaType mediaType;
    private String prefix;
    private String endfix;
    @Override
    public RequestCall build() {
        return new PostStreamRequest(url,tag,params,headers,prefix,endfix,file,mediaType,id).build();
    }
    public PostStreamBuilder endfix(String endfix){
        this.endfix = endfix;
        return this;
    }
    public PostStreamBuilder file(File file){
        this.file = file;
        return this;
    }
    public PostStreamBuilder mediaType(MediaType mediaType){
        this.mediaType = mediaType;
        return this;
    }
    public PostStreamBuilder prefix(String prefix){
        this.prefix = prefix;
        return this;
    }

}
