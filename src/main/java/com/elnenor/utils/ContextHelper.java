/*
 * Base for `HttpClient` modules that keep a `Context` for subclasses; `translate` returns its text
 * unchanged, ignoring the context.
 */
package com.elnenor.utils;

import android.content.Context;

import util2.HttpClient;

/**
 * 包含 Context 的模块基类
 */
public class ContextHelper extends HttpClient
{
    protected Context context;

    public ContextHelper(Context context)
    {
        this.context = context;
    }

    /**
     * 原样返回文本
     */
    public static String translate(Context context, String text)
    {
        return text;
    }

}
