/*
 * Checks the data-binding mapper. A view looked up under its own layout id gets that layout's
 * binding class, and a lookup under another layout's id throws. The string-to-id and BR lookups
 * are also checked: known keys resolve, and an unknown layout key gives 0.
 */
package com.vs.xmppmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.vs.xmppmessenger.databinding.KeysCardBindingImpl;
import com.vs.xmppmessenger.databinding.MediaBindingImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    private static View inflate(int layout) {
        return LayoutInflater.from(ApplicationProvider.getApplicationContext()).inflate(layout, null);
    }

    @Test
    public void taggedLayoutsGetTheirBindingsAndOthersFail() {
        assertTrue(mapper.getDataBinder(null, inflate(R.layout.keys_card), R.layout.keys_card) instanceof KeysCardBindingImpl);
        assertTrue(mapper.getDataBinder(null, inflate(R.layout.media), R.layout.media) instanceof MediaBindingImpl);
        // The media view looked up under the keys_card id is refused with
        // IllegalArgumentException, and row_message under dlg_pass fails with a RuntimeException.
        assertThrows(IllegalArgumentException.class, () -> mapper.getDataBinder(null, inflate(R.layout.media), R.layout.keys_card));
        assertThrows(RuntimeException.class, () -> mapper.getDataBinder(null, inflate(R.layout.row_message), R.layout.dlg_pass));
        // row_message looked up under its own id yields null.
        assertNull(mapper.getDataBinder(null, inflate(R.layout.row_message), R.layout.row_message));

        assertEquals(R.layout.activity_trust_keys, mapper.getLayoutId("layout/activity_trust_keys_0"));
        assertEquals(R.layout.dlg_pass, mapper.getLayoutId("layout/dlg_pass_0"));
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"));
        assertEquals("_all", mapper.convertBrIdToString(BR._all));
        // Exactly one dependent mapper is collected.
        assertEquals(1, mapper.collectDependencies().size());
    }
}
