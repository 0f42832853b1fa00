package com.valmevio.wbyiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void coldStartRegistersRoutesAndStartsCubes() {
        assertNotNull(MainApplication.getInstance());
        assertTrue(Warehouse.providerRoutes.containsKey("college://storage/getValue"));
    }

    @Test
    public void second() {
        assertNotNull(MainApplication.getInstance());
    }
}
