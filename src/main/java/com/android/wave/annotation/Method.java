package com.android.wave.annotation;

/**
 * The kinds of event a @ViewInject string can bind.
 */
public enum Method {
    Click, LongClick, ItemClick, itemLongClick
}
