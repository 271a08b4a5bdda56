package com.pridaza.IRKit;

import android.os.AsyncTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.CloudServer;
import standin.IrServer;

import static org.junit.Assert.*;

/** The IR server's lists and search through IRKit, and the error paths of its downloads. */
@RunWith(RobolectricTestRunner.class)
public class IRKitWebTest {

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        IRKit.setup("standin-key", RuntimeEnvironment.getApplication());
    }

    private static String lastRequest() {
        return IrServer.requests.get(IrServer.requests.size() - 1);
    }

    @Test
    public void typesBrandsAndModels() throws Exception {
        // A Kit keeps the first result code it gets, and await() returns as soon as the code is no
        // longer -1, so every call below gets a new Kit.
        Kit cb = new Kit();
        IRKit.webGetTypeList("cn", cb);
        assertEquals(0, cb.await());
        TypeItem[] types = (TypeItem[]) cb.obj;
        assertEquals(3, types.length);
        assertEquals("电视", types[0].locationName);
        assertEquals("TV", types[0].name);

        // The host choice is static, so it is switched off again after this call, and the later
        // calls and tests go to the default server.
        IRKit.setUseChineseServer(true);
        cb = new Kit();
        IRKit.webGetBrandList("1", 1, 10, "sam", "en", cb);
        assertEquals(0, cb.await());
        // The request itself is checked, not only the answer: the query string must carry paging,
        // language, brand filter and key in this order on the other host.
        assertTrue(lastRequest(), lastRequest().startsWith("www.irserver-cn.example/api_v3/getBrandList.php?type=1&s=1&num=10&lang=en&brand=sam&api_key=standin-key"));
        BrandItem[] brands = (BrandItem[]) cb.obj;
        assertEquals(1, brands.length);
        assertEquals("102", brands[0].brandId);
        IRKit.setUseChineseServer(false);

        cb = new Kit();
        IRKit.webGetTopBrandList("1", 1, 2, "cn", false, cb);
        assertEquals(0, cb.await());
        brands = (BrandItem[]) cb.obj;
        assertEquals("索尼", brands[0].locationName);
        assertEquals("Samsung", brands[1].name);

        cb = new Kit();
        IRKit.webGetRemoteModelList("1", "101", cb);
        assertEquals(0, cb.await());
        ModelItem[] models = (ModelItem[]) cb.obj;
        assertEquals(2, models.length);
        assertEquals("SONY-TV-B", models[1].model);
        assertEquals("KDL-55W8", models[1].machineModel);
        assertEquals("2015", models[1].releaseTime);
    }

    @Test
    public void voiceSearchFindsTypeBrandAndButton() throws Exception {
        // One query can resolve three levels at once. The brand found carries the type it belongs
        // to, so brandItem.typeId must match typeItem.typeId.
        Kit cb = new Kit();
        IRKit.webVSearch("Sony TV volume up", "en", cb);
        assertEquals(0, cb.await());
        VoiceSearchResultItem found = (VoiceSearchResultItem) cb.obj;
        assertEquals("1", found.typeItem.typeId);
        assertEquals("101", found.brandItem.brandId);
        assertEquals("1", found.brandItem.typeId);
        assertEquals("IR_KEY_VOLUME_UP", found.keyItem.keyId);

        cb = new Kit();
        IRKit.webVSearch("格力空调", "cn", cb);
        assertEquals(0, cb.await());
        found = (VoiceSearchResultItem) cb.obj;
        assertEquals("空调", found.typeItem.locationName);
        assertEquals("201", found.brandItem.brandId);
        // A query that names no button still finds type and brand but leaves keyItem null.
        assertNull(found.keyItem);
    }

    @Test
    public void errorPaths() throws Exception {
        // The key is static; it is set back before the next step so that only these two calls see
        // the refusal.
        IRKit.setAPIKey("not-a-key");
        Kit cb = new Kit();
        IRKit.webGetTypeList("en", cb);
        assertEquals(6, cb.await()); // the server refuses the key: HTTP error
        Kit create = new Kit();
        IRKit.createRemote("1", "101", "SONY-TV-A", create);
        assertEquals(6, create.await());
        IRKit.setAPIKey("standin-key");

        cb = new Kit();
        IRKit.webGetBrandList("9", 1, 10, null, "en", cb);
        assertEquals(9, cb.await()); // "status":false for a type the server doesn't have
        create = new Kit();
        IRKit.createRemote("1", "101", "NO-SUCH-MODEL", create);
        assertEquals(9, create.await());
        assertNull(create.remote);

        cb = new Kit();
        // Cancelled straight after it starts, the download must still report once, with 102,
        // rather than never calling back.
        AsyncTask<?, ?, ?> task = IRKit.webGetRemoteModelList("1", "102", cb);
        task.cancel(true);
        assertEquals(102, cb.await());
        create = new Kit();
        IRKit.createRemote("1", "102", "SAMSUNG-TV-A", create).cancel(true);
        assertEquals(102, create.await());

        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "BXML");
        // The cache directory is emptied first because File.delete fails on a directory that still
        // holds files.
        for (File f : cache.listFiles()) f.delete();
        assertTrue(cache.delete()); // nowhere to keep the download: the file is missing
        cb = new Kit();
        IRKit.webGetTypeList("en", cb);
        assertEquals(12, cb.await());

        // With a null callback no task is started; the only report is the static _lastError.
        assertNull(IRKit.webGetTypeList("en", null));
        assertEquals(15, IRKit._lastError);
    }
}
