package com.google.android.gms.common.data;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.data.CTest.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzeTest {
    @Test
    public void getFindsEachRowInItsWindow() {
        // each window holds at most one row here, so rows 1 and 2 are read from windows 1 and 2
        zze buffer = new zze(CTest.holder(1, "one", "two", "three"), Item.CREATOR);
        assertEquals("one", ((Item) buffer.get(0)).text);
        assertEquals("two", ((Item) buffer.get(1)).text);
        assertEquals("three", ((Item) buffer.get(2)).text);
    }
}
