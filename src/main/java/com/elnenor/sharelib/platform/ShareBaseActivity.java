/*
 * An AppCompatActivity subclass whose onCreate only calls super, adding no behaviour of its own.
 */
package com.elnenor.sharelib.platform;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class ShareBaseActivity extends AppCompatActivity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }
}
