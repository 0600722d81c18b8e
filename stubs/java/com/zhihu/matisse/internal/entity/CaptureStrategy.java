/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse), written for this project because the
 * library is not served by any reachable registry. It is NOT the Matisse library.
 */
package com.zhihu.matisse.internal.entity;

/**
 * Where a photo taken from the picker is stored: a public or app-private folder, shared through the
 * FileProvider of the given authority.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
