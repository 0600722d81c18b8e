/*
 * Stand-in for Matisse's MimeType (com.zhihu.matisse), written for this project because the library is
 * not served by any reachable registry. It is NOT the Matisse library; only the types the app picks.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * The media types the picker may offer.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
