/*
 * Carries the settings of one request (method, URL, headers, body, response type and timeout),
 * assembled through the nested Builder and read through getters. The constructor applies defaults:
 * a missing type becomes text, and a zero timeout becomes 30000.
 */
package com.wellebex.stream;

import java.util.HashMap;
import java.util.Map;

public class Options {


    public static class Builder {
        private Map<String, String> headers = new HashMap<String, String>();
        private String body;
        private String method;

        private Type type;
        private int timeout;
        private String url;

        /**
         * The builder's header map is passed by reference, so headers put on the builder after
         * createOptions also appear in the created Options.
         */
        public Options createOptions(){
            return new Options(method,url,headers,body,type,timeout);
        }

        public Builder putHeader(String key,String value){
            headers.put(key, value);
            return this;
        }

        public Builder setBody(String body){
            this.body = body;
            return this;
        }

        public Builder setMethod(String method){
            this.method = method;
            return this;
        }

        public Builder setTimeout(int timeout){
            this.timeout = timeout;
            return this;
        }


        /**
         * Matching is exact and case-sensitive against the enum names. Any other string, including
         * null or "JSON", selects text.
         */
        public Builder setType(String type){
            if (Type.json.name().equals(type)){
                this.type = Type.json;
            }else if (Type.jsonp.name().equals(type)){
                this.type = Type.jsonp;
            }else{
                this.type = Type.text;
            }
            return this;
        }

        public Builder setUrl(String url){
            this.url = url;
            return this;
        }
        public Builder setType(Type type){
            this.type = type;
            return this;
        }
    }

    public enum Type {
        json, text, jsonp
    }


    private String method;
    /**
     * The only constructor always overwrites these initial values and applies the same defaults
     * itself.
     */
    private Type type = Type.text;

    public String getUrl() {
        return url;
    }

    private String url;
    private Map<String, String> headers;
    private String body;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public int getTimeout() {
        return timeout;
    }

    public Type getType() {
        return type;
    }

    public String getMethod() {
        return method;
    }

    private int timeout = 30000;

    private Options(String method, String url, Map<String, String> headers, String body, Type type, int timeout) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.type = type == null ? Type.text : type;
        // Only zero is replaced, so a negative timeout is kept as given. Method and URL get no
        // default and may be null.
        this.timeout = timeout == 0 ?  30000 : timeout;
    }


}
