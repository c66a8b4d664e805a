/*
 * Serializable abstract root for the trade beans, with a generic Builder base typed to its
 * subclasses.
 */
package com.talsaza.femas.common.bean;

import java.io.Serializable;

public abstract class IFmBeanData implements Serializable {

    public static abstract class Builder<T extends IFmBeanData> implements Serializable {

        public T build() {
            return null;
        }

    }

}
