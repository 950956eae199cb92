/*
 * Runs MyAsyncTask directly on a URL and blocks on get() for its list. The banner address gives
 * three Info entries with image and link, and a banner without a link carries an empty url.
 */
package com.syririx.asaproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syririx.asaproject.asynctask.MyAsyncTask;
import com.syririx.asaproject.javabean.Info;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyAsyncTaskTest extends ShopTestBase {

    @Test
    public void parsesTheBannerListFromTheUrl() throws Exception {
        List<Info> list = new MyAsyncTask(RuntimeEnvironment.getApplication())
                .execute("http://app.shop.example/v1/ad/appbanner").get();
        assertEquals(3, list.size());
        assertEquals("http://app.shop.example/v1/img/b1.png", list.get(0).getImg());
        assertEquals("http://m.shop.example/app/item/P1001", list.get(0).getUrl());
        assertEquals("", list.get(1).getUrl());
    }

    @Test
    public void aFailedRequestGivesNoList() throws Exception {
        // A failed request yields null rather than an empty list, so callers must check for null.
        assertNull(new MyAsyncTask(RuntimeEnvironment.getApplication())
                .execute("http://app.shop.example/v1/no/such/path").get());
    }
}
