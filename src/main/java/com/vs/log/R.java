package com.vs.log;

public final class R {
    private R() {} // not instantiable

}
