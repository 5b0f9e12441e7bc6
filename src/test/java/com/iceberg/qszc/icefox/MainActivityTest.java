package com.iceberg.qszc.icefox;

import static org.junit.Assert.assertTrue;

import b.c.a.sdk.SdkCallbackImpl;
import b.c.a.sdk.SdkHolder;
import com.icefox.sdk.m.IFoxMsdk;

import org.junit.Test;

public class MainActivityTest extends AppTest {
    @Test
    public void startInitialisesSdkAndLoadsBuiltUrl() {
        assertTrue(SdkHolder.initialized);
        assertTrue(IFoxMsdk.getInstance().callback instanceof SdkCallbackImpl);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("http://127\\.0\\.0\\.1:8080/index\\.html\\?source=icefox&brand=\\w+&model=\\w+&androidId=\\w+&app=true(&frameRate=30)?&_t=\\d+"));
    }
}
