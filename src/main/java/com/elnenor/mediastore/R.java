package com.elnenor.mediastore;

public final class R {
    private R() {
    }
}
